/*
 * Checks the looping background MediaPlayer held in Utils' static player field: it plays when the
 * levels list opens, stays the same object over pause and resume, follows the sound toggle in the
 * settings popup, and is gone after a SCREEN_OFF broadcast or when the volume is off at launch.
 */
package com.solrirel.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.solrirel.logoquiz.category.CategoriesPlayActivity;
import com.solrirel.logoquiz.category.UserDetails;
import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MusicTest extends GameTestSupport {

	private MediaPlayer music() throws Exception {
		return (MediaPlayer) staticField(Utils.class, "player").get(null);
	}

	@Test
	public void musicPlaysOnTheLevelsListWhileTheVolumeIsOnAndStopsWithTheScreen() throws Exception {
		ActivityController<CategoriesPlayActivity> list = Robolectric.buildActivity(CategoriesPlayActivity.class).setup();
		MediaPlayer music = music();
		assertTrue(music.isPlaying() && music.isLooping());
		list.pause().resume();
		assertTrue("one player", music == music());

		// Settings from the list: Sound Off stops the music, Sound On plays it again on return.
		for (boolean soundOn : new boolean[] { false, true }) {
			// The settings popup is built from the intent the list started, with the list paused
			// first as a real launch would leave it.
			list.get().findViewById(R.id.settings).performClick();
			list.pause();
			PopupActivity settings = start(PopupActivity.class, nextStarted(list.get()));
			settings.findViewById(R.id.sound).performClick();
			settings.findViewById(R.id.close).performClick();
			list.resume();
			assertEquals(soundOn, music() != null && music().isPlaying());
		}

		list.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the broadcast to the registered receiver, after which the player field
		// must be null.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(music());

		// With the volume off before launch, a new levels list must not create a player at all.
		UserDetails.getInstance(context).setVolumeOn(false);
		start(CategoriesPlayActivity.class, null);
		assertNull(music());
	}
}
