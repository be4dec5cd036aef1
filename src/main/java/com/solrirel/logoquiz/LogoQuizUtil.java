/*
 * Reads and writes the player's streak, highest score, hint count, details flag and question
 * position in one private preferences file, and builds the process's Player from them. Each setter
 * commits at once, and each getter reads the file anew, with a default when the key is missing. It
 * also wraps the device's ANDROID_ID, one shared Random and the network check in Utils.
 */
package com.solrirel.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;

import java.util.Random;

/**
 * The player's stored profile and the question position, kept in the USER_PROFILE preferences.
 */
public class LogoQuizUtil {

	private static final String USER_PROFILE = "USER_PROFILE";
	private static final String STREAK = "STREAK";
	private static final String HIGHEST = "HIGHEST";
	private static final String HINTS = "HINTS";
	private static final String USER_DETAILS_SET = "USER_DETAILS_SET";
	private static final String QUESTION_NUMBER = "QUESTION_NUMBER";
	private static final String QUESTION_SERIES = "QUESTION_SERIES";

	private static final Random random = new Random();

	private static SharedPreferences profile(Context context) {
		return context.getSharedPreferences(USER_PROFILE, Context.MODE_PRIVATE);
	}

	public static Player getPlayer(Context context) {
		// Passes no user name and uses the device's ANDROID_ID as the id.
		return getPlayer(context, null, getUniqueIdFromDevice(context));
	}

	/**
	 * The one Player of the process; the stored values fill it only on its first creation.
	 */
	public static Player getPlayer(Context context, String userName, String deviceId) {
		SharedPreferences pref = profile(context);
		// Missing keys read as 0, so a new install starts with streak, highest and hints all 0.
		return Player.getPlayerInstance(userName, pref.getInt(STREAK, 0), pref.getInt(HIGHEST, 0),
				pref.getInt(HINTS, 0), deviceId, 0);
	}

	public static void setPlayer(Context context, Player player) {
		// Only streak, highest and hints are saved; name and device id are not written here.
		profile(context).edit().putInt(STREAK, player.getnStreak())
				.putInt(HIGHEST, player.getnHighest()).putInt(HINTS, player.getnHints()).commit();
	}

	public static boolean getUserDetailsSet(Context context) {
		return profile(context).getBoolean(USER_DETAILS_SET, false);
	}

	/**
	 * The flag is read back after the commit, so the caller gets the stored value rather than the
	 * commit's result.
	 */
	public static boolean setUserDetailsSet(Context context) {
		profile(context).edit().putBoolean(USER_DETAILS_SET, true).commit();
		return getUserDetailsSet(context);
	}

	public static String getUniqueIdFromDevice(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * -1 until a question number has been stored.
	 */
	public static int getQuestionNumber(Context context) {
		return profile(context).getInt(QUESTION_NUMBER, -1);
	}

	public static void setQuestionNumber(Context context, int number) {
		profile(context).edit().putInt(QUESTION_NUMBER, number).commit();
	}

	public static void setQuestionSeries(Context context, int series) {
		profile(context).edit().putInt(QUESTION_SERIES, series).commit();
	}

	/**
	 * Any int, negative ones included, from the one Random that all callers share.
	 */
	public static int getRandom() {
		return random.nextInt();
	}

	public static boolean isNetworkAvailable(Context context) {
		return Utils.checkNetworkStatus(context);
	}
}
