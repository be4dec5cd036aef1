/*
 * Checks the levels list: how each row shows its lock state, what tapping locked and unlocked rows
 * starts, and how a bought pack unlocks rows in place. Rows are built straight from the list's
 * adapter, which includes a header row in its count. An unlocked row passes the grid its level and
 * the next locked row's threshold. Rows past ten start a purchase, but only when a network is
 * present. With BillingService set to answer paid, the purchase must notify the adapter on the
 * main looper.
 */
package com.solrirel.logoquiz.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mibevio.dungeons.BillingService;
import com.mibevio.dungeons.Dungeons;
import com.solrirel.logoquiz.GameTestSupport;
import com.solrirel.logoquiz.PopupActivity;
import com.solrirel.logoquiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LevelsListTest extends GameTestSupport {

	private CategoriesPlayActivity list;

	/**
	 * Asks the adapter for a new view with no convert view, so each call shows the data at that
	 * moment rather than a row already on screen.
	 */
	private View row(int position) {
		ListView listView = list.findViewById(R.id.category_listview);
		return listView.getAdapter().getView(position, null, listView);
	}

	@Test
	public void listShowsEachLevelsLockStateAndOpensUnlockedOnes() {
		list = start(CategoriesPlayActivity.class, null);
		// 17 levels plus one header row.
		assertEquals(17 + 1, ((ListView) list.findViewById(R.id.category_listview)).getAdapter().getCount());
		assertEquals("CLASSICS", text(row(2), R.id.levelName));
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.progress_layout).getVisibility());
		assertEquals("Answer 3 logos to Unlock", text(row(3), R.id.category_type_completion_textview));
		assertEquals("Buy All New Levels for $0.99", text(row(11), R.id.category_type_completion_textview));

		row(3).performClick();
		// Row 3 still needs 3 answered logos, so tapping it starts nothing.
		assertEquals(null, nextStarted(list));
		row(2).performClick();
		Intent grid = nextStarted(list);
		assertEquals(CategoryLogoGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals(1, (int) ((Level) grid.getSerializableExtra("CATEGORY")).getId());
		// Both extras carry the next locked row's threshold: row 3 unlocks after 3 answers, and
		// the grid counts towards it as logos are answered.
		assertEquals(3, grid.getIntExtra("UnlockCategoryOffset", 0));
		assertEquals(3, grid.getIntExtra("lockedCategoryId", 0));

		list.findViewById(R.id.settings).performClick();
		Intent settings = nextStarted(list);
		assertEquals(PopupActivity.class.getName(), settings.getComponent().getClassName());
		// The default of 9 makes a missing extra fail instead of matching the expected 0.
		assertEquals(0, settings.getByteExtra("POPUP_TYPE", (byte) 9));
	}

	@Test
	public void lockedRowPastTenStartsThePurchaseOnlyWithANetwork() {
		list = start(CategoriesPlayActivity.class, null);
		row(11).performClick();
		Intent purchase = nextStarted(list);
		assertEquals(Dungeons.class.getName(), purchase.getComponent().getClassName());
		assertEquals(5, purchase.getIntExtra("INAPP_TYPE", 0));

		setNetwork(false);
		row(11).performClick();
		assertEquals(null, nextStarted(list));
		// Offline, the tap starts nothing and only shows a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet!"));
	}

	@Test
	public void boughtLevelsShowInTheListWithoutLeavingIt() throws Exception {
		BillingService.setAnswersPaid(true);
		list = start(CategoriesPlayActivity.class, null);
		ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.category_listview))
				.getAdapter()).getWrappedAdapter();
		// An array lets the anonymous observer set a flag that the lambda below can read. It holds
		// the thread result of the most recent change.
		final boolean[] toldOnUiThread = { false };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				toldOnUiThread[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		});

		row(11).performClick();
		// Starting Dungeons with the purchase intent runs the purchase, which BillingService now
		// answers as paid.
		start(Dungeons.class, nextStarted(list));
		// Waits for a change notice delivered on the main looper; a notice from any other thread
		// leaves the flag false.
		idleUntil(() -> toldOnUiThread[0]);
		// After the purchase, row 11 shows a normal answer-count lock instead of the price, and
		// row 16 needs every logo answered.
		assertEquals("Answer 11 logos to Unlock", text(row(11), R.id.category_type_completion_textview));
		assertEquals("Answer all logos to Unlock", text(row(16), R.id.category_type_completion_textview));
	}
}
