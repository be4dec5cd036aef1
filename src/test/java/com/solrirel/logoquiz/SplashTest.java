/*
 * Tests MainActivity and AppRater: the first launch asks for a user name through a type-2 popup
 * and takes it back from its result, the buttons open the levels list and the store page, the rate
 * dialog follows the five-launch rule, and the tap sound obeys the volume setting.
 */
package com.solrirel.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.EditText;

import com.solrirel.logoquiz.category.CategoriesPlayActivity;
import com.solrirel.logoquiz.category.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends GameTestSupport {

	@Test
	public void firstLaunchAsksForTheUsersNameAndGetsItBack() throws Exception {
		MainActivity splash = start(MainActivity.class, null);
		Intent popup = nextStarted(splash);
		assertEquals(2, popup.getByteExtra("POPUP_TYPE", (byte) 0));

		PopupActivity details = start(PopupActivity.class, popup);
		((EditText) details.findViewById(R.id.user_name)).setText("Ann");
		details.findViewById(R.id.close).performClick();
		assertTrue(details.isFinishing());
		// The popup's result is handed to the splash by hand, since the two activities were built
		// separately.
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		shadowOf(splash).receiveResult(popup, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals("Ann", field(splash, "sUserName"));

		// A second launch must start nothing, because the name was already given.
		assertNull("asked once", nextStarted(start(MainActivity.class, null)));
	}

	@Test
	public void newGameOpensTheLevelsListAndRateTheStorePage() {
		MainActivity splash = start(MainActivity.class, null);
		// Clears whatever onCreate started, so nextStarted returns the intent of the click.
		shadowOf(splash).clearNextStartedActivities();

		splash.findViewById(R.id.newgame_imageview).performClick();
		assertEquals(CategoriesPlayActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		splash.findViewById(R.id.rate).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.solrirel.logoquiz",
				nextStarted(splash).getDataString());
	}

	@Test
	public void ratingIsAskedAfterFiveLaunchesAgainAfterLaterAndNotAfterRating() {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		// Round 0 presses Later, so five more launches prompt again; round 1 presses Rate, which
		// sets the stop flag, so round 2 gets no dialog.
		for (int round = 0; round < 3; round++) {
			ShadowAlertDialog.reset();
			// Four launches bring the count to 4, still below the prompt.
			for (int launch = 1; launch < 5; launch++)
				AppRater.app_launched(launcher);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			AppRater.app_launched(launcher);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(round < 2, ask != null);
			if (round < 2)
				ask.getButton(round == 0 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The Rate press in round 1 started the store page for this package.
		assertEquals("https://play.google.com/store/apps/details?id=com.solrirel.logoquiz", nextStarted(launcher).getDataString());
	}

	@Test
	public void tapSoundFollowsTheVolumeSetting() throws Exception {
		MainActivity splash = start(MainActivity.class, null);
		// The SoundPool is reached through two private fields, mSoundManager and then its
		// mSoundPool.
		SoundPool sounds = (SoundPool) field(field(splash, "mSoundManager"), "mSoundPool");
		splash.findViewById(R.id.newgame_imageview).performClick();
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.tap_sound));

		shadowOf(sounds).clearPlayed();
		UserDetails.getInstance(context).setVolumeOn(false);
		splash.findViewById(R.id.newgame_imageview).performClick();
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.tap_sound));
	}
}
