// Stand-in for the ad network's ad types, which can't be had here (see JuneAdManager).
package com.solrirel.adnet;

public enum AdType {
	ANAdNetAdTypeInterstitial
}
