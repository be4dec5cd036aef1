/*
 * onCreate picks a layout from the POPUP_TYPE extra and fills it: it plays an achievement sound
 * for types 3 and 5, reads the volume state for type 0, and credits hints to UserDetails for type
 * 4. onClick then handles taps. Closing returns the typed user name when a name field exists. The
 * sound toggle flips the volume flag in UserDetails and may stop music. Reset asks for
 * confirmation and wipes progress on a worker thread. Support opens a mail chooser with device
 * details. The sound and userDetails fields are filled only for type 0, and the sound handler
 * relies on them.
 */
package com.solrirel.logoquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.category.UserDetails;

/**
 * One activity shows several popups chosen by the byte extra POPUP_TYPE: 3 for a category unlock,
 * 0 for settings, 2 for the user's details, 4 for a gift and 5 for a full page.
 */
public class PopupActivity extends Activity implements View.OnClickListener {

	/**
	 * Set only when POPUP_TYPE is 0; the R.id.sound case in onClick reads both fields.
	 */
	private ImageView sound = null;
	private UserDetails userDetails = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null when the intent has no extras, which would throw here; a missing or
		// non-byte key gives 0, the settings popup.
		byte POPUP_TYPE = getIntent().getExtras().getByte(
				"POPUP_TYPE");

		// Any failure in this block, including a null player from MediaPlayer.create, is caught
		// and closes the popup.
		if (POPUP_TYPE == 3) {

			try {
				setContentView(R.layout.category_unlocked_popup);
				MediaPlayer achievementPlayer = MediaPlayer.create(this,
						R.raw.short_achievement);
				achievementPlayer.start();
				// The player releases itself on completion, since no field keeps it for later
				// release.
				achievementPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

				String levelName = getIntent().getExtras().getString("lockedCategoryId");

				TextView textView = (TextView) findViewById(R.id.label);
				textView.setTypeface(Typefaces.get(this, "fonts/Futura.ttf"));

				textView = (TextView) findViewById(R.id.label_description);
				textView.setTypeface(Typefaces.get(this, "fonts/Futura.ttf"));
				// An absent "lockedCategoryId" makes toUpperCase throw, and the catch below then
				// finishes the popup.
				textView.setText(levelName.toUpperCase());

			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else if (POPUP_TYPE == 0) {
			setContentView(R.layout.popup_setting);
			findViewById(R.id.reset_progress).setOnClickListener(this);
			findViewById(R.id.support).setOnClickListener(this);
			sound = (ImageView) findViewById(R.id.sound);
			sound.setOnClickListener(this);
			userDetails = UserDetails.getInstance(this);

			// The icon changes only when volume is off, so the layout's default icon stands for
			// sound on.
			if (!userDetails.isVolumeOn()) {
				sound.setImageResource(R.drawable.sound_off_button);

			}
		} else if (POPUP_TYPE == 2) {
			setContentView(R.layout.user_details_popup);
		} else if (POPUP_TYPE == 4) {
			setContentView(R.layout.gift_popup);

			TextView textView = (TextView) findViewById(R.id.gift_message);
			textView.setText("You've received "
					+ getIntent().getExtras().getInt("HINT_COUNT")
					+ " Hints");

			// Hints are credited as the popup is created, not on close; a missing HINT_COUNT gives
			// 0, showing "0 Hints" and adding nothing.
			UserDetails.getInstance(this).incrementHint(
					getIntent().getExtras().getInt("HINT_COUNT"));

		}
		
		// This check is a separate if, not part of the chain above; type 5 reuses the unlock
		// layout but hides the label and shows the hint label.
		if (POPUP_TYPE == 5) {

			try {
				setContentView(R.layout.category_unlocked_popup);
				MediaPlayer achievementPlayer = MediaPlayer.create(this,
						R.raw.short_achievement);
				achievementPlayer.start();
				achievementPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

				TextView textView = (TextView) findViewById(R.id.label);
				textView.setVisibility(View.GONE);
				
				textView = (TextView) findViewById(R.id.hint_label);
				textView.setVisibility(View.VISIBLE);
				textView.setTypeface(Typefaces.get(this, "fonts/Futura.ttf"));

				textView = (TextView) findViewById(R.id.label_description);
				textView.setTypeface(Typefaces.get(this, "fonts/Futura.ttf"));
				textView.setText("Page full of logos");

			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}

		// Every popup type reaches this line, so each chosen layout needs a close view; a null
		// from findViewById here would throw.
		findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.close:
			// Only the user-details popup has a name field; its name goes back to the caller.
			EditText userName = (EditText) findViewById(R.id.user_name);
			// Popups without a name field finish without calling setResult, so the caller receives
			// the default RESULT_CANCELED.
			if (userName != null)
				setResult(RESULT_OK, new Intent().putExtra("username", userName.getText().toString()));
			finish();
			break;

		case R.id.sound:
			// Turning sound off also stops the music at once; turning it on only sets the flag,
			// and MainActivity.onResume starts music when the flag is on.
			if(userDetails.isVolumeOn())
			{
			userDetails.setVolumeOn(false);
			sound.setImageResource(R.drawable.sound_off_button);
			com.solrirel.logoquiz.multiplayergame.network.utility.Utils.stopBackgroundMusic();
			}
		else
		{
			userDetails.setVolumeOn(true);
			sound.setImageResource(R.drawable.sound_on_button);
		}

			break;
			
		case R.id.reset_progress: {

			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The positive button is labelled "No"
					if (which == DialogInterface.BUTTON_POSITIVE) {
						dialog.cancel();
					} else {
						// For "Yes" the reset runs on a new thread, while the progress dialog
						// shown here on the UI thread stays up until that thread reports back.
						final ProgressDialog dialog2 = ProgressDialog.show(
								PopupActivity.this, "Please wait",
								"resetting progress...");
						new Thread(new Runnable() {

							// This field initializer runs when the Runnable is built on the UI
							// thread, so the Handler binds to the main looper and can dismiss the
							// dialog; building it inside run() would fail because that thread has
							// no Looper.
							final Handler h = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									dialog2.cancel();

								}
							};

							@Override
							public void run() {
								// The data source is opened, reset and closed in order before the
								// message is sent, so the dialog closes only after the work ends.
								QuestionsDataSource dataSource = new QuestionsDataSource(
										PopupActivity.this, false);
								dataSource.open();
								dataSource.resetProgress();
								dataSource.close();
								h.sendEmptyMessage(0);
							}
						}).start();

					}

				}
			};
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Confirm Reset");
			alert.setMessage("This will reset your progress in all played levels!! Do you wish to Continue?");
			// One listener serves both buttons and tells them apart by the which argument.
			alert.setPositiveButton("No", l);
			alert.setNegativeButton("Yes", l);

			alert.create().show();

		}
			break;

		case R.id.support: {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Feedback for Guess The Movie ");

			// fromHtml followed by toString drops the tags and turns each <br/> into a line break,
			// giving a plain-text body with the device id included.
			Spanned emailbody = Html
					.fromHtml("Hi,<br/><br/>Please enter your feedback here<br/><br/> App Version: 1.0<br/>Device Info: ######<br/><br/> Device Id: "
							+ LogoQuizUtil.getUniqueIdFromDevice(this) + "<br/><br/> <br/><br/>Thanks");

			String str = emailbody.toString();
			// The ###### marker is replaced with the SDK level, manufacturer, model and product.
			str = str.replace("######", "Android OS " + Build.VERSION.SDK_INT
					+ "," + Build.MANUFACTURER + " " + Build.MODEL + "-"
					+ Build.PRODUCT);

			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, str);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "help@support.example" });
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
