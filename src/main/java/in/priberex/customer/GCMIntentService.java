/*
 * Receives Google Cloud Messaging callbacks for the customer app. It saves the registration id,
 * and turns each incoming push into saved trip state, a screen launch and a system notification. A
 * push is handled only while a passenger is stored in shared preferences. Its optional DATA extra,
 * a JSON string, drives updatePushNotifications, and its optional MSG extra becomes the
 * notification text in createNotification. The other callbacks only log, apart from onError, which
 * passes the error on through CommonUtilities.displayMessage.
 */
package in.priberex.customer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import in.priberex.customer.gcm.CommonUtilities;
import in.priberex.customer.utils.Constants;
import in.priberex.customer.utils.SharedPrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		Log.d(TAG, "My GCM intent service intiated");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "GCM service created ");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "GCM service started ");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_error, errorId));
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message" + intent);
		Log.i(TAG, "Extras " + intent.getExtras());

		// Pushes that arrive while no passenger is stored are dropped entirely, so no trip state
		// is updated and no notification is shown.
		if (SharedPrefUtil.getPassenger(context) != null) {
			// Both steps share one try, so a JSONException while reading DATA also skips the
			// notification for that push.
			try {
				if (intent.hasExtra("DATA"))
					updatePushNotifications(context, intent);
				createNotification(context, intent);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void updatePushNotifications(Context context, Intent intent)
			throws JSONException {
		
		// getInt and getString throw JSONException when a key is missing, which stops the rest of
		// this method.
		JSONObject data = new JSONObject(intent.getExtras().getString("DATA"));
		int notificationId = data.getInt("notification_id");
		// notification_id is compared with PUSH_TYPE ordinals, so the server's numbers must follow
		// the enum's declaration order.
		if (notificationId == Constants.PUSH_TYPE.ACCEPT.ordinal()) {
			// On acceptance the whole DATA JSON string is saved as the driver record, along with
			// both task ids, before a screen is opened.
			SharedPrefUtil.setDriver(getApplicationContext(), intent.getExtras()
					.getString("DATA"));
			SharedPrefUtil.setDranetecPickupTaskId(context, data.getString("pickup_task_id"));
			SharedPrefUtil.setDranetecDropTaskId(context, data.getString("drop_task_id"));
		}
		
		// Every push other than NO_CAB, ACCEPT included, takes the else branch: it broadcasts
		// Trip_View and opens TripViewActivity carrying the original push extras.
		if (notificationId == Constants.PUSH_TYPE.NO_CAB.ordinal()) {
			SharedPrefUtil.setTripStatus(context, Constants.TRIP_STATUS.IDLE);
			// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a service
			// rather than an activity.
			Intent homeIntent = new Intent(context, HomeActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);

		} else {
			Log.i(TAG, "Sending broadcast");
			context.sendBroadcast(new Intent("Trip_View"));
			Intent tripViewIntent = new Intent(context, TripViewActivity.class);
			tripViewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			tripViewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			tripViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			tripViewIntent.putExtra("PUSH_NOTIFICATION", intent.getExtras());
			startActivity(tripViewIntent);
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "GCM Device registered: regId = " + registrationId);
		if (!TextUtils.isEmpty(registrationId)) {
			// An empty id is not saved, so the previously stored id stays.
			SharedPrefUtil.setGCMId(context, registrationId);
			Log.d(TAG, "GCM id saved in shared pref:" + registrationId);
		}

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	@SuppressLint("NewApi")
	private void createNotification(Context mContext, Intent pushIntent) {
		// Prepare intent which is triggered if the
		// notification is selected
		try {
			// A push without MSG gets no system notification, though its DATA may already have
			// been processed.
			if (pushIntent.hasExtra("MSG")) {

				String message = pushIntent.getExtras().getString("MSG");

				int icon = R.drawable.ic_launcher;

				Intent intent = new Intent(mContext, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// With a fixed id, each new message replaces the notification still showing
				// instead of stacking.
				int mNotificationId = 1;

				PendingIntent resultPendingIntent = PendingIntent.getActivity(
						mContext, 0, intent,
						PendingIntent.FLAG_IMMUTABLE);
				// Build notification
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						mContext);
				Notification noti = mBuilder
						.setSmallIcon(icon)
						.setTicker(mContext.getString(R.string.app_name))
						.setWhen(0)
						.setAutoCancel(true)
						.setContentTitle(mContext.getString(R.string.app_name))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentIntent(resultPendingIntent)
						.setSound(
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setLargeIcon(
								BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.ic_launcher))
						.setContentText(message).build();

				NotificationManager notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.notify(mNotificationId, noti);

			}
		} catch (Exception e) {
			// Failures while building or posting the notification are only printed and never reach
			// onMessage.
			e.printStackTrace();
		}
	}
}
