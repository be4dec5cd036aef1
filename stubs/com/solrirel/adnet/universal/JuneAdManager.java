// Stand-in for the ad network, which can't be had here: it shows no ad and tells the listener
// the ad was cancelled.
package com.solrirel.adnet.universal;

import android.content.Context;

import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;

public final class JuneAdManager {

	public static void showAd(Context context, AdType type, IAdListener listener) {
		listener.adCancelled();
	}
}
