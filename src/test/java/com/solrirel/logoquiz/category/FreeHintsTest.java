/*
 * Presses each button on the free-hints screen and checks what it starts and how the hint count
 * moves, reading the count back through UserDetails. The offline case ends at 20 with no reward
 * given, which shows that the count starts at 20. Each reward is worth ten, and a second screen
 * instance shows that each one is granted only once. The tests also cover the remove-ads purchase,
 * the no-network dialog and the two cross-promotion store links.
 */
package com.solrirel.logoquiz.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mibevio.dungeons.Dungeons;
import com.solrirel.logoquiz.GameTestSupport;
import com.solrirel.logoquiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FreeHintsTest extends GameTestSupport {

	private int hints() {
		return UserDetails.getInstance(context).getHints();
	}

	@Test
	public void ratingTweetingAndPostingEachGiveTenHintsOnce() {
		GetFreeHintsActivity screen = start(GetFreeHintsActivity.class, null);
		screen.findViewById(R.id.rate_hints).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.solrirel.logoquiz", nextStarted(screen).getDataString());
		screen.findViewById(R.id.twitter_hints).performClick();
		assertTrue(nextStarted(screen).getDataString().startsWith("https://twitter.com/intent/tweet"));
		screen.findViewById(R.id.fb_hints).performClick();
		// 20 to start plus 10 each for rating, tweeting and posting gives 50. The post completes
		// with no further steps because Facebook's authorize and dialog call their listener at
		// once.
		assertEquals(50, hints());

		// A fresh screen reads the stored count, so the label and the repeated clicks test saved
		// state, not fields of the first instance.
		screen = start(GetFreeHintsActivity.class, null);
		assertEquals("50", text(screen.getWindow().getDecorView(), R.id.hint_text));
		for (int reward : new int[] { R.id.rate_hints, R.id.twitter_hints, R.id.fb_hints })
			screen.findViewById(reward).performClick();
		assertEquals(50, hints());
	}

	@Test
	public void removeAdsStartsThePurchase() {
		GetFreeHintsActivity screen = start(GetFreeHintsActivity.class, null);
		screen.findViewById(R.id.remove_ads).performClick();
		Intent purchase = nextStarted(screen);
		assertEquals(Dungeons.class.getName(), purchase.getComponent().getClassName());
		// INAPP_TYPE chooses the product: removing ads sends 6, and a missing extra would read as
		// 0.
		assertEquals(6, purchase.getIntExtra("INAPP_TYPE", 0));
	}

	@Test
	public void withoutANetworkNoRewardIsGiven() {
		setNetwork(false);
		GetFreeHintsActivity screen = start(GetFreeHintsActivity.class, null);
		screen.findViewById(R.id.fb_hints).performClick();
		// The reward is refused with a dialog before any post, so the count stays at its starting
		// 20.
		assertEquals("No Network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(20, hints());
	}

	@Test
	public void crossPromotionOpensTheOtherGamesStorePages() {
		GetFreeHintsActivity screen = start(GetFreeHintsActivity.class, null);
		screen.findViewById(R.id.gtm).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.solrirel.guessthemovie", nextStarted(screen).getDataString());
		screen.findViewById(R.id.gtc).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.solrirel.guesstheceleb", nextStarted(screen).getDataString());
	}
}
