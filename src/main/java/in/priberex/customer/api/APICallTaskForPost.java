package in.priberex.customer.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.priberex.customer.gcm.HttpHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the pairs form-encoded to the URL it is executed with. A reply with "STATUS":"SUCCESS"
 * goes to onSuccess as a JSONObject; "FAILED" goes to onError with its MSG, and so does no answer
 * or no JSON, with the reason.
 */
public class APICallTaskForPost extends AsyncTask<String, Void, Object> {

	private static final String TAG = "APICallTaskForPost";

	private Context context;
	private APIResponseListener listener;
	private ArrayList<NameValuePair> data;
	private boolean showProgress;
	private ProgressDialog progressDialog;

	public APICallTaskForPost(Context context, APIResponseListener listener,
			ArrayList<NameValuePair> data, boolean showProgress) {
		this.context = context;
		this.listener = listener;
		this.data = data;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/** Returns the JSONObject of a SUCCESS reply, or the error text. */
	@Override
	protected Object doInBackground(String... urls) {
		try {
			HttpPost post = new HttpPost(urls[0]);
			post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			String body = HttpHelper.read(response.getEntity().getContent());
			Log.d(TAG, data + " -> " + body);
			JSONObject json = new JSONObject(body);
			if ("SUCCESS".equalsIgnoreCase(json.optString("STATUS")))
				return json;
			return json.optString("MSG", "Request failed");
		} catch (JSONException e) {
			return "Invalid response from server";
		} catch (Exception e) {
			return "Unable to reach server: " + e.getMessage();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (result instanceof JSONObject)
			listener.onSuccess(result);
		else
			listener.onError((String) result);
	}
}
