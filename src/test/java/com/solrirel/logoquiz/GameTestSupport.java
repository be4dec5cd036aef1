/*
 * Base class for the Robolectric tests. The @Before method sets the static fields of several
 * classes back to null by reflection so each test sees a fresh install, sets billing to unpaid,
 * and registers media info for every raw sound so MediaPlayer can prepare it. The helpers start
 * activities, read started intents and view text, reach private fields, switch connectivity and
 * poll the main looper.
 */
package com.solrirel.logoquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibevio.dungeons.BillingService;
import com.mibevio.dungeons.ResponseHandler;
import com.solrirel.logoquiz.category.MovieLogo;
import com.solrirel.logoquiz.category.UserDetails;
import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * What every test of the game starts from: a new install (the process-wide singletons of the
 * last test dropped), playable sounds, and the network up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

	protected Context context;

	@Before
	public void newInstall() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The shared database is closed before its field is cleared, so the old connection is not
		// left open when the next getStaticDb call opens a new one.
		SQLiteDatabase db = (SQLiteDatabase) staticField(DBHelper.class, "staticDb").get(null);
		if (db != null && db.isOpen())
			db.close();
		// Each pair names a class and one of its private static fields; a renamed field makes
		// every test fail with NoSuchFieldException from staticField.
		for (Object[] field : new Object[][] { { DBHelper.class, "staticDb" },
				{ UserDetails.class, "instance" }, { Player.class, "_instance" },
				{ Utils.class, "player" }, { Utils.class, "progress" },
				{ ResponseHandler.class, "mPurchaseListner" }, { ResponseHandler.class, "sPurchaseObserver" } })
			staticField((Class<?>) field[0], (String) field[1]).set(null, null);
		// Tests that need paid answers turn them on themselves.
		BillingService.setAnswersPaid(false);
		// Each sound gets a 1000 ms media entry keyed by its android.resource URI; without one the
		// shadow player has no data for that source.
		for (int sound : new int[] { R.raw.tap_sound, R.raw.correct, R.raw.incorrect, R.raw.hint_used,
				R.raw.short_achievement, R.raw.background_music })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ context.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, post-create, resume and visible in that order, so the returned
		// activity is on screen.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The logos of a level, as the game reads them.
	 */
	protected ArrayList<MovieLogo> logos(int levelId) {
		QuestionsDataSource dataSource = new QuestionsDataSource(context, false);
		dataSource.open();
		ArrayList<MovieLogo> logos = dataSource.getAllLevelLogos(levelId);
		dataSource.close();
		return logos;
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
	 * is not found.
	 */
	protected static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected static Field staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	protected void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile both get the same state, so a check of either type sees it.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Runs the main looper until done holds, while the app's own threads work.
	 */
	protected static void idleUntil(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of idling plus a 10 ms sleep, so about five seconds before the
		// AssertionError.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
