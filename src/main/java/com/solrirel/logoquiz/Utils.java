/*
 * Static helpers; checkNetworkStatus reports whether either a Wi-Fi or a mobile network connection
 * is up.
 */
package com.solrirel.logoquiz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	public static boolean checkNetworkStatus(Context context) {

		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The Wi-Fi network info is dereferenced without a null check.
		boolean wifi = connectivitymanager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnected();

		// A device without a mobile radio has no mobile network info.
		NetworkInfo mobile = connectivitymanager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		boolean sim_nw = mobile != null && mobile.isConnected();
		return (sim_nw || wifi);
	}

	public static void log(String tag, String msg) {
	}
}
