package com.solrirel.logoquiz.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;

/**
 * Base of the screens' SCREEN_ON / SCREEN_OFF receivers; each screen adds what it does on top.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.debugLog("ScreenReceiver", intent.getAction());
	}
}
