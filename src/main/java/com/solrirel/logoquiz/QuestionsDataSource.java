/*
 * Wraps the app's SQLite database of quiz questions, logos, categories and levels, turning rows
 * into Question, CategoryLogo, MovieLogo and Level objects and writing solved and unlock flags
 * back. The constructor compares the installed version name with the one saved in the USER_PROFILE
 * preferences. On a change or a forced rebuild it saves the ids of solved logos, has DBHelper
 * recreate the database, applies those ids to the new copy and saves the new version. Every query
 * uses the database field, which only open() assigns, so callers open before querying and close
 * afterwards; getlevels also needs the Context kept by the constructor.
 */
package com.solrirel.logoquiz;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.solrirel.logoquiz.category.CategoryLogo;
import com.solrirel.logoquiz.category.Level;
import com.solrirel.logoquiz.category.MovieLogo;
import com.solrirel.logoquiz.category.UserDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

public class QuestionsDataSource {
	private static final String TAG = QuestionsDataSource.class.toString();

	private SQLiteDatabase database;
	/**
	 * Key under which the last seen version name is stored in the USER_PROFILE preferences.
	 */
	private final String VERSION_NAME = "VERSION_NAME";
	private String[] allColumns = { COLUMN_ID, COLUMN_OPTION1 };

	private Context mContext = null;

	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_NSERIES1 = "nSeries1";
	public final static String COLUMN_NSERIES2 = "nSeries2";
	public final static String COLUMN_NSERIES3 = "nSeries3";
	public final static String COLUMN_NSERIES4 = "nSeries4";
	public final static String COLUMN_NSERIES5 = "nSeries5";
	public final static String COLUMN_QUESTION = "sQuestion";
	public final static String COLUMN_OPTION1 = "sOpt1";
	public final static String COLUMN_OPTION2 = "sOpt2";
	public final static String COLUMN_OPTION3 = "sOpt3";
	public final static String COLUMN_OPTION4 = "sOpt4";
	public final static String COLUMN_ANSWER = "nAns";
	public final static String COLUMN_ANSWER_IMAGE = "sAnsImgage";
	public final static String COLUMN_QS_TYPE = "nQsType";

	public static final String TABLE_QUIZ = "tQuestions";
	public static final String TABLE_CATEGORY = "tCategory";
	private static final String TABLE_LOGOS = "tLogos";

	private static final String COLUMN_CATEGORY_ID = "_id";
	private static final String COLUMN_ICATEGORY_ID = "iCategoryId";
	private static final String COLUMN_CATEGORY_NAME = "sCategoryName";
	private static final String COLUMN_LOGOS_CATEGORY_ID = "nCategoryId";
	private static final String COLUMN_LOGOS_STATUS = "nStatus";
	private static final String TABEL_LEVEL = "tLevel";

	/**
	 * When forceCreation is true the rebuild path runs even if the version has not changed; the
	 * stored default "None" marks a first run with no earlier data to carry over.
	 */
	public QuestionsDataSource(Context context, boolean forceCreation) {
		try {

			SharedPreferences mUserProfile = context.getSharedPreferences("USER_PROFILE", Context.MODE_PRIVATE);
			try {
				String currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				String lastVersion = mUserProfile.getString(VERSION_NAME, "None");

				// Same version and no forced rebuild, so DBHelper gets false instead of the
				// rebuild flag used below.
				if (currVersion.equalsIgnoreCase(lastVersion) && !forceCreation) {
					DBHelper.createDatabaseIfNotExists(context, false);
				} else {
					ArrayList<Integer> logoStatus = null;
					// A stored version means an earlier install may hold progress, so solved ids
					// are read before the rebuild replaces the file; the tCategory check keeps
					// older schemas without that table from being queried.
					if (!lastVersion.equalsIgnoreCase("None")) {
						open();
						if (checkIfCategoryTableExist()) {// maintain user details if any old entries is there
							logoStatus = getCurrentLogoStatus();
						}

						// The handle is closed before DBHelper recreates the database, and a fresh
						// one is opened afterwards to apply the saved ids.
						close();
					}
					DBHelper.createDatabaseIfNotExists(context, true);// dropping existing db and create new db

					if (!lastVersion.equalsIgnoreCase("None")) {
						if (logoStatus != null) {
							if (logoStatus.size() > 0) {
								open();
								if (checkIfCategoryTableExist()) {
									setUpdateResult(logoStatus);
								}

								// The three share flags are reset only when solved logos were
								// carried over from an earlier version.
								SharedPreferences mPref = context.getSharedPreferences("LQM_PREFERNCES",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor mEdit = mPref.edit();
								mEdit.putBoolean("TWITTER", false);
								mEdit.putBoolean("APP_RATED", false);
								mEdit.putBoolean("FACEBOOK_SHARE", false);
								mEdit.commit();

								close();
							}
						}
					}

					// The version is saved on every rebuild path, first run included, so the next
					// launch with the same version takes the first branch.
					SharedPreferences.Editor mEdit = mUserProfile.edit();// updating to current version to shared preference file
					mEdit.putString(VERSION_NAME, currVersion);
					mEdit.commit();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			mContext = context;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an SQL IN list by appending each id with a trailing comma and turning the last comma
	 * into ')', so [3, 7] becomes "(3,7)"; the non-empty check matters because with no ids the
	 * opening '(' itself would be replaced. Matches on _id, the same key getCurrentLogoStatus
	 * reads.
	 */
	@SuppressWarnings("unused")
	private void setUpdateResult(ArrayList<Integer> logoStatus) {
		if (logoStatus != null && logoStatus.size() > 0) {
			ContentValues cValue = new ContentValues();
			cValue.put("nStatus", 1);
			int rowCount = 0;

			StringBuffer idList = new StringBuffer("(");
			for (Integer integer : logoStatus) {
				idList.append(integer + ",");
			}
			idList.setCharAt(idList.length() - 1, ')');
			database.execSQL("update tLogos set nStatus = 1 where _id in " + idList.toString() + ";");
			com.solrirel.logoquiz.multiplayergame.network.utility.Utils.debugLog("updated Logos",
					"rowCount" + rowCount + idList.toString());
		}

	}

	/**
	 * Returns the ids of levels whose bStatus is 1, in query order; an empty table gives an empty
	 * list.
	 */
	private ArrayList<Integer> getAllUnLockedLevels() {
		ArrayList<Integer> levels = new ArrayList<>();
		String query = "select iLevelId from tLevel where bStatus = 1;";
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				levels.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}

		return levels;
	}

	/**
	 * Looks for a table named tCategory in sqlite_master and returns true when a row comes back.
	 */
	private boolean checkIfCategoryTableExist() {
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + QuestionsDataSource.TABLE_CATEGORY + "'";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}

		return false;
	}

	/**
	 * Takes the handle from DBHelper.getStaticDb(); every other method depends on this having been
	 * called.
	 */
	public void open() throws SQLiteDiskIOException {
		database = DBHelper.getStaticDb();

	}

	/**
	 * Any exception while closing is printed and swallowed, including the one thrown when open()
	 * was never called.
	 */
	public void close() {
		try {
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isOpen() {
		return database.isOpen();
	}

	/**
	 * nSeries chooses which of the five series columns is matched against nNumber, and values
	 * outside 1 to 5 fall back to nSeries1; for example series 3, number 12 queries nSeries3 = 12.
	 * When nothing matches, the row with nSeries1 = 1 is returned instead.
	 */
	public Question getQuestionFromDataSource(Integer nSeries, Integer nNumber) {
		String sLevel;
		switch (nSeries) {
		case 1:
			sLevel = COLUMN_NSERIES1;
			break;
		case 2:
			sLevel = COLUMN_NSERIES2;
			break;
		case 3:
			sLevel = COLUMN_NSERIES3;
			break;
		case 4:
			sLevel = COLUMN_NSERIES4;
			break;
		case 5:
			sLevel = COLUMN_NSERIES5;
			break;
		default:
			sLevel = COLUMN_NSERIES1;
			break;
		}

		Cursor cursor = database.query(TABLE_QUIZ, null, sLevel + "=?", new String[] { nNumber.toString() },
				null, null, null);
		Question question = null;
		if (cursor.moveToFirst()) {
			question = cursorToQuestion(cursor);
			JLog.d(TAG, "normal Cursor");
			cursor.close();
		} else {
			// fall back to the first question of the first series
			cursor = database.query(TABLE_QUIZ, null, COLUMN_NSERIES1 + "=?", new String[] { "1" },
					null, null, null);
			JLog.e(TAG, "CURSOR IS EMPTY");
			cursor.moveToFirst();
			question = cursorToQuestion(cursor);
		}
		// The first path has already closed its cursor, so only the fallback cursor is closed
		// here.
		if (!cursor.isClosed())
			cursor.close();
		return question;
	}

	/**
	 * Reads columns by position 0 to 13, so it depends on the tQuestions column order: _id, five
	 * series numbers, question file, four options, answer, answer image and type. randomIzeAnswers
	 * runs only after all options and the answer are set.
	 */
	private Question cursorToQuestion(Cursor cursor) {
		Question question = new Question();
		question.setnId(cursor.getInt(0));
		question.setnSeries1(cursor.getInt(1));
		question.setnSeries2(cursor.getInt(2));
		question.setnSeries3(cursor.getInt(3));
		question.setnSeries4(cursor.getInt(4));
		question.setnSeries5(cursor.getInt(5));
		question.setsQuestionFileName(cursor.getString(6));
		question.setsOption1(cursor.getString(7));
		question.setsOption2(cursor.getString(8));
		question.setsOption3(cursor.getString(9));
		question.setsOption4(cursor.getString(10));
		question.setnAnswer(cursor.getInt(11));
		question.setsAnswerFileName(cursor.getString(12));
		question.setnQuestionType(cursor.getInt(13));
		question.randomIzeAnswers();
		return question;
	}

	/**
	 * The argument is compared with the nSeries1 column, and the sQuestion value of the first
	 * matching row is returned.
	 */
	public String getImageFileName(Integer nSeries) {
		Cursor cursor = database.query(TABLE_QUIZ, new String[] { COLUMN_QUESTION }, COLUMN_NSERIES1 + "=?",
				new String[] { nSeries.toString() }, null, null, null);

		cursor.moveToFirst();
		String fileName = cursor.getString(0);

		if (!cursor.isClosed())
			cursor.close();
		return fileName;
	}

	/**
	 * Counts rows in tLogos, not in tQuestions.
	 */
	public Integer getNumberOfEntries() {
		String sql = "SELECT COUNT(*) FROM " + TABLE_LOGOS;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		if (!cursor.isClosed())
			cursor.close();
		return count;
	}

	/**
	 * Counts the logos marked solved (nStatus 1) within one level and category.
	 */
	private int getCategoryCompletionList(int category, int level) {
		int average = -1;
		String sqlQuery = "select Count(tLogos.nStatus) from tLogos where nStatus = 1 AND nLevelId = " + level + " AND nCategoryId = " + category + ";";
		Cursor cursor = database.rawQuery(sqlQuery, null);
		if (cursor.moveToFirst()) {
			average = cursor.getInt(0);
		} else {
			cursor.close();
		}
		return average;
	}

	/**
	 * Only level 1 logos of the category are returned, ordered by nSequenceId, with columns read
	 * by position and string fields trimmed.
	 */
	public ArrayList<CategoryLogo> getCategoryLogos(int categoryId) {
		int nLevelId = 1;
		ArrayList<CategoryLogo> infoList = new ArrayList<>();
		Cursor cursor = database.query(TABLE_LOGOS, null, COLUMN_LOGOS_CATEGORY_ID + " = '" + categoryId + "' And nLevelId = " + nLevelId, null, null, null, "nSequenceId");
		if (cursor.moveToFirst()) {
			do {
				CategoryLogo logo = new CategoryLogo(cursor.getInt(0), cursor.getString(2).trim(), cursor.getString(3).trim(),
						cursor.getString(4).trim(), cursor.getString(5).trim(), cursor.getString(6).trim(), cursor.getInt(9));
				infoList.add(logo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return infoList;
	}

	/**
	 * Matches on iLogoId rather than _id.
	 */
	public void updateLogoStatusById(int logoId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_LOGOS_STATUS, 1);
		database.update(TABLE_LOGOS, values, "iLogoId = " + logoId, null);
	}

	/**
	 * The category id is matched against the category's nSequenceId column.
	 */
	public void updateCategoryLockStatus(int categoryId) {
		ContentValues values = new ContentValues();
		values.put("bStatus", 1);
		database.update(TABLE_CATEGORY, values, "nSequenceId = '" + categoryId + "'", null);
	}

	/**
	 * bStatus 1 means unlocked; getlevels treats bStatus 0 as locked.
	 */
	public void unLockLevel(int levelId) {
		ContentValues values = new ContentValues();
		values.put("bStatus", 1);
		database.update(TABEL_LEVEL, values, "iLevelId =" + levelId, null);
	}

	/**
	 * Collects the _id of every solved logo; the constructor passes this list to the private
	 * setUpdateResult, which matches on the same key after a rebuild.
	 */
	public ArrayList<Integer> getCurrentLogoStatus() {
		String query = "select " + COLUMN_ID + " from " + TABLE_LOGOS + " where " + COLUMN_LOGOS_STATUS + " = 1;";
		Cursor cursor = database.rawQuery(query, null);
		ArrayList<Integer> logoStatus = new ArrayList<>();
		if (cursor.moveToFirst()) {
			do {
				logoStatus.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return logoStatus;

	}

	/**
	 * Builds the same comma-joined IN list as the private overload but matches on iLogoId.
	 */
	public void setUpdateResult(ArrayList<Integer> logoStatus, ArrayList<Integer> levels) {
		if (logoStatus != null && logoStatus.size() > 0) {
			ContentValues cValue = new ContentValues();
			cValue.put("nStatus", 1);

			StringBuffer idList = new StringBuffer("(");
			for (Integer integer : logoStatus) {
				idList.append(integer + ",");
			}
			idList.setCharAt(idList.length() - 1, ')');
			database.execSQL("update tLogos set nStatus = 1 where iLogoId in "
					+ idList.toString() + ";");
		}

	}

	/**
	 * Marks every logo of a level as solved in one transaction; setTransactionSuccessful must come
	 * before endTransaction for the update to commit.
	 */
	public void unlockAllLogos(int levelId) {
		ContentValues values = new ContentValues();
		values.put("nStatus", 1);
		database.beginTransaction();
		int rowCount = database.update(TABLE_LOGOS, values, "nLevelId = " + levelId, null);
		com.solrirel.logoquiz.multiplayergame.network.utility.Utils.debugLog(TAG, "Updated rows Count" + rowCount);
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Walks three cursors ordered by nSortOrder: levels, total logos per level, and solved counts
	 * per level (only levels with at least one solved logo have a row). The level and count
	 * cursors advance together in the loop condition.
	 */
	public ArrayList<Level> getlevels() {
		Cursor cursor = database.rawQuery("select iLevelId,sLevelName,bStatus,nSortOrder from tLevel order by nSortOrder Asc;", null);
		Cursor logoCountCursor = database
				.rawQuery(
						"select count(nStatus),nLevelId,nSortOrder from tLogos,tLevel where tLogos.nLevelId = tLevel.iLevelId group by nLevelId  order by nSortOrder Asc;",
						null);
		logoCountCursor.moveToFirst();
		Cursor answeredCursor = database
				.rawQuery(
						"select count(nStatus),nStatus,nLevelId,nSortOrder from tLogos,tLevel where tLogos.nLevelId = tLevel.iLevelId  group by nLevelId ,nStatus  having nStatus = 1 order by nSortOrder Asc;",
						null);

		ArrayList<Level> levels = new ArrayList<>();

		int totalLogos = 0;
		int totalAnswered = 0;
		int startOffset = 0;
		// answered logos of levels 8 and 13 shift every unlock offset
		if (answeredCursor.moveToFirst()) {
			if (answeredCursor.getInt(2) == 8) {
				startOffset += answeredCursor.getInt(0);
				if (answeredCursor.moveToNext()) {
					if (answeredCursor.getInt(2) == 13) {
						startOffset += answeredCursor.getInt(0);
					}
				}
				answeredCursor.moveToFirst();

			} else if (answeredCursor.getInt(2) == 13) {
				startOffset += answeredCursor.getInt(0);
			}
		}
		// Stepping back from the first row puts the cursor before it, so the loop's first
		// moveToNext lands on row one.
		answeredCursor.moveToPrevious();

		if (cursor.moveToFirst()) {

			// set the levels

			do {
				Level level = new Level();
				level.setId(cursor.getInt(0));
				level.setName(cursor.getString(1));
				level.setLocked(cursor.getInt(2) == 0);
				level.setnSortOrder(cursor.getInt(3));

				// setting levelwise logo counts
				if (logoCountCursor.getInt(1) == level.getId()) {
					totalLogos += logoCountCursor.getInt(0);
				}

				level.setTotalLogos(logoCountCursor.getInt(0));
				// setting answered count

				if (answeredCursor.moveToNext()) {
					if (answeredCursor.getInt(2) == level.getId()) {
						totalAnswered += answeredCursor.getInt(0);
						level.setAnsweredLogos(answeredCursor.getInt(0));
					} else {
						answeredCursor.moveToPrevious();
					}
				}

				// setting level unlock offset
				level.setUnlockOffset(totalLogos / 2 - totalAnswered + startOffset - 8 - 8);
				levels.add(level);

			} while (cursor.moveToNext() && logoCountCursor.moveToNext());

		}

		// Assumes tLevel returned at least one row.
		Level lastlevel = levels.get(levels.size() - 1);

		// The last level's offset is the number of unsolved logos outside it; for example 100
		// total, 70 solved, and a last level with 10 logos and 0 solved give 20. Otherwise
		// MAX_VALUE keeps it from unlocking below.
		if (lastlevel.isLocked() && UserDetails.getInstance(mContext).isLastLevelAvailable()) {
			lastlevel.setUnlockOffset(totalLogos - totalAnswered - lastlevel.getTotalLogos() + lastlevel.getAnsweredLogos());
		} else {
			lastlevel.setUnlockOffset(Integer.MAX_VALUE);
		}

		// Locked levels with an offset of zero or less unlock, but those with a sort order of 11
		// or more also need isLastLevelAvailable; the offset is reset to 0 either way.
		for (Level level : levels) {
			if (level.isLocked() && level.getUnlockOffset() <= 0) {
				if (level.getnSortOrder() >= 11) {
					if (UserDetails.getInstance(mContext).isLastLevelAvailable()) {
						level.setLocked(false);
					}
				} else {
					level.setLocked(false);
				}
				level.setUnlockOffset(0);
			}
		}
		cursor.close();
		logoCountCursor.close();
		answeredCursor.close();
		return levels;
	}

	/**
	 * Columns 1 and 2 are skipped, and every string except the image URL in column 15 is trimmed.
	 */
	public ArrayList<MovieLogo> getAllLevelLogos(int levelId) {
		ArrayList<MovieLogo> movieLogos = new ArrayList<>();

		Cursor cursor = database.query(TABLE_LOGOS, null, "nLevelId = " + levelId, null, null, null, "iLogoId");
		MovieLogo logo;
		if (cursor.moveToFirst()) {
			do {
				logo = new MovieLogo();

				logo.setLogoId(cursor.getInt(0));

				logo.setPlot(cursor.getString(3).trim());
				logo.setnYear(cursor.getInt(4));
				logo.setDirector(cursor.getString(5).trim());
				logo.setActors(cursor.getString(6).trim());
				logo.setAnswer1(cursor.getString(7).trim());
				logo.setAnswer2(cursor.getString(8).trim());
				logo.setAnswer3(cursor.getString(9).trim());
				logo.setHint(cursor.getString(10).trim());
				logo.setImage(cursor.getString(11).trim());
				logo.setnStatus(cursor.getInt(12));
				logo.setsWebsite(cursor.getString(13).trim());
				logo.setnAvailableToBuy(cursor.getInt(14));
				logo.setImageUrl(cursor.getString(15));
				movieLogos.add(logo);

			} while (cursor.moveToNext());

		}
		cursor.close();

		return movieLogos;

	}

	/**
	 * Clears the solved flag on every logo and relocks every level except ids 1 and 8, which are
	 * left untouched.
	 */
	public void resetProgress() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("nStatus", 0);
		database.update(TABLE_LOGOS, contentValues, null, null);
		contentValues.clear();
		contentValues.put("bStatus", 0);
		database.update(TABEL_LEVEL, contentValues, "iLevelId NOT IN (1,8)", null);

	}

	/**
	 * Filters on an Id column and maps positions 1 to 10 in a different order from
	 * getAllLevelLogos; returns null when no row matches.
	 */
	public MovieLogo getLogo(Integer index) {
		Cursor cursor = database.query(TABLE_LOGOS, null, "Id = " + index, null, null, null, null);
		MovieLogo logo = null;
		if (cursor.moveToFirst()) {
			logo = new MovieLogo();
			logo.setLogoId(cursor.getInt(1));
			logo.setCategory(cursor.getInt(10));
			logo.setPlot(cursor.getString(8).trim());
			logo.setAnswer1(cursor.getString(4).trim());
			logo.setAnswer2(cursor.getString(5).trim());
			logo.setAnswer3(cursor.getString(6).trim());
			logo.setHint(cursor.getString(7).trim());
			logo.setImage(cursor.getString(2));
			logo.setAnswerImageUrl(cursor.getString(3).trim());
			logo.setImageUrl(cursor.getString(9));
		}
		cursor.close();
		return logo;
	}

	/**
	 * Returns -1 when lhs has the smaller sort order and 0 otherwise.
	 */
	@SuppressWarnings("unused")
	class LevelComparator implements Comparator<Level> {
		@Override
		public int compare(Level lhs, Level rhs) {
			return ((rhs.getnSortOrder() > lhs.getnSortOrder()) ? -1 : 0);
		}
	}

}
