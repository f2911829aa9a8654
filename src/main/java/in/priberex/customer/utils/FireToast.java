/*
 * Shows a message as a long-duration Android toast for the given context.
 */
package in.priberex.customer.utils;

import android.content.Context;
import android.widget.Toast;

public class FireToast {

	public static void makeToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
