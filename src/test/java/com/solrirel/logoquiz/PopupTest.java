/*
 * Tests PopupActivity, chosen by a byte POPUP_TYPE extra: type 0 is settings with the sound
 * toggle, progress reset and support mail, 3 reports an unlocked category, 4 grants a hint gift
 * and 5 says a page of logos is full.
 */
package com.solrirel.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.solrirel.logoquiz.category.UserDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PopupTest extends GameTestSupport {

	private PopupActivity popup(int type, Intent extras) {
		// The type is put as a byte; an int under the same key would be a different extra type.
		return start(PopupActivity.class, extras.setClass(context, PopupActivity.class).putExtra("POPUP_TYPE", (byte) type));
	}

	@Test
	public void settingsToggleTheSound() {
		PopupActivity settings = popup(0, new Intent());
		ImageView sound = settings.findViewById(R.id.sound);
		sound.performClick();
		assertFalse(UserDetails.getInstance(context).isVolumeOn());
		// The drawable's source resource id tells which image the button shows after each toggle.
		assertEquals(R.drawable.sound_off_button, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertTrue(UserDetails.getInstance(context).isVolumeOn());
		assertEquals(R.drawable.sound_on_button, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void resetProgressAfterConfirmingClearsSolvedLogosAndLocksLevels() throws Exception {
		// Solving logo 3 and unlocking level 2 first gives the reset something to undo.
		QuestionsDataSource dataSource = new QuestionsDataSource(context, false);
		dataSource.open();
		dataSource.updateLogoStatusById(3);
		dataSource.unLockLevel(2);
		dataSource.close();

		PopupActivity settings = popup(0, new Intent());
		settings.findViewById(R.id.reset_progress).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog the negative button is the one that confirms the reset.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Polls until the latest dialog has closed before reading the database.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		dataSource.open();
		assertEquals(0, dataSource.getCurrentLogoStatus().size());
		// The level at index 4 must be locked again, while the one at index 2 stays unlocked.
		assertTrue(dataSource.getlevels().get(4).isLocked());
		assertFalse(dataSource.getlevels().get(2).isLocked());
		dataSource.close();
	}

	@Test
	public void supportWritesAMail() {
		PopupActivity settings = popup(0, new Intent());
		settings.findViewById(R.id.support).performClick();
		// The mail intent is wrapped in a chooser, so the send intent sits in the started intent's
		// EXTRA_INTENT.
		Intent mail = nextStarted(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void unlockedGiftAndPageFullPopupsSayWhatHappened() {
		View unlocked = popup(3, new Intent().putExtra("lockedCategoryId", "Action")).getWindow().getDecorView();
		// The category name comes back upper-cased.
		assertEquals("ACTION", text(unlocked, R.id.label_description));

		PopupActivity gift = popup(4, new Intent().putExtra("HINT_COUNT", 7));
		assertEquals("You've received 7 Hints", text(gift.getWindow().getDecorView(), R.id.gift_message));
		// The gift adds 7 to the starting 20, so the balance reads 27.
		assertEquals(27, UserDetails.getInstance(context).getHints());

		PopupActivity pageFull = popup(5, new Intent());
		assertEquals(View.VISIBLE, pageFull.findViewById(R.id.hint_label).getVisibility());
		assertEquals("Page full of logos", text(pageFull.getWindow().getDecorView(), R.id.label_description));
		pageFull.findViewById(R.id.close).performClick();
		assertTrue(pageFull.isFinishing());
	}
}
