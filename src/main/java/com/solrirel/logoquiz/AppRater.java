/*
 * Decides at each launch whether to show the rate-the-app dialog, keeping a launch count and a
 * stop flag in one private preferences file. app_launched returns early once the flag is set,
 * stores the raised count, and from LAUNCHES_UNTIL_PROMPT on builds a dialog whose single listener
 * updates the same preferences.
 */
package com.solrirel.logoquiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, after LAUNCHES_UNTIL_PROMPT of them, asks once to rate the app. "Later"
 * starts the count again; "Rate" and "No, thanks" end the asking.
 */
public class AppRater {

	private static final String PREFERENCES = "APP_RATER";
	private static final String LAUNCH_COUNT = "LAUNCH_COUNT";
	private static final String DONT_SHOW_AGAIN = "DONT_SHOW_AGAIN";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The count is stored before the check, so launches 1 to 4 only advance it; the fifth
		// reaches the dialog, and so does every later launch until one of its buttons is pressed.
		int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putInt(LAUNCH_COUNT, launchCount).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT) {
			return;
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Later resets the count to 0, so five more launches are needed, and it returns
				// before the stop flag is written.
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					prefs.edit().putInt(LAUNCH_COUNT, 0).commit();
					return;
				}
				// Rate and No, thanks both set the flag, which makes the early return above end
				// every later call.
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// The store page is built from this app's own package name.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
				}
			}
		};
		new AlertDialog.Builder(context).setTitle("Rate " + context.getString(R.string.app_name))
				.setMessage("If you enjoy the game, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", listener).setNeutralButton("Later", listener)
				.setNegativeButton("No, thanks", listener).show();
	}
}
