/*
 * Both calls send a plain GET to the full url the caller builds and return the server's reply
 * text.
 */
package in.priberex.customer.gcm;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class Notification {

	
	public static String register(String url) throws ClientProtocolException, IOException {
		return HttpHelper.doGet(url);
	}
	
	public static String unRegister(String url) throws ClientProtocolException, IOException {
		return HttpHelper.doGet(url);
	}
}
