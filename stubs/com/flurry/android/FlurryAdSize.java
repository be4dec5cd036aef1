// Stand-in for the Flurry ads SDK's ad sizes (see FlurryAgent).
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
