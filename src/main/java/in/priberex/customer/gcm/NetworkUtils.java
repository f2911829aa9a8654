package in.priberex.customer.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	/**
	 * The device counts as online when either the mobile or the wifi network is connected or still
	 * connecting. No other network type is checked.
	 */
	public static boolean isNetworkConnectionOn(Context context) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//mobile
		NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		//wifi
		NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		
		if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING){
			connected = true;
        }
		if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING){
			connected = true;
        }
	return connected;
}
	
	/**
	 * Returns whatever TelephonyManager reports as the device id. It can be null on devices
	 * without telephony.
	 */
	public static String getDeviceId(Context context) {
			TelephonyManager mTelephonyMgr;
			    mTelephonyMgr = (TelephonyManager)
			        context.getSystemService(Context.TELEPHONY_SERVICE); 
			    return mTelephonyMgr.getDeviceId();	
				}
}
