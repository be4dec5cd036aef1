// Stand-in for the ad network's listener, which can't be had here (see JuneAdManager).
package com.solrirel.adnet;

public interface IAdListener {

	void adShown();

	void adClicked();

	void adCancelled();
}
