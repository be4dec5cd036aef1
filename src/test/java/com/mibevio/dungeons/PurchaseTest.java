/*
 * Robolectric tests of the Dungeons purchase screen: every in-app type opened in dialog mode
 * finishes on the store's answer and grants nothing while unpaid, the gem button reports a failed
 * purchase, and a paid extra-hard-levels purchase changes the user's details.
 */
package com.mibevio.dungeons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.solrirel.logoquiz.GameTestSupport;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.category.UserDetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTestSupport {

	/**
	 * Opens Dungeons in dialog mode for one in-app type, through the SHOW_DIALOG and INAPP_TYPE
	 * extras.
	 */
	private Dungeons buy(int inAppType) {
		return start(Dungeons.class, new Intent(context, Dungeons.class).putExtra("SHOW_DIALOG", true)
				.putExtra("INAPP_TYPE", inAppType));
	}

	@Test
	public void everyPurchaseReachesTheStoreAndUnpaidGrantsNothing() throws Exception {
		for (int inAppType : new int[] { 0, 1, 2, 5, 6 })
			assertTrue("dialog mode closes on the store's answer", buy(inAppType).isFinishing());
		// The pause lets late work land before checking that unpaid answers left hints at the
		// starting 20 and both unlocks off.
		Thread.sleep(200);
		UserDetails user = UserDetails.getInstance(context);
		assertEquals(20, user.getHints());
		assertFalse(user.isLastLevelAvailable() || user.isAdRemoved());
	}

	@Test
	public void theGemButtonsWaitForBillingAndReportAFailedPurchase() throws Exception {
		Dungeons screen = start(Dungeons.class, null);
		Button gems = screen.findViewById(R.id.one_dollar);
		assertTrue(gems.isEnabled());
		gems.performClick();
		idleUntil(() -> "Purchased failed, 50 Gems".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Done", ((Button) screen.findViewById(R.id.later_button)).getText().toString());
	}

	@Test
	public void paidExtraHardLevelsBringFiftyHintsAndRemoveAds() throws Exception {
		// With paid answers on, type 5 must raise hints from 20 to 70, unlock the last level and
		// remove ads; idleUntil waits for the ad flag because the grant lands after start returns.
		BillingService.setAnswersPaid(true);
		buy(5);
		UserDetails user = UserDetails.getInstance(context);
		idleUntil(() -> user.isAdRemoved());
		assertTrue(user.isLastLevelAvailable());
		assertEquals(70, user.getHints());
	}
}
