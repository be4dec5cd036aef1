/*
 * Screen where the player earns hints by rating the app, sharing on Facebook, tweeting or buying
 * ad removal, plus links to two other Play Store listings. onCreate binds the views and hides the
 * gtm and gtc buttons when userDetails reports them installed. onResume re-reads the userDetails
 * flags every time the screen shows: used options play the disabled animation, the others get this
 * activity as click listener, and the hint count is redrawn. Rating and tweeting grant 10 hints
 * before the outside app opens, while Facebook grants them only once the feed dialog returns a
 * post_id. Ad removal runs through the Dungeons activity, and OnPurchaseComplete refreshes the
 * screen afterwards.
 */
package com.solrirel.logoquiz.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.Typefaces;
import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;
import com.solrirel.logoquiz.paid.facebookutilities.DialogError;
import com.solrirel.logoquiz.paid.facebookutilities.Facebook;
import com.solrirel.logoquiz.paid.facebookutilities.FacebookError;
import com.mibevio.dungeons.Dungeons;
import com.mibevio.dungeons.INotifyPurchase;
import com.mibevio.dungeons.ResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GetFreeHintsActivity extends Activity implements View.OnClickListener,INotifyPurchase {

	protected final String TAG = this.getClass().getName();
	/**
	 * Loaded once in onCreate and shared by all four option buttons to mark an option as already
	 * used.
	 */
	private Animation disableAnimation = null;
	private ImageView rateUs = null;
	private ImageView fbShare = null;
	private ImageView tweet = null;
	private ImageView removeAds = null;
	/**
	 * Holds the used-option flags and the hint count; obtained in onCreate, read in onResume, and
	 * written by onClick and the Facebook post callback.
	 */
	private UserDetails userDetails = null;
	private TextView hintLabel = null;

	/**
	 * Created lazily on the first Facebook share and kept afterwards, so a later share with a
	 * still valid session skips authorization.
	 */
	private Facebook facebook = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.free_hints_layout);
		disableAnimation = AnimationUtils.loadAnimation(this,
				R.anim.disabled_button_anim);
		rateUs = (ImageView) findViewById(R.id.rate_hints);
		fbShare = (ImageView) findViewById(R.id.fb_hints);
		tweet = (ImageView) findViewById(R.id.twitter_hints);
		removeAds = (ImageView) findViewById(R.id.remove_ads);
		hintLabel = (TextView) findViewById(R.id.hint_text);
		
		userDetails = UserDetails.getInstance(this);

		Typeface mTypeface = Typefaces.get(this, "fonts/Futura.ttf");
		hintLabel.setTypeface(mTypeface);
		findViewById(R.id.back_image).setOnClickListener(this);
		((TextView) findViewById(R.id.fb_hints_label)).setTypeface(mTypeface);
		((TextView) findViewById(R.id.twitter_hints_label))
				.setTypeface(mTypeface);
		
		// The click listener is only attached while the button stays visible; once userDetails
		// reports it installed, the button is removed from the layout instead.
		if(!userDetails.isGTMInstalled()){
			findViewById(R.id.gtm).setOnClickListener(this);
		}else{
			findViewById(R.id.gtm).setVisibility(View.GONE);
		}
		
		if(!userDetails.isGTCInstalled()){
			findViewById(R.id.gtc).setOnClickListener(this);
		}else{
			findViewById(R.id.gtc).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done here rather than in onCreate so flags changed while the user was in another app are
		// shown on return.
		if (userDetails.isAppRated()) {
			rateUs.startAnimation(disableAnimation);
		}else{
			rateUs.setOnClickListener(this);
		}

		if (userDetails.isFacebookShared()) {
			fbShare.startAnimation(disableAnimation);
		}else{
			fbShare.setOnClickListener(this);
		}

		if (userDetails.isTwitted()) {
			tweet.startAnimation(disableAnimation);
		}else{
			tweet.setOnClickListener(this);
		}
		if (userDetails.isAdRemoved()) {
			removeAds.startAnimation(disableAnimation);
		}else{
			removeAds.setOnClickListener(this);
		}
		// Redrawn on every resume because rewards and purchases change the count while this screen
		// is in the background.
		hintLabel.setText(String.valueOf(userDetails.getHints()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			onBackPressed();
			break;
		case R.id.rate_hints:
			// The network check comes first, so offline taps change no flags and grant no hints.
			if (!Utils.checkNetworkStatus(this)) {
				showNoNetworkAlert();
				break;
			}
			// The reward is booked before the store opens, whether or not the user actually rates;
			// setClickable(false) then stops repeat taps in this instance.
			userDetails.setAppRated();
			userDetails.incrementHint(10);
			startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
			// Wrapped so that an analytics exception is only printed and the click handler still
			// reaches setClickable.
			try {
				FlurryAgent.logEvent("FREE_HINTS_RATE_US");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			rateUs.setClickable(false);
			break;
		case R.id.fb_hints:
			if (!Utils.checkNetworkStatus(this)) {
				showNoNetworkAlert();
				break;
			}

			 FlurryAgent.logEvent("FREE_HINTS_FACEBOOK_SHARE");
			 // No hints are granted here; the reward waits for the post result in postMessage.
			 shareOnFacebook();
			break;
		case R.id.twitter_hints:
			if (!Utils.checkNetworkStatus(this)) {
				showNoNetworkAlert();
				break;
			}
			 FlurryAgent.logEvent("FREE_HINTS_TWITTER_SHARE");
			userDetails.setTwitterShare();
			userDetails.incrementHint(10);
			sendTweet();
			// v is the tweet button, so this blocks repeat taps just as rateUs does above.
			v.setClickable(false);
			break;
		case R.id.remove_ads:
			Intent removeAdsIntent = new Intent(this, Dungeons.class);
			removeAdsIntent.putExtra("SHOW_DIALOG", true);
			removeAdsIntent.putExtra("INAPP_TYPE", 6);
			// Registered before launching so ResponseHandler can call OnPurchaseComplete on this
			// activity when the purchase finishes.
			ResponseHandler.addPurchaseListner(this);
			startActivity(removeAdsIntent);
			break;
		case R.id.gtm:
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=com.solrirel.guessthemovie")));
				try {
					FlurryAgent.logEvent("FREE_HINTS_GTM_CLICKED");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
		case R.id.gtc:
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=com.solrirel.guesstheceleb")));
				try {
					FlurryAgent.logEvent("FREE_HINTS_GTC_CLICKED");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			break;
		}
	}

	/**
	 * Ok has no handler and only dismisses the dialog; the caller has already stopped, so nothing
	 * is retried.
	 */
	private void showNoNetworkAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("No Network");
		alert.setMessage("Internet is required to get free hints.Please try again later");
		alert.setPositiveButton("Ok", null);
		alert.create().show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the custom slide-out replaces the default exit;
		// back_image also ends up here.
		overridePendingTransition(R.anim.dummy, R.anim.pull_from_bottom);
		finish();
	}

	/**
	 * Lists the activities that accept an image/jpeg ACTION_SEND and launches the one whose class
	 * is Twitter's post activity, with the fb_share text. If none matches, or launching throws
	 * ActivityNotFoundException, it opens the Twitter web intent URL, with the text URL-encoded so
	 * that, for example, "a b" becomes "a+b".
	 */
	private void sendTweet() {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			shareIntent.setType("image/jpeg");
			boolean isTweeted = false;
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
			// prefer the native Twitter app when it is installed
			for (ResolveInfo ri : activityList) {
				if ("com.twitter.android.PostActivity".equals(ri.activityInfo.name)) {
					ActivityInfo activity = ri.activityInfo;
					ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);

					Intent tweetIntent = new Intent(Intent.ACTION_SEND);

					tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					tweetIntent.setComponent(name);
					tweetIntent.setType("image/*");
					tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							getResources().getString(R.string.fb_share));
					isTweeted = true;
					startActivity(tweetIntent);
					break;
				}
			}
			if (!isTweeted) {
				String tweetUrl = null;
				try {
					tweetUrl = "https://twitter.com/intent/tweet?button_hashtag=icomania"
									+ "&text="
									+ URLEncoder.encode(getResources().getString(R.string.fb_share),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse(tweetUrl);
				Intent tweet = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(tweet);
			}

		} catch (ActivityNotFoundException e) {
			Utils.debugLog(TAG,"no twitter native");
			e.printStackTrace();
			String tweetUrl = null;
			try {
				tweetUrl = "https://twitter.com/intent/tweet?button_hashtag=guessthemovie"
								+ "&text=" + URLEncoder.encode(getResources().getString(R.string.fb_share),"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
			Uri uri = Uri.parse(tweetUrl);
			Intent tweet = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(tweet);
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login result to the Facebook helper so that authorize can finish and fire
		// loginListener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * With a valid session it posts straight away; otherwise it asks for publish_stream, and
	 * loginListener's onComplete posts after a successful login.
	 */
	private void shareOnFacebook() {
		if (facebook == null)
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		Facebook.DialogListener loginListener = new Facebook.DialogListener() {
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
				GetFreeHintsActivity.this.postMessage();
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
							loginListener);
		}
	}

	/**
	 * Opens the stream.publish dialog with the app's store link, name and fb_share text. Flags and
	 * hints change only in its onComplete.
	 */
	private void postMessage() {
		Bundle params = new Bundle();
		params.putString("caption", "Can you help me guess this movie?");
		params.putString("link","https://play.google.com/store/apps/details?id="+ this.getPackageName());
		params.putString("description",getResources().getString(R.string.fb_share));
		params.putString("picture", "http://cdn.example/icons/Icon-128.png");
		params.putString("name", getResources().getString(R.string.app_name));
		facebook.dialog(GetFreeHintsActivity.this, "stream.publish", params,
						new Facebook.DialogListener() {

							@Override
							public void onFacebookError(FacebookError e) {
								Utils.debugLog(TAG, "FACEBOOK FacebookError"+ e.getMessage());
							}

							@Override
							public void onError(DialogError e) {
								Utils.debugLog(TAG, "FACEBOOK DialogError"+ e.getMessage());
							}

							@Override
							public void onComplete(Bundle values) {
								// Only a returned post_id counts as shared; a bundle without it, a
								// cancel or an error leaves the flag and the hint count unchanged.
								if (values.containsKey("post_id")) {
									Utils.debugLog(TAG,"FACEBOOK onComplete");
									fbShare.startAnimation(disableAnimation);
									userDetails.setFacebookShare();
									userDetails.incrementHint(10);
									fbShare.setClickable(false);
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

	@Override
	public void OnPurchaseComplete() {
		// Posted to the UI thread so the view updates are safe whatever thread ResponseHandler
		// calls from.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				removeAds.startAnimation(disableAnimation);
				hintLabel.setText(String.valueOf(userDetails.getHints()));	
			}	
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Started here and ended in onStop, so each visible period of the screen forms one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
