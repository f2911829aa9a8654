/*
 * Blocking HTTP helpers on the Apache client: each call builds a new DefaultHttpClient, sends one
 * GET or POST, and returns the whole response body as text through read. Bundle parameters become
 * form fields for POST or a query string for GET, and the two-argument doGet ends in the
 * one-argument form. The Context variant checks NetworkUtils first and returns an empty string
 * without sending when offline. Calls block until the body is read, and Android refuses network
 * work on its main thread.
 */
package in.priberex.customer.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import in.priberex.customer.utils.FireToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {
	public static final String TAG="HttpHelper";

	public static String doPost(String url, Bundle params) throws ClientProtocolException, IOException {
		Log.d(TAG, "POST: "+url);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		// With null params no entity is set, and the POST goes out with an empty body.
		if(params != null) {
			List <BasicNameValuePair> nameValuePairs = new ArrayList <BasicNameValuePair>();

			for(String key : params.keySet()) {
				// String.valueOf turns a null Bundle value into the text null.
				String value = String.valueOf(params.get(key));
				nameValuePairs.add(new BasicNameValuePair(key, value));
			}

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		}

		// Execute HTTP Post Request
		HttpResponse response = httpclient.execute(httppost);
		InputStream is = response.getEntity().getContent();
		return read(is);
	}

	public static String doGet(String url, Bundle params) throws ClientProtocolException, IOException {
		if(params != null) {
			boolean first = true;

			for(String key : params.keySet()) {
				String value = String.valueOf(params.get(key));

				if(first) {
					if(!url.endsWith("?")) {
						url += "?";
					}

					first = false;
				} else {
					url += "&";
				}

				url += key + "=" + URLEncoder.encode(value, "ISO-8859-1");
			}
		}

		return doGet(url);
	}
	
	public static String doGet(String url) throws ClientProtocolException, IOException {
        Log.d(TAG, "GET: "+url);

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);

        HttpResponse response = httpclient.execute(httpget);
        InputStream is = response.getEntity().getContent();
        return read(is);
      }

	public static String doGet(String url,Context context) throws ClientProtocolException, IOException {
		Log.d(TAG, "GET: "+url);
		String retSrc;
		if(NetworkUtils.isNetworkConnectionOn(context)){
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpclient.execute(httpget);
			InputStream is = response.getEntity().getContent();			
			retSrc = read(is);
		}else{
			// No request is made; the caller gets an empty string and the user sees a toast.
			retSrc = "";
			FireToast.makeToast(context, "Please check internet connection!");
		}

		return retSrc;
	}

	/**
	 * Reads to the end of the stream in 1024-byte chunks and turns the whole into text with the
	 * platform default charset. The stream is left open for the caller.
	 */
	public static String read(InputStream is) throws IOException  {
		ByteArrayOutputStream str=new ByteArrayOutputStream();

		while(true) {
			byte[] buff=new byte[1024];
			int got=is.read(buff);

			if (got==-1) {
				break;
			}

			str.write(buff, 0, got);
		}

		return str.toString();
	}
}
