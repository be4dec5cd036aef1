// Stand-in for the Flurry analytics and ads SDK, which can't be had here: sessions and events
// go to the log, and no ad is ever found.
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, "event: " + eventId);
	}

	public static void initializeAds(Context context) {
	}

	/**
	 * Finds no ad, so a listener set later is never told of one.
	 */
	public static boolean getAd(Context context, String adSpace, ViewGroup container,
			FlurryAdSize size, long timeout) {
		Log.d(TAG, "no ad for " + adSpace);
		return false;
	}

	public static void setAdListener(FlurryAdListener listener) {
	}

	public static void removeAd(Context context, String adSpace, ViewGroup container) {
		container.removeAllViews();
	}
}
