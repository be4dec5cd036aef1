package com.solrirel.logoquiz.category;

import android.app.Activity;

/**
 * Holds the question screen that lays out its logo for screens that are not small.
 */
public class CustomLayout {

	private static Activity activity = null;

	public static void setActivity(Activity activity) {
		CustomLayout.activity = activity;
	}
}
