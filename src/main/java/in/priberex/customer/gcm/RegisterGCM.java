/*
 * Background task that starts GCM registration only when no id is stored yet. The device and
 * manifest checks run first; a RuntimeException from any step is printed and dropped, and the task
 * always returns null, ignoring its String arguments.
 */
package in.priberex.customer.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class RegisterGCM extends AsyncTask<String, String, String>{

	private Context context;

	public RegisterGCM(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			final String regId = GCMRegistrar.getRegistrationId(context);
			Log.e("test", "GCM registered id:" + regId);
			if (TextUtils.isEmpty(regId)) {
				GCMRegistrar.register(context, CommonUtilities.SENDER_ID);

			} else {
				Log.e("test", "GCM Already registered");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return null;
	}

}
