/*
 * Thin pass-throughs to android.util.Log for debug and error messages.
 */
package com.solrirel.logoquiz;

import android.util.Log;

public class JLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
