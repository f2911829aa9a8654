/*
 * Reports whether mobile or Wi-Fi is up by reading each type's state from ConnectivityManager, and
 * reads the telephony device id.
 */
package in.priberex.customer.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	public static boolean isNetworkConnectionOn(Context context) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//mobile
		NetworkInfo.State mobile = getState(cm, ConnectivityManager.TYPE_MOBILE);
		//wifi
		NetworkInfo.State wifi = getState(cm, ConnectivityManager.TYPE_WIFI);
		
		// CONNECTING counts as on as well as CONNECTED, and either network type alone is enough;
		// every other state leaves the result false.
		if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING){
			connected = true;
        }
		if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING){
			connected = true;
        }
	return connected;
}

	/** A network type the device has no radio for, such as mobile on a Wi-Fi-only tablet, is DISCONNECTED. */
	public static NetworkInfo.State getState(ConnectivityManager cm, int type) {
		NetworkInfo info = cm.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
	}
	
	/**
	 * Reads the id straight from TelephonyManager, so it needs the phone-state permission and can
	 * be null on devices without telephony.
	 */
	public static String getDeviceId(Context context) {
			TelephonyManager mTelephonyMgr;
			    mTelephonyMgr = (TelephonyManager)
			        context.getSystemService(Context.TELEPHONY_SERVICE); 
			    return mTelephonyMgr.getDeviceId();	
				}
}
