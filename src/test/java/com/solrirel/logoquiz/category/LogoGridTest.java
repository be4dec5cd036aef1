/*
 * Plays a level's logo grid from start to finish. It opens the level from the levels list, answers
 * logos through the question screen and feeds each result back to the grid. The grid's pages sit
 * in a ViewPager and fill in asynchronously, so each step waits for them before looking. The tests
 * check ticks and the completion count, the popup and saved data when enough answers unlock the
 * next level, and the hint bonus for a full page. They also check recycling of grid items and the
 * ad and help toasts shown when a level opens.
 */
package com.solrirel.logoquiz.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrirel.logoquiz.GameTestSupport;
import com.solrirel.logoquiz.PopupActivity;
import com.solrirel.logoquiz.QuestionsDataSource;
import com.solrirel.logoquiz.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class LogoGridTest extends GameTestSupport {

	private CategoryLogoGridActivity grid;

	/**
	 * Opens a level from the levels list, as the player does, and waits for its grid to load.
	 */
	private void openLevel(int row) throws Exception {
		CategoriesPlayActivity list = start(CategoriesPlayActivity.class, null);
		ListView listView = list.findViewById(R.id.category_listview);
		// Clicks a freshly built row view, so only its click handler matters. The grid is then
		// started with exactly the intent the list tried to start.
		listView.getAdapter().getView(row, null, listView).performClick();
		grid = start(CategoryLogoGridActivity.class, nextStarted(list));
		// Pages fill in off the main thread; checking before the first page has children would
		// find nothing to tap.
		idleUntil(() -> page(0) != null && page(0).getChildCount() > 0);
	}

	private GridView page(int index) {
		View page = ((ViewPager) grid.findViewById(R.id.pager)).getChildAt(index);
		// Returns null while the pager has not yet created the page, which the wait in openLevel
		// relies on.
		return page == null ? null : (GridView) page.findViewById(R.id.category_grid);
	}

	/**
	 * Taps a logo, answers it right on the question screen and comes back with its result.
	 */
	private View answer(int index) {
		View item = page(0).getChildAt(index);
		item.performClick();
		Intent question = nextStarted(grid);
		// The question screen is started by hand from the intent the grid fired, then given the
		// logo's first answer.
		CategoryQuestionActivity screen = start(CategoryQuestionActivity.class, question);
		((EditText) screen.findViewById(R.id.category_answer_edittext))
				.setText(((MovieLogo) question.getSerializableExtra("LOGO")).getAnswer1());
		screen.findViewById(R.id.checkAnswer).performClick();
		// Hands the question screen's result code and intent back to the grid, with the fired
		// intent as the request, as if the screen had finished.
		shadowOf(grid).receiveResult(question, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return item;
	}

	@Test
	public void answeredLogosAreCheckedAndCountedAndUnlockTheNextLevel() throws Exception {
		openLevel(2);
		assertEquals(2, ((ViewPager) grid.findViewById(R.id.pager)).getAdapter().getCount());
		// The check mark stays hidden until the logo is answered.
		assertEquals(View.GONE, page(0).getChildAt(0).findViewById(R.id.category_checkbox).getVisibility());

		View first = answer(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.category_checkbox).getVisibility());
		// One of the level's 18 logos is now answered.
		assertEquals("1 / 18", text(grid.getWindow().getDecorView(), R.id.category_type_completion_textview));
		// One answer is below the threshold of 3 passed in by the list, so no popup starts yet.
		assertEquals(null, nextStarted(grid));
		answer(1);
		answer(2);

		// The third answer reaches the threshold, so the grid starts the unlock popup (type 3)
		// naming the next level.
		Intent unlocked = nextStarted(grid);
		assertEquals(PopupActivity.class.getName(), unlocked.getComponent().getClassName());
		assertEquals(3, unlocked.getByteExtra("POPUP_TYPE", (byte) 0));
		assertEquals("Action", unlocked.getStringExtra("lockedCategoryId"));
		// A separate data source on the same context reads what the grid saved: three logo
		// statuses, and level 3 no longer locked.
		QuestionsDataSource dataSource = new QuestionsDataSource(context, false);
		dataSource.open();
		assertEquals(3, dataSource.getCurrentLogoStatus().size());
		assertEquals(false, dataSource.getlevels().get(3).isLocked());
		dataSource.close();
	}

	@Test
	public void tappingTheSameLogoAgainOpensItAgain() throws Exception {
		openLevel(2);
		View item = page(0).getChildAt(3);
		// Both taps must open the same logo, so an item still opens after it has been opened once.
		for (int tap = 0; tap < 2; tap++) {
			item.performClick();
			assertEquals(logos(1).get(3).getLogoId(), ((MovieLogo) nextStarted(grid).getSerializableExtra("LOGO")).getLogoId());
		}
	}

	/**
	 * Native graphics decode real pixels, so the comparison below checks the image content itself.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReusedItemShowsTheLogoItIsBoundTo() throws Exception {
		openLevel(2);
		GridView page = page(0);
		View item = page.getAdapter().getView(0, null, page);
		// Rebinding the view made for position 0 to position 1 imitates the grid recycling an
		// item.
		page.getAdapter().getView(1, item, page);
		ImageView image = item.findViewById(R.id.category_logo_image);
		// An AsyncDrawable marks a load that is still pending; once it has been replaced, the
		// image is in place.
		idleUntil(() -> !(image.getDrawable() instanceof CategoryLogoGridActivity.ImageGridFragment.AsyncDrawable));
		// The centre pixel must match logo 1's asset, the position the view was rebound to, not
		// logo 0's.
		assertEquals(BitmapFactory.decodeStream(context.getAssets().open("logos/" + logos(1).get(1).getImage())).getPixel(64, 64),
				((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(64, 64));
	}

	@Test
	public void aFullPageGivesFiveHints() throws Exception {
		openLevel(0);
		// Ten results fill the first page. Each is RESULT_OK with the question intent as its data,
		// since that intent carries the LOGO extra.
		for (int i = 0; i < 10; i++) {
			page(0).getChildAt(i).performClick();
			Intent question = nextStarted(grid);
			shadowOf(grid).receiveResult(question, Activity.RESULT_OK, question);
		}
		Intent pageFull = nextStarted(grid);
		assertEquals(5, pageFull.getByteExtra("POPUP_TYPE", (byte) 0));
		// The starting 20 hints plus 5 for the full page.
		assertEquals(20 + 5, UserDetails.getInstance(context).getHints());
	}

	@Test
	public void freeHintsOpensItsScreenAndTheAdRunsUntilAdsAreRemoved() throws Exception {
		openLevel(2);
		// Opening the level shows the remove-ads prompt as a custom-view toast, so the view's id
		// identifies it.
		assertEquals(R.id.remove_ad_layout, ShadowToast.getLatestToast().getView().getId());
		grid.findViewById(R.id.free_hint).performClick();
		assertEquals(GetFreeHintsActivity.class.getName(), nextStarted(grid).getComponent().getClassName());

		UserDetails.getInstance(context).setAdRemoved();
		int toasts = ShadowToast.shownToastCount();
		openLevel(2);
		// With ads removed, reopening the level shows no new toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void pictionaryAndCharacterLevelsShowTheirHelp() throws Exception {
		for (int id : new int[] { 11, 12 }) {
			Level level = new Level();
			level.setId(id);
			level.setName("level " + id);
			level.setTotalLogos(2);
			// Removing ads keeps the ad toast away, so the latest toast is the level's help.
			UserDetails.getInstance(context).setAdRemoved();
			// Levels 11 and 12 are built directly and passed in the CATEGORY extra, skipping the
			// levels list.
			start(CategoryLogoGridActivity.class, new Intent(context, CategoryLogoGridActivity.class)
					.putExtra("CATEGORY", level));
			assertEquals(context.getString(id == 11 ? R.string.pictionary_help : R.string.character_help),
					text(ShadowToast.getLatestToast().getView(), R.id.help_text));
		}
	}
}
