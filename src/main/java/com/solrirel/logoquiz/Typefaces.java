package com.solrirel.logoquiz;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * One Typeface per asset path, made once and kept for the process.
 */
public class Typefaces {

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface get(Context context, String assetPath) {
		Typeface typeface = cache.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			cache.put(assetPath, typeface);
		}
		return typeface;
	}
}
