// Stand-in for the Flurry ads SDK's listener (see FlurryAgent).
package com.flurry.android;

public interface FlurryAdListener {

	void spaceDidReceiveAd(String adSpace);

	void spaceDidFailToReceiveAd(String adSpace);

	boolean shouldDisplayAd(String adSpace, FlurryAdType type);

	void onRenderFailed(String adSpace);

	void onApplicationExit(String adSpace);

	void onAdClosed(String adSpace);
}
