package com.solrirel.logoquiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the question database from the SQL data file in assets, and keeps it open for
 * QuestionsDataSource.
 */
public class DBHelper {

	private static final String DATABASE_NAME = "logoquiz.db";
	private static final String DATA_FILE = "logoquiz.sql";

	private static SQLiteDatabase staticDb = null;

	/**
	 * The database file of the running app. It is found without a Context, because
	 * QuestionsDataSource opens the old database before it rebuilds it.
	 */
	private static File databaseFile() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return app.getDatabasePath(DATABASE_NAME);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the database when it is missing, or anew when force is true.
	 */
	public static synchronized void createDatabaseIfNotExists(Context context, boolean force) throws IOException {
		File file = databaseFile();
		if (file.exists() && !force) {
			return;
		}
		if (staticDb != null) {
			staticDb.close();
		}
		SQLiteDatabase.deleteDatabase(file);
		file.getParentFile().mkdirs();

		InputStream in = context.getAssets().open(DATA_FILE);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		in.close();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.beginTransaction();
		try {
			for (String statement : data.toString("UTF-8").split(";\n")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The open database; it is opened again after QuestionsDataSource.close() closed it.
	 */
	public static synchronized SQLiteDatabase getStaticDb() {
		if (staticDb == null || !staticDb.isOpen()) {
			staticDb = SQLiteDatabase.openDatabase(databaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
		return staticDb;
	}
}
