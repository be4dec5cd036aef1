/*
 * Tests QuestionsDataSource against the question database built from the assets: a changed version
 * rebuilds it while keeping solved logos and clearing other state, and levels unlock from the
 * logos answered in the ordinary levels.
 */
package com.solrirel.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrirel.logoquiz.category.Level;
import com.solrirel.logoquiz.category.UserDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class DatabaseTest extends GameTestSupport {

	private QuestionsDataSource dataSource;

	/**
	 * Each helper opens and closes the data source around its work, so the next open finds the
	 * shared database closed and DBHelper opens it again.
	 */
	private ArrayList<Level> levels() {
		dataSource.open();
		ArrayList<Level> levels = dataSource.getlevels();
		dataSource.close();
		return levels;
	}

	private void solve(int... logoIds) {
		dataSource.open();
		for (int id : logoIds)
			dataSource.updateLogoStatusById(id);
		dataSource.close();
	}

	@Test
	public void aNewVersionRebuildsTheDatabaseAndKeepsSolvedLogos() {
		dataSource = new QuestionsDataSource(context, false);
		dataSource.open();
		assertEquals(66, (int) dataSource.getNumberOfEntries());
		dataSource.close();
		solve(5, 21);
		dataSource.open();
		dataSource.unLockLevel(2);
		dataSource.close();

		// Storing an older VERSION_NAME makes the next QuestionsDataSource see a version change;
		// the solved ids 5 and 21 must survive, level 3 must be locked again, the name becomes 1.0
		// and the Twitter flag is cleared.
		SharedPreferences profile = context.getSharedPreferences("USER_PROFILE", Context.MODE_PRIVATE);
		profile.edit().putString("VERSION_NAME", "0.9").commit();
		UserDetails.getInstance(context).setTwitterShare();
		dataSource = new QuestionsDataSource(context, false);

		dataSource.open();
		assertEquals(Arrays.asList(5, 21), dataSource.getCurrentLogoStatus());
		dataSource.close();
		assertTrue("rebuilt", levels().get(3).isLocked());
		assertEquals("1.0", profile.getString("VERSION_NAME", null));
		assertFalse(UserDetails.getInstance(context).isTwitted());
	}

	@Test
	public void levelsUnlockByLogosAnsweredInTheOrdinaryLevels() {
		dataSource = new QuestionsDataSource(context, false);
		assertEquals(3, (int) levels().get(2).getUnlockOffset());
		assertFalse("unlocked by its offset", levels().get(1).isLocked());

		solve(1, 2, 3, 4, 5, 11, 12);
		// Ids 11 and 12 belong to levels whose answers are not counted, so solving them leaves the
		// offset at 3.
		assertEquals("answers in levels 8 and 13 don't count", 3, (int) levels().get(2).getUnlockOffset());
		solve(21, 22, 23, 24);
		assertFalse(levels().get(3).isLocked());
		// Before the extra levels are bought the last row's offset is Integer.MAX_VALUE; once
		// bought it becomes 66 - 11 - 2 = 53.
		assertEquals(Integer.MAX_VALUE, (int) levels().get(16).getUnlockOffset());

		UserDetails.getInstance(context).setLastLevelAvailable(true);
		assertEquals(66 - 11 - 2, (int) levels().get(16).getUnlockOffset());
	}
}
