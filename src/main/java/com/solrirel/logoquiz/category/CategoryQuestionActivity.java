/*
 * Runs one logo question: the logo arrives as the "LOGO" intent extra, the player types a guess,
 * and an edit-distance check scores it as correct, almost correct or incorrect. onCreate loads the
 * player, the database and the logo, then plays an intro animation, and initLogo decodes the
 * image. Guesses from the keyboard, the check button or a paid resolve all go through checkAnswer.
 * On a correct guess it saves the advanced question number and the streak, returns the logo as the
 * activity result, waits for the keyboard to hide, runs startMessageAnimation, and then
 * resetQuestion closes the screen 500 ms later. Hint buttons spend hints stored in UserDetails and
 * fall back to a purchase dialog when too few remain; the static question position and
 * CategoryLogoGridActivity.streakCount are shared across instances.
 */
package com.solrirel.logoquiz.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.logoquiz.JLog;
import com.solrirel.logoquiz.LogoQuizUtil;
import com.solrirel.logoquiz.Player;
import com.solrirel.logoquiz.QuestionsDataSource;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.Typefaces;
import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;
import com.solrirel.logoquiz.paid.facebookutilities.DialogError;
import com.solrirel.logoquiz.paid.facebookutilities.Facebook;
import com.solrirel.logoquiz.paid.facebookutilities.FacebookError;
import com.solrirel.logoquiz.sound.SoundManager;
import com.mibevio.dungeons.Dungeons;
import com.mibevio.dungeons.INotifyPurchase;
import com.mibevio.dungeons.ResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CategoryQuestionActivity extends Activity implements
		View.OnClickListener, INotifyPurchase, IAdListener {

	/**
	 * Class.toString yields "class " followed by the fully qualified name, so every log line from
	 * this activity carries that prefix.
	 */
	private static final String TAG = CategoryQuestionActivity.class
			.toString();
	/**
	 * Result codes returned by LevenshteinDistance.validateAnswer; checkAnswer compares against
	 * them to choose the sound, the icon and the analytics event.
	 */
	private static final int ANSWER_CORRECT = 0;
	private static final int ANSWER_ALMOST_CORRECT = 1;
	private static final int ANSWER_INCORRECT = 2;

	private EditText answerEditText = null;
	private ImageView questionImage = null;
	/**
	 * Static, so the saved question position and the random start series persist between instances
	 * of this activity in the same process; onCreate reloads nNumber from LogoQuizUtil each time.
	 */
	private static Integer nNumber;
	private static Integer nSeries;
	private TextView answerText;
	private MovieLogo logo;
	private SoundManager mSoundManager = null;
	private ImageView answerStatus = null;
	private UserDetails userDetails = null;
	/**
	 * Toggled by each "Later"/"cancel" press in the buy dialogs: the first press only clears it,
	 * the next press resets it and may open GetFreeHintsActivity, so the free-hints screen appears
	 * on every second dismissal.
	 */
	private boolean isFirstAttempt = true;
	/**
	 * One bonus hint is granted each time CategoryLogoGridActivity.streakCount reaches a multiple
	 * of this value on unresolved, first-time correct answers.
	 */
	private static final int hintAwardOffset = 5;
	/**
	 * Hints charged by the trophy resolve, and also the minimum balance needed before the resolve
	 * dialog is offered.
	 */
	private final int resolveCost = 10;
	private ImageView artistLink = null;
	/**
	 * True from a correct answer until the delayed handler in resetQuestion clears it; while true,
	 * onBackPressed does nothing, so the reveal cannot be cut short.
	 */
	private boolean isQuestionAnswered = false;
	private Typeface mTypeface = null;
	private BroadcastReceiver receiver;
	private BroadcastReceiver mReceiver;
	private FrameLayout container = null;
	/**
	 * Letter-reveal state owned by useHints: the count of bolt uses and the partly revealed hint
	 * text.
	 */
	private int totalHintused = 0;
	private StringBuffer hintText = null;
	Animation disAbleAnimation = null;
	private TextView hintsLabel;
	private TextView streak;
	private ImageView categoryLabel;
	private QuestionsDataSource datasource = null;
	String DEVICE_ID = "DEVICE_ID";
	String USER_NAME = "USERNAME";
	private Player player = null;
	private String userName = null;
	private String deviceId = null;
	private Handler timerHandler = null;
	private Animation logoAnim = null;
	private Animation logoAnswerAnim = null;
	private boolean isQuestionUsed = false;
	/**
	 * Set on the first paid plot view so later views of the plot in this activity cost nothing.
	 */
	private boolean isPlotHintUsed = false;
	/**
	 * Created lazily by postLogoOnFacebook; onActivityResult hands every result to it.
	 */
	private Facebook facebook = null;

	/**
	 * Sounds are loaded here, after onCreate, and re-created on each start; any earlier manager is
	 * released first so repeated starts do not stack sound pools. IDs 1 to 3 are the ones played
	 * by checkAnswer, onClick and buyCoins.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		if (mSoundManager != null)
			mSoundManager.release();
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.correct);
		mSoundManager.addSound(2, R.raw.incorrect);
		mSoundManager.addSound(3, R.raw.tap_sound);
		mSoundManager.addSound(4, R.raw.hint_used);
	}

	/**
	 * Setup order matters: the player, the database and the logo must exist before the animation
	 * listeners, initLogo and any click handler read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		userDetails = UserDetails.getInstance(this);

		setContentView(R.layout.movie_logo_layout);

		findViewById(R.id.hint_text).setOnClickListener(this);
		answerEditText = (EditText) findViewById(R.id.category_answer_edittext);
		answerText = (TextView) findViewById(R.id.movie_title);
		mTypeface = Typefaces.get(this, "fonts/Futura.ttf");
		answerText.setTypeface(mTypeface);
		// A stored value of -1 means no saved position, which triggers the random start below.
		nNumber = LogoQuizUtil.getQuestionNumber(this);
		findViewById(R.id.checkAnswer).setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			userName = getIntent().getExtras().getString(USER_NAME);
			deviceId = getIntent().getExtras().getString(DEVICE_ID);

		}
		player = LogoQuizUtil.getPlayer(getApplicationContext(), userName,
				deviceId);

		streak = (TextView) findViewById(R.id.streak);
		streak.setText("" + player.getnStreak());
		categoryLabel = (ImageView) findViewById(R.id.category_label);

		Utils.debugLog(TAG, player.toString());

		// If opening the database throws SQLiteException, a second QuestionsDataSource is built
		// with the flag set to true and opened, which the log reports as recreating the database.
		if (datasource == null) {
			try {
				datasource = new QuestionsDataSource(this, false);
				datasource.open();
			} catch (SQLiteException e) {
				datasource = new QuestionsDataSource(this, true);
				datasource.open();
				Utils.debugLog(TAG, "Recreated the database");
			}
		} else if (!datasource.isOpen()) {
			datasource.open();
		}
		// Without a data source no question can be placed, so the process is terminated outright.
		if (datasource == null) {
			Utils.debugLog(TAG, "Unable to load database");
			System.exit(1);
		}

		// Retrieve Question
		if (nNumber == -1) {
			// Java's % keeps the dividend's sign, hence the abs: with a random value of -7 and 50
			// entries, -7 % 50 is -7, abs gives 7, and both series and number become 7, which is
			// saved as the series.
			nSeries = Math
					.abs(LogoQuizUtil.getRandom()
							% datasource.getNumberOfEntries());
			nNumber = nSeries;
			LogoQuizUtil.setQuestionSeries(this, nSeries);

		} else if (nNumber >= datasource.getNumberOfEntries()) {
			nNumber = 1;
		}
		// The logo shown comes only from the intent extra; nNumber and nSeries are only logged by
		// getLogo.
		logo = getLogo();
		if (!userDetails.isScreenSmall()) {
			CustomLayout.setActivity(this);
		}
		hintsLabel = (TextView) findViewById(R.id.hint_text);
		hintsLabel.setText(String.valueOf(userDetails.getHints()));

		answerStatus = (ImageView) findViewById(R.id.status_icon);
		answerEditText.setTypeface(mTypeface);

		// Fires on the IME Done action or on any key event delivered with the action, such as a
		// hardware Enter key.
		answerEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| event != null) {

							final String triedAnswer = v.getText().toString()
									.trim();
							// The value returned is checkAnswer's isWrong flag, so only a wrong or
							// almost-correct guess reports the action as handled.
							handled = CategoryQuestionActivity.this
									.checkAnswer(triedAnswer, false);
						}
						return handled;
					}
				});

		// This receiver ignores its broadcasts, but it has to stay registered because onDestroy
		// unregisters both receivers without checking.
		this.receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		this.registerReceiver(this.receiver, new IntentFilter("HOMEPRESSED"));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Extends ScreenReceiver with its normal handling kept through super, adding only a log
		// line when the screen turns off.
		this.mReceiver = new ScreenReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Utils.debugLog(TAG, " on Screen Off.....");
				}
			}
		};
		registerReceiver(mReceiver, filter);

		disAbleAnimation = AnimationUtils.loadAnimation(this,
				R.anim.disabled_button_anim);

		artistLink = (ImageView) findViewById(R.id.message);
		artistLink.setOnClickListener(this);
		findViewById(R.id.question).setOnClickListener(this);
		findViewById(R.id.bolt).setOnClickListener(this);
		findViewById(R.id.trophy).setOnClickListener(this);
		// While the intro animation runs, the answer box, hint buttons, sharing buttons and
		// keyboard are hidden and the edit text cannot take focus; at the end they return and the
		// keyboard is forced visible.
		logoAnim = AnimationUtils.loadAnimation(this, R.anim.movie_logo_anim);
		logoAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				hideKeyboard();
				findViewById(R.id.category_answer_layout)
						.setVisibility(View.GONE);
				answerEditText.setFocusable(false);
				answerEditText.setFocusableInTouchMode(false);
				findViewById(R.id.question).setVisibility(View.GONE);
				findViewById(R.id.bolt).setVisibility(View.GONE);
				findViewById(R.id.trophy).setVisibility(View.GONE);
				findViewById(R.id.facebook).setVisibility(View.GONE);
				findViewById(R.id.twitter).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.category_answer_layout).setVisibility(
						View.VISIBLE);
				findViewById(R.id.question).setVisibility(View.VISIBLE);
				findViewById(R.id.bolt).setVisibility(View.VISIBLE);
				findViewById(R.id.trophy).setVisibility(View.VISIBLE);
				answerEditText.setFocusableInTouchMode(true);
				answerEditText.requestFocus();
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				answerEditText.setVisibility(View.VISIBLE);
				findViewById(R.id.facebook).setVisibility(View.VISIBLE);
				findViewById(R.id.twitter).setVisibility(View.VISIBLE);
				// Tap-to-zoom on the logo is wired up only after the intro ends and only on
				// screens that are not large.
				if (!userDetails.isScreenLarge()) {
					findViewById(R.id.movie_icon).setOnClickListener(
							CategoryQuestionActivity.this);
				}

			}
		});
		// The animation is both attached to the layout and started, so it runs immediately rather
		// than waiting for the next layout pass.
		findViewById(R.id.movie_logo_layout).setAnimation(logoAnim);
		logoAnim.start();

		findViewById(R.id.facebook).setOnClickListener(this);
		findViewById(R.id.twitter).setOnClickListener(this);
		hintsLabel.setOnClickListener(this);
		container = new FrameLayout(this);

		// Must come after getLogo and after categoryLabel is found, because initLogo reads both.
		initLogo();

	}

	/**
	 * The first call builds the masked hint from logo.getHint() and shows it; each later call
	 * replaces the first '_' with the letter at the same index of answer1, so the hint must line
	 * up character for character with answer1. With hint "B__K" and answer "BOOK" the second call
	 * gives "BO_K". Every call costs one hint, including the first; callers check the balance
	 * beforehand.
	 */
	private void useHints() {
		if (totalHintused == 0) {
			hintText = new StringBuffer(logo.getHint());
			answerText.setVisibility(View.VISIBLE);
		} else {
			int index = hintText.indexOf("_");
			hintText.setCharAt(index, logo.getAnswer1().charAt(index));
		}
		totalHintused++;
		// Upper-cased before formatting, while the completion test below compares ignoring case.
		answerText.setText(getFormattedHint(hintText.toString().toUpperCase()));
		userDetails.decrementHint(1);
		// Once every letter is revealed, the bolt is made unclickable and dimmed.
		if (hintText.toString().equalsIgnoreCase(logo.getAnswer1())) {
			findViewById(R.id.bolt).setClickable(false);
			findViewById(R.id.bolt).startAnimation(disAbleAnimation);
		}
		hintsLabel.setText(String.valueOf(userDetails.getHints()));
	}

	/**
	 * Releases the previous drawable of the image view, then decodes "logos/" plus the logo's
	 * image from assets using the sample size from getDownSampling; the Rect is passed as the
	 * padding output. An IOException leaves the category label unchanged and sets a null bitmap.
	 */
	private void initLogo() {
		questionImage = (ImageView) findViewById(R.id.movie_icon);
		Utils.unbindDrawables(questionImage);
		Bitmap logoBitmap = null;

		try {
			InputStream in = getAssets().open("logos/" + logo.getImage());
			logoBitmap = BitmapFactory.decodeStream(in, new Rect(10, 10, 10, 10),
					getDownSampling(logo.getImage()));
			in.close();
			categoryLabel.setImageResource(getCategory());
		} catch (IOException e) {
			e.printStackTrace();
		}
		questionImage.setImageBitmap(logoBitmap);
		// An interstitial is requested on every logo load.
		JuneAdManager.showAd(this,
				AdType.ANAdNetAdTypeInterstitial, this);

	}

	/**
	 * Maps logo categories 1 to 21 to label drawables, with 2 and 16 sharing the movies image; any
	 * other value returns 0.
	 */
	private int getCategory() {
		int resorceId = 0;
		switch (logo.getCategory()) {
		case 1:
			resorceId = R.drawable.auto;
			break;
		case 2:
			resorceId = R.drawable.movies;
			break;
		case 3:
			resorceId = R.drawable.celebrity;
			break;
		case 4:
			resorceId = R.drawable.communication;
			break;
		case 5:
			resorceId = R.drawable.leaders;
			break;
		case 6:
			resorceId = R.drawable.computer;
			break;
		case 7:
			resorceId = R.drawable.techguru;
			break;
		case 8:
			resorceId = R.drawable.electronics;
			break;
		case 9:
			resorceId = R.drawable.toy;
			break;
		case 10:
			resorceId = R.drawable.entertainment;
			break;
		case 11:
			resorceId = R.drawable.sports;
			break;
		case 12:
			resorceId = R.drawable.fashion;
			break;
		case 13:
			resorceId = R.drawable.software;
			break;
		case 14:
			resorceId = R.drawable.science;
			break;
		case 15:
			resorceId = R.drawable.retail;
			break;
		case 16:
			resorceId = R.drawable.movies;
			break;
		case 17:
			resorceId = R.drawable.game;
			break;
		case 18:
			resorceId = R.drawable.finance;
			break;
		case 19:
			resorceId = R.drawable.food_drinks;
			break;
		case 20:
			resorceId = R.drawable.internet;
			break;
		case 21:
			resorceId = R.drawable.media;
			break;

		default:
			break;
		}
		return resorceId;
	}

	/**
	 * Plain one-button dialog used by the plot button to show logo.getPlot().
	 */
	private void showHintAlert(String hint) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Hint!");
		builder.setMessage(hint);
		builder.setPositiveButton("Ok",

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads the logo from the "LOGO" serializable extra and also stores it in the field; it
	 * returns null if the extra is missing.
	 */
	private MovieLogo getLogo() {

		Utils.debugLog(TAG, "NUMBER IS : " + nNumber);
		Utils.debugLog(TAG, "SERIES IS : " + nSeries);
		Utils.debugLog(TAG,
				"Number of Entries : " + datasource.getNumberOfEntries());
		logo = (MovieLogo) getIntent().getSerializableExtra("LOGO");
		return logo;
	}

	/**
	 * Returns true unless the guess is correct. isResolved is true only for the trophy resolve,
	 * which passes answer1 itself and so always scores correct; in that case the status icon is
	 * hidden and no streak bonus is given. The guess is lower-cased here because validateAnswer
	 * compares it with lower-cased answers.
	 */
	private boolean checkAnswer(final String triedAnswer,
			final boolean isResolved) {
		boolean isWrong = true;
		answerStatus.setVisibility(View.VISIBLE);

		int validationResult = LevenshteinDistance.validateAnswer(
				triedAnswer.toLowerCase(), logo);
		if (ANSWER_CORRECT == validationResult) {

			// When the logo has an answer image, it replaces the question image with the same
			// downsampling, so the revealed logo appears before the answer text.
			if (logo.getAnswerImageUrl() != null
					&& logo.getAnswerImageUrl().length() > 0) {
				try {
					Utils.unbindDrawables(questionImage);
					InputStream in = getAssets().open("logos/" + logo.getAnswerImageUrl());
					Bitmap logoBitmap = BitmapFactory.decodeStream(in,
							new Rect(10, 10, 10, 10), getDownSampling(logo
									.getAnswerImageUrl()));
					in.close();
					questionImage.setImageBitmap(logoBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The position is advanced and saved before the reveal.
			nNumber++;

			if (nNumber >= datasource.getNumberOfEntries()) {
				nNumber = 1;
			}
			player.incrementStreak();
			LogoQuizUtil.setPlayer(this, player);
			streak.setText("" + player.getnStreak());
			LogoQuizUtil.setQuestionNumber(this, nNumber);
			findViewById(R.id.checkAnswer).setClickable(false);
			disAbleAnimation.start();
			answerEditText.setFocusable(false);
			answerEditText.setFocusableInTouchMode(false);

			mSoundManager.playSound(1);
			isWrong = false;
			isQuestionAnswered = true;
			// The logo goes back to the caller as RESULT_OK data, so the grid can tell which logo
			// was solved.
			setResult(RESULT_OK, new Intent().putExtra("LOGO", logo));
			try {
				FlurryAgent.logEvent("CATEGORY_LOGO_RIGHT");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isResolved) {
				answerStatus.setImageResource(R.drawable.correct_tick);
			} else {
				answerStatus.setVisibility(View.GONE);
			}
			// All hint buttons are disabled so no hints can be spent on a question that is already
			// answered.
			findViewById(R.id.question).setClickable(false);
			findViewById(R.id.bolt).setClickable(false);
			findViewById(R.id.trophy).setClickable(false);
			// Only unresolved logos with status 0 count toward the bonus: the shared counter rises
			// by one per such answer and, at 5, 10 and so on, is reset to 0, one hint is added and
			// a custom toast appears; for example, five such answers in a row give +1 hint.
			if (logo.getnStatus() == 0
					&& !isResolved) {
				CategoryLogoGridActivity.streakCount++;

				if (CategoryLogoGridActivity.streakCount % hintAwardOffset == 0) {
					CategoryLogoGridActivity.streakCount = 0;
					userDetails.incrementHint(1);
					FlurryAgent.logEvent("HINT_WON");
					hintsLabel.setText("" + userDetails.getHints());
					Toast toast = new Toast(this);
					toast.setGravity(Gravity.TOP, 0, 75);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = inflater.inflate(R.layout.hint_won_toast_layout,
							null);
					TextView tv = (TextView) v
							.findViewById(R.id.extra_hint_textview);
					tv.setText("5 in a row!");
					tv.setTypeface(mTypeface);
					TextView tv1 = (TextView) v
							.findViewById(R.id.custom_toast_hint_txtview);
					tv1.setText(" +1 Hint");
					tv1.setTypeface(mTypeface);

					toast.setView(v);
					toast.setDuration(Toast.LENGTH_SHORT);

					toast.show();
				}
			}
			// The resolve listener already subtracted the cost, so the label is refreshed here to
			// show the new balance.
			if (isResolved) {
				hintsLabel.setText("" + userDetails.getHints());
			}

			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// The answer reveal waits until the keyboard is actually gone, or was hidden already.
			ResultReceiver reciver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if (resultCode == InputMethodManager.RESULT_HIDDEN
							|| resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
						startMessageAnimation();

						answerText.setVisibility(View.VISIBLE);
						answerText.setText(logo.getAnswer1());
					}
				}
			};
			// When this call returns false the receiver above may not be called, so the answer
			// text and animation are started directly.
			if (!imm.hideSoftInputFromWindow(answerEditText.getWindowToken(),
					0, reciver)) {
				answerText.setVisibility(View.VISIBLE);
				answerText.setText(logo.getAnswer1());
				startMessageAnimation();
			}

		} else {
			// Any wrong or near guess breaks the shared bonus streak, but the player's saved
			// streak is not touched.
			CategoryLogoGridActivity.streakCount = 0;
			if (userDetails.isVolumeOn()) {
				mSoundManager.playSound(2);
			}
			// Each miss vibrates for 200 ms; the sound plays only when volume is on.
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
			if (ANSWER_INCORRECT == validationResult) {
				answerStatus.setImageResource(R.drawable.wrong_tick);
				try {
					FlurryAgent.logEvent("CATEGORY_LOGO_WRONG");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				answerStatus.setImageResource(R.drawable.almost_icon);
				try {
					FlurryAgent.logEvent("CATEGORY_LOGO_ALMOST_CORRECT");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isWrong;
	}

	/**
	 * Goes back to the grid 500 ms after the reveal ends. The handler clears isQuestionAnswered,
	 * which re-enables back navigation.
	 */
	private void resetQuestion() {

		if (timerHandler == null) {
			timerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					isQuestionAnswered = false;
					onBackPressed();
				}
			};
		}
		timerHandler.sendMessageDelayed(new Message(), 500);

	}

	/**
	 * Sequence: the footer slides in and, as it starts, the logo answer animation runs. When the
	 * footer animation ends, the footer is hidden and the return to the grid is scheduled.
	 */
	private void startMessageAnimation() {

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.toast_push_from_bottom);
		answerEditText.setText("");
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
				findViewById(R.id.category_answer_layout).setVisibility(
						View.GONE);
				findViewById(R.id.question)
						.setAnimation(disAbleAnimation);
				findViewById(R.id.bolt)
						.setAnimation(disAbleAnimation);
				findViewById(R.id.trophy).startAnimation(disAbleAnimation);
				answerEditText.setVisibility(View.GONE);
				// Loaded once and reused, with the listener replaced on each call; on large
				// screens the no-op dummy animation is used instead of the answer animation.
				if (logoAnswerAnim == null) {

					logoAnswerAnim = AnimationUtils
							.loadAnimation(
									CategoryQuestionActivity.this,
									userDetails.isScreenLarge() ? R.anim.dummy
											: R.anim.movie_logo_answer_anim);
				}
				logoAnswerAnim
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								hideKeyboard();
								findViewById(R.id.category_answer_layout)
										.setVisibility(View.GONE);
								answerEditText.setFocusable(false);
								answerEditText.setFocusableInTouchMode(false);
								findViewById(R.id.question).setVisibility(
										View.GONE);
								findViewById(R.id.bolt).setVisibility(
										View.GONE);
								findViewById(R.id.trophy).setVisibility(
										View.GONE);
								findViewById(R.id.facebook).setVisibility(
										View.GONE);
								findViewById(R.id.twitter).setVisibility(
										View.GONE);

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								findViewById(R.id.category_answer_layout)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.question).setVisibility(
										View.VISIBLE);
								findViewById(R.id.bolt).setVisibility(
										View.VISIBLE);
								findViewById(R.id.trophy).setVisibility(
										View.VISIBLE);
								answerEditText.setFocusableInTouchMode(true);
								answerEditText.requestFocus();
								getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.toggleSoftInput(
										InputMethodManager.SHOW_IMPLICIT, 0);
								answerEditText.setVisibility(View.VISIBLE);
								findViewById(R.id.facebook).setVisibility(
										View.VISIBLE);
								// Unlike the intro, the twitter button comes back here only on
								// screens that are not small.
								if (!userDetails.isScreenSmall()) {
									findViewById(R.id.twitter).setVisibility(
											View.VISIBLE);
								}
								if (!userDetails.isScreenLarge()) {
									findViewById(R.id.movie_icon)
											.setOnClickListener(
													CategoryQuestionActivity.this);
								}

							}
						});
				findViewById(R.id.movie_logo_layout).setAnimation(
						logoAnswerAnim);
				logoAnswerAnim.start();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				// Hiding the footer and scheduling the close both wait for the footer animation to
				// end.
				findViewById(R.id.footer_layout).setVisibility(View.GONE);
				resetQuestion();
			}
		});
		View view = findViewById(R.id.footer_layout);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);

	}

	/**
	 * Background music restarts only while the user's volume setting is on; onPause asks Utils to
	 * check playback again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (userDetails.isVolumeOn()) {
			Utils.startBackGroundMusic(this);
		}
	}

	/**
	 * Back is swallowed on key down so that onKeyUp handles it once, through onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Computes a sample size from the image bounds alone. The asset is opened separately from the
	 * caller's stream because a stream read for bounds cannot be reused for decoding. logo_size
	 * must be a numeric string resource, or Integer.valueOf throws. Example: a 600x400 logo with
	 * logo_size 200 gives 600 / 200 = 3, and the decoder may round that down to the nearest power
	 * of two, 2.
	 */
	private BitmapFactory.Options getDownSampling(String resourceName) {

		int maxSize = Integer.valueOf(getResources().getString(
				R.string.logo_size));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Only the bounds are decoded; a logo that fails to open keeps them at 0
		try {
			InputStream in = getAssets().open("logos/" + resourceName);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int width = options.outWidth;
		int height = options.outHeight;
		// Integer division. Logos smaller than maxSize give 0, and BitmapFactory treats any
		// inSampleSize of 1 or less as full size.
		int inSampleSize = (width > height ? width : height) / maxSize;

		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inSampleSize = inSampleSize;
		return options1;
	}

	/**
	 * Recursively detaches background drawable callbacks and removes child views. AdapterView
	 * subclasses throw UnsupportedOperationException from removeAllViews, which is why that call
	 * is guarded. For the question ImageView, which is not a ViewGroup, only its background is
	 * detached.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);

		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {

			}

		}
	}

	/**
	 * Puts a space after each '_' so adjacent blanks stay visible as separate letters: "B__K"
	 * becomes "B_ _ K".
	 */
	private String getFormattedHint(String hint) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < hint.length(); i++) {
			if (hint.charAt(i) == '_') {
				buffer.append(hint.charAt(i) + " ");
			} else {
				buffer.append(hint.charAt(i));
			}
		}

		return buffer.toString();

	}

	/**
	 * Dispatches every button on the screen; the hint buttons spend from the UserDetails balance
	 * and fall back to buyCoins when it is too low.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the hint counter opens a purchase dialog like buyCoins with different labels; it
		// needs a network connection and registers this activity as a purchase listener each time
		// it is shown.
		case R.id.hint_text: {
			if (LogoQuizUtil
					.isNetworkAvailable(getApplicationContext())) {
				try {
					FlurryAgent.logEvent("INAPP_PACKAGE_1_CLICKED");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSoundManager.playSound(3);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setPositiveButton("Later",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Same alternation as in buyCoins: the free-hints screen opens on every
						// second "Later", and only while at least one of sharing, tweeting or
						// rating is still undone.
						if (isFirstAttempt) {
							isFirstAttempt = false;
						} else {
							isFirstAttempt = true;
							if (!userDetails.isFacebookShared()
									|| !userDetails.isTwitted()
									|| !userDetails.isAppRated()) {
								startActivity(new Intent(
										CategoryQuestionActivity.this,
										GetFreeHintsActivity.class));
								overridePendingTransition(
										R.anim.push_from_bottom, R.anim.dummy);
							}
						}
					}
				});
				alert.setNegativeButton("Ok",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(
								CategoryQuestionActivity.this, Dungeons.class);
						intent.putExtra("SHOW_DIALOG", true);
						intent.putExtra("INAPP_TYPE", 1);
						startActivity(intent);

					}
				});
				alert.setNeutralButton("get Full Version!",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FlurryAgent.logEvent("BUY_FULL_CLICKED");
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ getPackageName() + ".paid")));

							}
						});
				alert.setTitle("Buy Hints!");
				alert.setMessage("Either buy one pack of 30 hints for $0.99  Or "
						+ "Upgrade to Full version for better rewards (earn a hint for two correct answers ,100 hints to start with and 5 hints to resolve a icon!)");

				alert.create().show();
				ResponseHandler.addPurchaseListner(this);
			} else {
				Toast.makeText(
						getApplicationContext(),
						"No Internet!. You require internet to buy hints. Please check your internet and try again.",
						Toast.LENGTH_LONG).show();
			}

			break;
		}
		// The zoom dialog decodes the logo at full size, without downsampling, and tapping the
		// zoomed view closes the dialog and recycles that bitmap.
		case R.id.movie_icon: {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.zoom_layout, null);
			final ImageView im = (ImageView) view
					.findViewById(R.id.zoom_movie_icon);

			try {
				InputStream in = getAssets().open("logos/" + logo.getImage());
				final Bitmap logoBitmap = BitmapFactory.decodeStream(in);
				in.close();
				im.setImageBitmap(logoBitmap);

				final Dialog dialog = new Dialog(this);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(view);
				dialog.show();
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						Utils.unbindDrawables(view);
						logoBitmap.recycle();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		}
		case R.id.twitter: {
			sendTweet();
			break;
		}
		case R.id.facebook: {
			postLogoOnFacebook();
			break;
		}
		case R.id.question: {

			if (userDetails.getHints() >= 1) {
				showHintAlert(logo.getPlot());

				// The plot hint is charged only the first time in this activity's life.
				// isPlotHintUsed is not cleared when the next question loads. At least one hint is
				// still required to view it.
				if (!isPlotHintUsed) {
					v.startAnimation(disAbleAnimation);
					userDetails.decrementHint(1);
					isPlotHintUsed = true;
				}
				hintsLabel.setText("" + userDetails.getHints());
				FlurryAgent.logEvent("HINT_CONSUMED_BOLT");
			} else {
				buyCoins();
			}
			break;
		}
		case R.id.bolt: {
			// The bolt needs at least one hint; useHints charges it.
			if (userDetails.getHints() >= 1) {
				useHints();
				FlurryAgent.logEvent("HINT_CONSUMED_PLOT");
			} else {
				buyCoins();
			}

			break;
		}
		case R.id.trophy: {
			// The dialog's positive button is labelled "Cancel", so any button other than
			// BUTTON_POSITIVE resolves: the cost is taken first and then answer1 is checked as an
			// already resolved answer.
			if (userDetails.getHints() >= resolveCost) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				DialogInterface.OnClickListener resolveListner = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							dialog.cancel();
						} else {
							userDetails.decrementHint(resolveCost);
							checkAnswer(logo.getAnswer1(), true);
						}
					}
				};

				builder.setPositiveButton("Cancel", resolveListner);
				builder.setNegativeButton("Resolve", resolveListner);

				builder.setTitle("Resolve!");
				builder.setMessage("Solve this question for " + resolveCost
						+ " hints?");
				builder.create().show();
				FlurryAgent.logEvent("RESOLVE_CLICKED");
			} else {
				buyCoins();
			}
			break;
		}
		// Uses the same trimmed text and the same path as the keyboard Done action.
		case R.id.checkAnswer: {
			final String triedAnswer = answerEditText.getText().toString()
					.trim();
			checkAnswer(triedAnswer, false);
			break;
		}
		}

	}

	/**
	 * Posts straight away if a session is valid; otherwise it requests the publish_stream
	 * permission, and postMessage runs only when authorization completes. The authorization result
	 * reaches the client through onActivityResult.
	 */
	private void postLogoOnFacebook() {
		if (facebook == null) {
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		}

		Facebook.DialogListener facebookCallback = new Facebook.DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				Utils.debugLog(TAG, "onFacebookError");
			}

			@Override
			public void onError(DialogError e) {
				Utils.debugLog(TAG, "onError");
			}

			@Override
			public void onComplete(Bundle values) {
				Utils.debugLog(TAG, "onComplete");
				postMessage();
			}

			@Override
			public void onCancel() {
				Utils.debugLog(TAG, "onCancel");
			}
		};

		if (facebook.isSessionValid()) {
			postMessage();
		} else {

			facebook.authorize(this, new String[] { "publish_stream" },
					facebookCallback);
		}

	}

	/**
	 * Opens the stream.publish feed dialog with the logo's image URL as the picture; a "post_id"
	 * in the result means the post went through, and anything else is logged as cancelled.
	 */
	private void postMessage() {
		Bundle parameters = new Bundle();
		parameters.putString("caption", "Can you help me guess this movie?");
		parameters.putString("link", "https://play.google.com/store/apps/details?id=" + getPackageName());
		parameters.putString("description",
				"Get IcoMania for free on your Android phone/tab");
		parameters.putString("picture", logo.getImageUrl());
		parameters.putString("name", getResources().getString(R.string.app_name));

		facebook.dialog(this, "stream.publish", parameters,
				new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {

						Utils.debugLog(TAG,
								"FACEBOOK FacebookError" + e.getMessage());
					}

					@Override
					public void onError(DialogError e) {
						Utils.debugLog(TAG, "FACEBOOK DialogError"
								+ e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						if (values.containsKey("post_id")) {
							Utils.debugLog(TAG, "FACEBOOK onComplete");

						} else {
							Utils.debugLog(TAG, "FACEBOOK Cancelled");
						}
					}

					@Override
					public void onCancel() {
						Utils.debugLog(TAG, "FACEBOOK onCancel");
					}
				});

	}

	/**
	 * Looks for the Twitter app's post activity among the handlers of an image share intent and
	 * sends the text and image to it directly. If none is found, the tweet web intent opens with
	 * URL-encoded text; if launching fails with ActivityNotFoundException, a web intent with
	 * unencoded text is opened instead.
	 */
	private void sendTweet() {
		try {

			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.setType("image/jpeg");
			final PackageManager pm = getPackageManager();
			final List<ResolveInfo> activityList = pm.queryIntentActivities(
					intent, 0);
			boolean isTweeted = false;

			for (int i = 0, len = activityList.size(); i < len; i++) {
				final ResolveInfo app = activityList.get(i);

				if ("com.twitter.android.PostActivity"
						.equals(app.activityInfo.name)) {
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					final Intent intent1 = new Intent(Intent.ACTION_SEND);
					intent1.addCategory(Intent.CATEGORY_LAUNCHER);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent1.setComponent(name);
					intent1.setType("image/*");
					intent1.putExtra(
							Intent.EXTRA_TEXT,
							"Can you help me guess this? "
									+ logo.getImageUrl()
									+ " Get icoMania for free at http://link.example/get");
					final File myImageFile = new File(logo.getImageUrl());
					intent1.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(myImageFile));
					isTweeted = true;
					startActivity(intent1);
					break;
				}
			}
			if (isTweeted == false) {

				String tweetUrl = null;
				try {
					tweetUrl = "https://twitter.com/intent/tweet?button_hashtag=guessthemovie&text="
							+ URLEncoder.encode("Can you help me guess this?"
									+ logo.getImageUrl()
									+ "  Get icoMania for free at http://link.example/get",
									"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse(tweetUrl);
				final Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent1);
			}
		} catch (ActivityNotFoundException e) {
			Utils.debugLog(TAG, "no twitter native");
			e.printStackTrace();
			String tweetUrl = "https://twitter.com/intent/tweet?text=Can you help me guess this?&button_hashtag=icomania&url="
					+ logo.getImageUrl()
					+ "  Get icoMania for free at http://link.example/get";
			Uri uri = Uri.parse(tweetUrl);
			final Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent1);
		}

	}

	/**
	 * Shown whenever a hint action lacks enough hints; it offers a hint pack through Dungeons, the
	 * paid app in the store, or "cancel", which follows the same every-second-dismissal rule as
	 * the hint counter dialog. Without a network only a toast appears.
	 */
	private void buyCoins() {
		if (LogoQuizUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				FlurryAgent.logEvent("INAPP_PACKAGE_1_CLICKED");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSoundManager.playSound(3);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setPositiveButton("cancel",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if (isFirstAttempt) {
						isFirstAttempt = false;
					} else {
						isFirstAttempt = true;
						if (!userDetails.isFacebookShared()
								|| !userDetails.isTwitted()
								|| !userDetails.isAppRated()) {
							startActivity(new Intent(
									CategoryQuestionActivity.this,
									GetFreeHintsActivity.class));
							overridePendingTransition(R.anim.push_from_bottom,
									R.anim.dummy);
						}

					}
				}
			});
			alert.setNegativeButton("Buy hints!",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(CategoryQuestionActivity.this,
							Dungeons.class);
					intent.putExtra("SHOW_DIALOG", true);
					intent.putExtra("INAPP_TYPE", 1);
					startActivity(intent);

				}
			});
			alert.setNeutralButton("get Full Version!", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					FlurryAgent.logEvent("BUY_FULL_CLICKED");
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName() + ".paid")));

				}
			});
			alert.setTitle("Short on hints!");
			alert.setMessage("Either buy one pack of 30 hints for $0.99  OR "
					+ "Upgrade to the full version for better rewards (earn a hint for two correct answers, 100 hints to start with and 5 hints to resolve an icon!)");

			alert.create().show();
			ResponseHandler.addPurchaseListner(this);
		} else {
			Toast.makeText(
					getApplicationContext(),
					"No Internet!. You require internet to buy hints. Please check your internet and try again.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Hides the soft keyboard attached to the answer field's window; used as the logo animations
	 * start.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
	}

	/**
	 * Static helper used only for answer matching. It returns the result codes of the outer class
	 * and expects a lower-case guess.
	 */
	public static class LevenshteinDistance {

		private static int minimum(int a, int b, int c) {
			return Math.min(Math.min(a, b), c);
		}

		/**
		 * A guess within one edit of answer1, or of answer2 or answer3 when they are not empty, is
		 * correct. Otherwise it is almost correct if its distance is at most 40% of the length of
		 * any compared answer. Example with answer1 "pepsi": "pepsy" is distance 1 and correct;
		 * "pxpsy" is distance 2, 2/5 = 40% and almost correct; "abc" is distance 5, 100% and
		 * incorrect. An empty or null guess is incorrect.
		 */
		public static int validateAnswer(String triedAnswer, MovieLogo logo) {
			int result = ANSWER_INCORRECT;
			if (triedAnswer == null || triedAnswer.length() <= 0) {
				result = ANSWER_INCORRECT;
			} else {

				float minDistance = computeLevenshteinDistance(triedAnswer,
						logo.getAnswer1().toLowerCase());
				Utils.debugLog(TAG,
						"min distabce 1 ::" + minDistance + "  % "
								+ ((minDistance / logo.getAnswer1().length()) * 100));
				if (minDistance <= 1) {
					return ANSWER_CORRECT;
				}

				// 100 marks an alternative answer that was not compared, so the 40% test below
				// skips it.
				float minDistance1 = 100;
				float minDistance2 = 100;
				if (logo.getAnswer2().length() > 0) {
					minDistance1 = computeLevenshteinDistance(triedAnswer, logo
							.getAnswer2().toLowerCase());
					Utils.debugLog(TAG, "min distabce 2 ::" + minDistance1);
					if (minDistance1 <= 1) {

						return ANSWER_CORRECT;
					}

				}

				if (logo.getAnswer3().length() > 0) {
					minDistance2 = computeLevenshteinDistance(triedAnswer, logo
							.getAnswer3().toLowerCase());
					Utils.debugLog(TAG, "min distabce 1 ::" + minDistance2);
					if (minDistance2 <= 1) {
						return ANSWER_CORRECT;
					}

				}
				if (((minDistance / logo.getAnswer1().length()) * 100) <= 40
						|| (minDistance1 != 100 && ((minDistance1 / logo
								.getAnswer2().length()) * 100) <= 40)
						|| (minDistance2 != 100 && ((minDistance2 / logo
								.getAnswer3().length()) * 100) <= 40)) {

					result = ANSWER_ALMOST_CORRECT;
				}
			}
			return result;

		}

		/**
		 * Classic dynamic-programming edit distance: cell [i][j] holds the edits between the first
		 * i characters of str1 and the first j characters of str2, taking the minimum of a
		 * deletion, an insertion or a substitution that costs 0 when the characters match. "cat"
		 * against "cut" gives 1. An empty str2 returns 2 whatever str1 is, so an empty answer
		 * never counts as within one edit.
		 */
		public static int computeLevenshteinDistance(CharSequence str1,
				CharSequence str2) {
			int result = 2;
			if (str2.length() > 0) {

				int[][] distance = new int[str1.length() + 1][str2.length() + 1];

				for (int i = 0; i <= str1.length(); i++) {
					distance[i][0] = i;
				}
				for (int j = 1; j <= str2.length(); j++) {
					distance[0][j] = j;
				}

				for (int i = 1; i <= str1.length(); i++) {
					for (int j = 1; j <= str2.length(); j++) {
						distance[i][j] = minimum(
								distance[i - 1][j] + 1,
								distance[i][j - 1] + 1,
								distance[i - 1][j - 1]
										+ ((str1.charAt(i - 1) == str2
												.charAt(j - 1)) ? 0 : 1));
					}
				}

				result = distance[str1.length()][str2.length()];
			}
			return result;
		}
	}

	/**
	 * Ignored while a correct answer is being revealed; resetQuestion clears the flag just before
	 * calling here, and only then are finish, the slide transition and the analytics event
	 * applied.
	 */
	@Override
	public void onBackPressed() {
		if (!isQuestionAnswered) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			try {
				FlurryAgent.logEvent("LEVEL_CLOSED");
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Ends the analytics session begun in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		JLog.d(TAG, "On Stop");
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Drops the references to the main views so they can be collected once the activity is
	 * destroyed.
	 */
	private void releaseObjects() {

		answerEditText = null;
		questionImage = null;
		answerText = null;
		answerStatus = null;
	}

	/**
	 * Undoes onCreate and onStart: both receivers are unregistered, the sound manager is released,
	 * and the logo image and the whole layout tree have their drawables and children detached
	 * before garbage collection is requested.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.debugLog(TAG, "Ond destroy....");
		unregisterReceiver(receiver);
		unregisterReceiver(mReceiver);
		unbindDrawables(questionImage);
		logo = null;
		mSoundManager.release();
		mSoundManager = null;
		unbindDrawables(findViewById(R.id.movie_logo_parent_layout));
		releaseObjects();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.checkMusicPlaysbackStatus(getApplicationContext());
	}

	/**
	 * Purchase callback: adds a 30-hint pack and marks ads as removed, then updates the hint label
	 * through runOnUiThread so the view is changed on the UI thread whatever thread delivers the
	 * callback.
	 */
	@Override
	public void OnPurchaseComplete() {
		UserDetails.getInstance(this).incrementHint(30);
		UserDetails.getInstance(this).setAdRemoved();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				hintsLabel.setText(String.valueOf(UserDetails.getInstance(
						CategoryQuestionActivity.this).getHints()));
			}
		});

	}

	/**
	 * Passes every result to the client's authorizeCallback, which completes the authorization
	 * started in postLogoOnFacebook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Listener callbacks for the interstitial requested in initLogo; none of them act on the ad.
	 */
	@Override
	public void adShown() {

	}

	@Override
	public void adClicked() {

	}

	@Override
	public void adCancelled() {

	}
}
