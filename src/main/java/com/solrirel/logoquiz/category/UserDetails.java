/*
 * Single process-wide object over one preferences file plus two in-memory screen-size flags.
 * getInstance makes it on the first call, so later calls get the same object whatever context they
 * pass. Each setter commits right away and each getter reads the file anew with a default for a
 * missing key, while the screen-size flags live only in memory and are lost with the process. It
 * also checks whether two other packages are installed and builds the ad links.
 */
package com.solrirel.logoquiz.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;

/**
 * The user's hints, settings, purchases and rewards, one instance per process, kept in the
 * Utils.PREFERENCE preferences.
 */
public class UserDetails {

	/**
	 * The hint balance of a new player.
	 */
	public static final int STARTING_HINTS = 20;
	private static final String DEFAULT_AD_IMAGE_URL = "http://cdn.example/ad9.png";

	private static UserDetails instance = null;

	private final Context context;
	private final SharedPreferences preferences;
	private boolean isScreenSmall = false;
	private boolean isScreenLarge = false;

	private UserDetails(Context context) {
		// Keeping the application context rather than the caller's means the single instance does
		// not hold on to an activity.
		this.context = context.getApplicationContext();
		preferences = context.getSharedPreferences(Utils.PREFERENCE, Context.MODE_PRIVATE);
	}

	public static synchronized UserDetails getInstance(Context context) {
		if (instance == null) {
			instance = new UserDetails(context);
		}
		return instance;
	}

	public int getHints() {
		// The key is missing until the first change, so a new player reads STARTING_HINTS, 20.
		return preferences.getInt("HINTS", STARTING_HINTS);
	}

	public void incrementHint(int count) {
		// Read, add, write: with no stored key, incrementHint(7) reads 20 and stores 27; a
		// negative count lowers the balance.
		preferences.edit().putInt("HINTS", getHints() + count).commit();
	}

	public void decrementHint(int count) {
		// Goes through incrementHint with the count negated, so decrementHint(3) on 20 stores 17.
		incrementHint(-count);
	}

	public boolean isVolumeOn() {
		return preferences.getBoolean("VOLUME", true);
	}

	public void setVolumeOn(boolean volumeOn) {
		preferences.edit().putBoolean("VOLUME", volumeOn).commit();
	}

	/**
	 * True once the extra hard levels (the rows past 10) are bought.
	 */
	public boolean isLastLevelAvailable() {
		return preferences.getBoolean("LAST_LEVEL_AVAILABLE", false);
	}

	public void setLastLevelAvailable(boolean available) {
		preferences.edit().putBoolean("LAST_LEVEL_AVAILABLE", available).commit();
	}

	public boolean isAdRemoved() {
		return preferences.getBoolean("AD_REMOVED", false);
	}

	public void setAdRemoved() {
		preferences.edit().putBoolean("AD_REMOVED", true).commit();
	}

	public boolean showAd(Context context) {
		return !isAdRemoved();
	}

	public void incrementAdClicked() {
		// A missing counter reads as 0, so the first click stores 1.
		preferences.edit().putInt("AD_CLICKED", preferences.getInt("AD_CLICKED", 0) + 1).commit();
	}

	public boolean isScreenSmall() {
		return isScreenSmall;
	}

	/**
	 * Only ever set to true; both flags start false for each new instance and are never saved.
	 */
	public void setSmallScreen() {
		isScreenSmall = true;
	}

	public boolean isScreenLarge() {
		return isScreenLarge;
	}

	public void setLargeScreen() {
		isScreenLarge = true;
	}

	/**
	 * The downloaded ad's image, or DEFAULT_AD_IMAGE_URL while none was downloaded.
	 */
	public String getAdImageUrl() {
		return preferences.getString("AD_IMAGE_URL", DEFAULT_AD_IMAGE_URL);
	}

	/**
	 * The store page of the paid version.
	 */
	public String getAdLinkUrl() {
		// Built from this app's package name with ".paid" appended.
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName() + ".paid";
	}

	public boolean isGTMInstalled() {
		return isInstalled("com.solrirel.guessthemovie");
	}

	public boolean isGTCInstalled() {
		return isInstalled("com.solrirel.guesstheceleb");
	}

	private boolean isInstalled(String packageName) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed, which
		// becomes false.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isFacebookShared() {
		return preferences.getBoolean("FACEBOOK_SHARE", false);
	}

	public void setFacebookShare() {
		preferences.edit().putBoolean("FACEBOOK_SHARE", true).commit();
	}

	public boolean isTwitted() {
		return preferences.getBoolean("TWITTER", false);
	}

	public void setTwitterShare() {
		preferences.edit().putBoolean("TWITTER", true).commit();
	}

	public boolean isAppRated() {
		return preferences.getBoolean("APP_RATED", false);
	}

	public void setAppRated() {
		preferences.edit().putBoolean("APP_RATED", true).commit();
	}
}
