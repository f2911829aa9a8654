package in.priberex.customer.gcm;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	// give your server registration url here
	static final String SERVER_URL = "http://10.0.2.2/gcm_server_php/register.php"; 

	// Google project id
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "PribeRex GCM";

	/**
	 * Action of the broadcast sent by displayMessage. A receiver must register for exactly this
	 * string to get messages.
	 */
	static final String DISPLAY_MESSAGE_ACTION =
			"com.androidhive.pushnotifications.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * <p>
	 * This method is defined in the common helper because it's used both by
	 * the UI and the background service.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// The text travels under EXTRA_MESSAGE, so receivers must read it with the same key.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
