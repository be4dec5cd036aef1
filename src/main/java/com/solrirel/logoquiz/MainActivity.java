/*
 * Runs the app's start screen: a fullscreen splash layout whose new-game button opens either the
 * category list or a forwarded category question, and whose rate icon opens the store listing. On
 * first creation it may launch PopupActivity for the user's details and record that this was done.
 * It registers two receivers in onCreate and unregisters both in onDestroy: one stops background
 * music when the screen turns off, and one finishes this activity on the "HOMEPRESSED" broadcast.
 * onStart builds the SoundManager that onClick plays and onStop releases, and onResume starts
 * music when UserDetails has volume on.
 */
package com.solrirel.logoquiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.category.CategoriesPlayActivity;
import com.solrirel.logoquiz.category.CategoryQuestionActivity;
import com.solrirel.logoquiz.category.ScreenReceiver;
import com.solrirel.logoquiz.category.UserDetails;
import com.solrirel.logoquiz.sound.SoundManager;

public class MainActivity extends Activity implements View.OnClickListener {

	public static String USER_NAME = "USERNAME";
	public static String DEVICE_ID = "DEVICE_ID";
	private SoundManager mSoundManager;

	private Button newgame_imageview;

	private Button scores_imageview;

	private Boolean userDetailsSet = true;

	/**
	 * Static, so it survives re-creation of this activity within one process;
	 * AppRater.app_launched therefore runs once per process, not on every onCreate.
	 */
	private static boolean doneOnce = false;

	private ImageView rate;

	ScreenReceiver mReceiver;

	private BroadcastReceiver receiver;

	private static final String TAG = MainActivity.class.toString();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		setContentView(R.layout.splash);
		rate = (ImageView) findViewById(R.id.rate);
		rate.setOnClickListener(this);
		newgame_imageview = (Button) findViewById(R.id.newgame_imageview);
		newgame_imageview.setOnClickListener(this);
		if (!doneOnce) {
			AppRater.app_launched(this);
			doneOnce = true;
		}
		JLog.d(TAG, "OnCreate()");

		userDetailsSet = LogoQuizUtil.getUserDetailsSet(getApplicationContext());

		// The popup is launched for a result, but the flag is saved right away from
		// setUserDetailsSet's return value, without waiting for the user to close it.
		if (!userDetailsSet) {
			Intent popup = new Intent(MainActivity.this, PopupActivity.class);
			// The cast matters because PopupActivity reads this with getByte; an int extra would
			// make getByte return its default 0, which opens the settings popup instead of type 2.
			popup.putExtra("POPUP_TYPE", (byte) 2);
			startActivityForResult(popup, 1);
			userDetailsSet = LogoQuizUtil.setUserDetailsSet(getApplicationContext());
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);


		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size bits; every branch
		// only logs, and any other size, such as extra large, reaches the last branch.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			JLog.d(TAG,"Large Screen");

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			JLog.d(TAG,"Normal Screen");

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			JLog.d(TAG,"small Screen");
		} else {
			JLog.d(TAG,"Neithr Large,small or normal Screen");
		}
		
		JLog.d(TAG,"Density"+metrics.toString());
		JLog.d(TAG,"Density"+metrics.density);
		JLog.d(TAG,"Density DPI"+metrics.densityDpi);
		
		// Screen on/off broadcasts are delivered only to receivers registered in code, which is
		// why this receiver is registered here and not declared statically.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					com.solrirel.logoquiz.multiplayergame.network.utility.Utils.debugLog(TAG," on Screen Off.....");
					com.solrirel.logoquiz.multiplayergame.network.utility.Utils.stopBackgroundMusic();
				}
			}
		};
		registerReceiver(mReceiver, filter);
		
		/* Finish this activity when the HOMEPRESSED broadcast is received */
		
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				MainActivity.this.finish();
			}
		};
		
		// onBackPressed sends this action, so this activity and any other one listening for it
		// finish together.
		registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		JLog.d(TAG, "OnStart()");
		
		// While this activity is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A new SoundManager is built on every onStart and released in onStop; sound id 1 is the
		// tap that onClick plays.
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.tap_sound);

	}

	@Override
	public void onStop() {
		super.onStop();

		JLog.d(TAG, "OnStop()");

		FlurryAgent.onEndSession(this);
		mSoundManager.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		JLog.d(TAG, "OnPause()");

		com.solrirel.logoquiz.multiplayergame.network.utility.Utils.checkMusicPlaysbackStatus(getApplicationContext());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; PopupActivity sets RESULT_OK with a "username" extra only
		// when closed from the details popup, the only one with a name field.
		if (resultCode == RESULT_OK) {
			sUserName = data.getStringExtra("username");
			sDevice_Id = LogoQuizUtil.getUniqueIdFromDevice(getApplicationContext());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			JLog.d(TAG, "OnResume()");
			// Any exception while reading UserDetails or starting music is printed and the resume
			// continues.
			UserDetails userDetails = UserDetails.getInstance(MainActivity.this);
			if(userDetails.isVolumeOn())
			com.solrirel.logoquiz.multiplayergame.network.utility.Utils.startBackGroundMusic(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver registered in onCreate is unregistered here; unregistering one that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		JLog.d(TAG, "onDestroy()");
		newgame_imageview = null;
		scores_imageview = null;
		settingsImageView = null;
		mSoundManager.release();
		mSoundManager = null;
		userDetailsSet = true;
		sUserName = null;
		sDevice_Id = null;
		sAnswer = null;
		sAnswerFilename = null;
		receiver=null;
		unregisterReceiver(mReceiver);
	}

	private ImageView settingsImageView;

	private String sUserName;

	private String sDevice_Id;

	private String sAnswer;

	private String sAnswerFilename;

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; the null checks keep a click arriving after onDestroy
		// has cleared these fields from throwing.
		if (newgame_imageview != null && v.getId() == newgame_imageview.getId()) {
			JLog.d(TAG, "New Game");
			System.out.println("AARAMWIAR");
			mSoundManager.playSound(1);
			// Read from the Intent that started this activity; it is false when the extra is
			// absent.
			boolean isGameInCategory = getIntent().getBooleanExtra(
					"isGameInCategory", false);

			// When launched from a category game, the "LOGO" extra is forwarded unchanged to
			// CategoryQuestionActivity in a new task; otherwise the levels list opens.
			if (isGameInCategory) {
				Intent i = new Intent(MainActivity.this,
						CategoryQuestionActivity.class);
				i.putExtra("LOGO", getIntent().getSerializableExtra("LOGO"));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.push_from_top,
						R.anim.pull_from_bottom);
			} else {
				startActivity(new Intent(MainActivity.this, CategoriesPlayActivity.class));
			}
			// Runs after either branch, so in the category branch it follows the transition set
			// just above.
			overridePendingTransition(R.anim.pull_right_out,
					R.anim.pull_right_in);

		} else if (scores_imageview != null && v.getId() == scores_imageview.getId()) {

			overridePendingTransition(R.anim.pull_right_out,
					R.anim.pull_right_in);

		} else if (R.id.rate==v.getId())
		{
			Intent intent=new Intent(Intent.ACTION_VIEW);
			// Built from the running package name, so the link always targets this app's own
			// listing.
			Uri data=Uri.parse("https://play.google.com/store/apps/details?id="+this.getPackageName());
			intent.setData(data);
			startActivity(intent);
		}
	}


	@Override
	public void onBackPressed() {
		// Finishes, then broadcasts HOMEPRESSED so other activities listening for it close, then
		// ends the process; the broadcast is sent before the process is killed.
		finish();
		sendBroadcast(new Intent("HOMEPRESSED"));
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	
	
}
