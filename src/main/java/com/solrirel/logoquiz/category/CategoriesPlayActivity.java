/*
 * Lists the levels in a ListView, each row coloured and drawn as locked, in progress or completed.
 * On each resume, getLevels reloads the shared levels list from QuestionsDataSource. It also
 * unlocks in the database the allowed locked levels whose predecessor's unlock offset is not
 * positive, and records the level still waiting together with its offset. CustomAdapter draws the
 * rows from that list and passes those two values to CategoryLogoGridActivity when an unlocked row
 * is tapped. Rows past index 10 need isLastLevelAvailable; otherwise a tap starts a purchase whose
 * completion reloads the list.
 */
package com.solrirel.logoquiz.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.LogoQuizUtil;
import com.solrirel.logoquiz.PopupActivity;
import com.solrirel.logoquiz.QuestionsDataSource;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.Typefaces;
import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;
import com.mibevio.dungeons.Dungeons;
import com.mibevio.dungeons.INotifyPurchase;
import com.mibevio.dungeons.ResponseHandler;

import java.util.ArrayList;

public class CategoriesPlayActivity extends Activity implements
		OnClickListener, INotifyPurchase {

	private final String TAG = this.getClass().getName();
	private ListView categoryListView = null;
	private CustomAdapter adapter = null;
	private QuestionsDataSource dataSource = null;
	private ArrayList<Level> levels = null;
	/**
	 * toUnlockLevelId is a list index, not a level id, and stays 0 when getLevels finds no waiting
	 * level. firstVisibleRow carries the scroll position from onStop to the next onResume.
	 */
	private int toUnlockLevelId = 0, firstVisibleRow = 0;
	private UserDetails userDetails = null;
	private View lockPopupLayout = null;
	/**
	 * Integer.MIN_VALUE until getLevels finds a waiting level. It becomes Integer.MAX_VALUE when a
	 * locked level past index 10 is reached while isLastLevelAvailable is false. It is passed
	 * unchanged to CategoryLogoGridActivity.
	 */
	private int unlockLevelOffset = Integer.MIN_VALUE;
	private View buyView = null;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catogeries_play_layout);
		findViewById(R.id.back_image).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		// Finishes this screen on a HOMEPRESSED broadcast, which onBackPressed below also sends.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CategoriesPlayActivity.this.finish();
			}
		};
		userDetails = UserDetails.getInstance(this);
		// Paired with unregisterReceiver in onDestroy, so both receivers stay registered for the
		// activity's whole life, even while it is stopped.
		registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));
		categoryListView = (ListView) findViewById(R.id.category_listview);
		// No divider and zero height, so the coloured rows sit edge to edge.
		categoryListView.setDivider(null);
		categoryListView.setDividerHeight(0);

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		// Each row slides from one row-height above its place (-1 relative to itself) down to 0
		// over 200 ms, while fading in over the first 50 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		// The 0.75 delay is a fraction of the set's 200 ms duration, so each row starts about 150
		// ms after the previous one and the rows cascade in.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.75f);
		categoryListView.setLayoutAnimation(controller);
		// Footer View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer_layout = inflater.inflate(R.layout.ad_layout, null);
		// A custom ad image is used only when the stored ad URL differs from the built-in one. It
		// is read from a fixed file on external storage, and if decoding returns null the layout's
		// default image stays.
		if (!userDetails.getAdImageUrl().equalsIgnoreCase(
				"http://cdn.example/ad9.png")) {
			String adImageFilePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/GTM_ad.png";
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	// inSampleSize 2 decodes at half width and half height (a quarter of the pixels) on
	    	// small screens.
	    	if(userDetails.isScreenSmall()) {
	    		opts.inSampleSize = 2;
	    	}
			Bitmap bitmap = BitmapFactory.decodeFile(adImageFilePath,opts);
			if (bitmap != null) {
				((ImageView) footer_layout.findViewById(R.id.ad_image))
						.setImageBitmap(bitmap);
			}
		}
		footer_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("BUY_FULL_CLICKED_LIST");
				CategoriesPlayActivity.this.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri
								.parse(CategoriesPlayActivity.this.userDetails
										.getAdLinkUrl())));
			}
		});
		// The footer is added here, before onResume calls setAdapter, an order ListView requires
		// on older platform versions.
		categoryListView.addFooterView(footer_layout);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The ScreenReceiver superclass handles the event first; screen-off additionally stops the
		// background music.
		mReceiver = new ScreenReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Utils.stopBackgroundMusic();
				}
			}
		};
		registerReceiver(mReceiver, filter);
		
		//Screen Size checking.
		DisplayMetrics metrics = new DisplayMetrics();
		CategoriesPlayActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Physical height in inches is heightPixels / ydpi. For example, 800 px / 240 dpi ≈ 3.33
		// is neither small (≤ 3.2) nor large (≥ 5.5), so neither flag is set.
		float screenSize = metrics.heightPixels/metrics.ydpi;
		Utils.debugLog(TAG, "Screen size "+screenSize);
			if(screenSize <= 3.2f) {
				userDetails.setSmallScreen();
			} else if(screenSize >= 5.5f) {
				userDetails.setLargeScreen();
			}
	}

	/**
	 * Walks the levels in order. For a locked level at index i, the previous level's offset
	 * decides: positive (or i is the last index) means i is the waiting level and the loop stops;
	 * zero or less means i is unlocked in the database and the loop goes on. Past index 10 this
	 * applies only when isLastLevelAvailable is true; otherwise the offset becomes MAX_VALUE. The
	 * in-memory list is not reloaded after these unlocks.
	 */
	private void getLevels() {
		// Reset first so values from an earlier resume do not carry over.
		unlockLevelOffset = Integer.MIN_VALUE;
		toUnlockLevelId = 0;
		// Kept in a field because OnPurchaseComplete reuses it, so a purchase reload needs
		// getLevels to have run at least once.
		dataSource = new QuestionsDataSource(this, false);
		dataSource.open();
		this.levels = dataSource.getlevels();
		dataSource.close();
		for (int i = 0; i < this.levels.size(); i++) {
			if (this.levels.get(i).isLocked()) {
				// Example: level 3 locked with level 2's offset at 5 gives unlockLevelOffset 5 and
				// toUnlockLevelId 3. If level 2's offset were 0 instead, level 3 would be unlocked
				// in the database and the loop would move on to level 4.
				if (this.levels.get(i - 1).getUnlockOffset() > 0
						|| (i == this.levels.size() - 1)) {
					if ((i > 10 && UserDetails.getInstance(this)
							.isLastLevelAvailable()) || (i <= 10)) {
						unlockLevelOffset = this.levels.get(i - 1)
								.getUnlockOffset();
						toUnlockLevelId = i;
						break;
					} else {
						unlockLevelOffset = Integer.MAX_VALUE;
						break;
					}
				} else {
					if ((i > 10 && UserDetails.getInstance(this)
							.isLastLevelAvailable()) || (i <= 10)) {
						dataSource.open();
						dataSource.unLockLevel(this.levels.get(i).getId());
						dataSource.close();
					} else {
						// Unlike the branch above, this does not break, so later locked levels are
						// still examined and also set MAX_VALUE.
						unlockLevelOffset = Integer.MAX_VALUE;
					}

				}
			}
		}
		// When the waiting level is the last one, its own offset replaces its predecessor's.
		// Because toUnlockLevelId starts at 0, this also fires for a one-entry list.
		if (toUnlockLevelId == this.levels.size() - 1) {
			unlockLevelOffset = this.levels.get(this.levels.size() - 1)
					.getUnlockOffset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so that progress and unlocks made in a level show on return. A
		// fresh adapter is built each time, then the saved scroll row is restored.
		getLevels();
		// Stops the press animation that onClick started on the settings button before opening
		// PopupActivity.
		this.findViewById(R.id.settings).clearAnimation();
		if(userDetails.isVolumeOn()) {
			Utils.startBackGroundMusic(this);
		}
		adapter = new CustomAdapter();
		categoryListView.setAdapter(adapter);
		categoryListView.setSelection(firstVisibleRow);
	}

	/**
	 * Reads the activity's levels field on every call, so replacing that list and calling
	 * notifyDataSetChanged, as OnPurchaseComplete does, redraws with the new data.
	 */
	class CustomAdapter extends BaseAdapter {

		public CustomAdapter() {

		}

		@Override
		public int getCount() {
			return levels.size();
		}

		/**
		 * Returns the position itself rather than a Level; row data is always read from levels
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One colour per row, 17 entries, indexed directly by position in getView.
		 */
		private final int[] rowBg = { 0xFF4D9CC7, 0xFFC85234, 0xFFC78934,
				0xFFCFC69F, 0xFF9AC8BE, 0xFF8298AF, 0xFF8A7CA0, 0xFF82AF84,
				0xFF8EC8BA, 0xFF5ABED6, 0xFF9C83D7, 0xFF7A86B0, 0xFF3E92AE,
				0xFF657BC6, 0xFFB1B6BC, 0xFF4FB6B3, 0xFF96B081 };

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Utils.debugLog("Play Activity",
					"get View called for Grid with index:::" + position);
			// Rows are recycled, so each visibility, text and image below must be set on every
			// path; a reused view otherwise keeps the previous row's state.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.categorylist_grid_item, null);
			}
			RelativeLayout bg = (RelativeLayout) convertView
					.findViewById(R.id.levels_row_bg);

			bg.setBackgroundColor(rowBg[position]);

			ImageView arrow = (ImageView) convertView.findViewById(R.id.status_icon), progressBg = (ImageView) convertView
					.findViewById(R.id.category_done_indicator);
			TextView levelName = (TextView) convertView.findViewById(R.id.levelName);
			levelName.setText(levels.get(position).getName().toUpperCase());
			levelName.setTypeface(Typefaces.get(CategoriesPlayActivity.this,
					"fonts/Futura.ttf"));
			TextView levelId = (TextView) convertView.findViewById(R.id.levelId);
			// Shows position - 1, so row 2 reads "1". Rows 0, 1 and 16 hide it in the switch at
			// the end.
			levelId.setText(String.valueOf(position - 1));
			levelId.setVisibility(View.VISIBLE);
			levelId.setTypeface(Typefaces.get(CategoriesPlayActivity.this,
					"fonts/Futura.ttf"));
			TextView categoryStateTv = (TextView) convertView
					.findViewById(R.id.category_type_completion_textview);
			// The click listener reads this tag back to check the level's lock state.
			convertView.setTag(Integer.valueOf(position));
			ImageView flag = (ImageView) convertView.findViewById(R.id.flag);

			// Past index 10, rows get the buy flag when isLastLevelAvailable is false; when it is
			// true, rows 11, 13 and 15 get the new flag. Up to index 10, only rows 1 and 10 get
			// it. A completed row later replaces any flag with the done flag.
			if (position > 10) {
				if (!UserDetails.getInstance(CategoriesPlayActivity.this)
						.isLastLevelAvailable()) {
					flag.setImageResource(R.drawable.buy_flag);
					flag.setVisibility(View.VISIBLE);
				} else {
					if (position == 11 || position == 15 || position == 13) {
						flag.setImageResource(R.drawable.new_flag);
						flag.setVisibility(View.VISIBLE);
					} else {
						flag.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				if (position == 1 || position == 10) {
					flag.setImageResource(R.drawable.new_flag);
					flag.setVisibility(View.VISIBLE);
				} else {
					flag.setVisibility(View.INVISIBLE);
				}
			}

			// Case by case: up to index 10, a row is drawn locked when its level is locked and the
			// previous level's offset is still positive. Past 10, a locked row is drawn locked
			// when it is the last row, the previous offset is positive, or isLastLevelAvailable is
			// false.
			if (levels.get(position).isLocked()
					&& (position > 10 || levels.get(position - 1)
							.getUnlockOffset() > 0) && (position <= 10
							|| position == levels.size() - 1
							|| levels.get(position - 1).getUnlockOffset() > 0 || !UserDetails
							.getInstance(CategoriesPlayActivity.this)
							.isLastLevelAvailable())) {
				arrow.setImageResource(R.drawable.tableview_lock);
				arrow.setVisibility(View.VISIBLE);
				categoryStateTv.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.progress_layout).setVisibility(
						View.GONE);
				if (position <= 10) {
					// The count shown is the previous level's offset, the same value getLevels
					// tests.
					categoryStateTv.setText(String.format(
							"Answer %d logos to Unlock",
							levels.get(position - 1).getUnlockOffset()));
					convertView.findViewById(R.id.reel_base).setBackgroundResource(
							R.drawable.reel_base);
					convertView.findViewById(R.id.levelId).setVisibility(
							View.VISIBLE);
				} else if (!UserDetails.getInstance(
						CategoriesPlayActivity.this)
						.isLastLevelAvailable()) {
					if(userDetails.isScreenSmall()) {
						categoryStateTv
							.setText("Buy All New Levels for $0.99");
					} else {
						categoryStateTv
							.setText("Available in Paid version or Buy All New Levels for $0.99");
					}
					
					// On these rows the status icon also starts the purchase, as the row click
					// does. buyView keeps the view that was tapped.
					arrow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							FlurryAgent.logEvent("BUY_NEW_LEVELS_CLICKED");
							Utils.debugLog(TAG, "Buy Extar Level Clickced");
							buySuperHardLevel();
							buyView = v;
						}
					});
				} else {
					if (position != levels.size() - 1) {
						categoryStateTv.setText(String.format(
								"Answer %d logos to Unlock", levels.get(
										position - 1).getUnlockOffset()));
					} else {
						categoryStateTv.setText("Answer all logos to Unlock");
						convertView.findViewById(R.id.reel_base)
								.setBackgroundResource(R.drawable.hard_icon);
						convertView.findViewById(R.id.levelId).setVisibility(
								View.GONE);
					}
				}
				categoryStateTv.setTypeface(Typefaces.get(
						CategoriesPlayActivity.this, "fonts/Futura.ttf"));
			} else {
				convertView.findViewById(R.id.reel_base).setBackgroundResource(
						R.drawable.reel_base);
				convertView.findViewById(R.id.levelId).setVisibility(View.VISIBLE);
				convertView.findViewById(
						R.id.category_type_completion_textview)
						.setVisibility(View.GONE);
				arrow.setImageResource(R.drawable.tableview_arrow);
				arrow.setClickable(false);
				categoryStateTv.setVisibility(View.GONE);
				progressBg.setVisibility(View.VISIBLE);

				// The percentage is computed in int before it widens to double, so fractions are
				// dropped. For example, 30 of 120 answered gives 30*100/120 = 25.
				ViewGroup.LayoutParams para = new LinearLayout.LayoutParams(
						getProgressImageWidth(levels.get(position)
								.getAnsweredLogos()
								* 100
								/ levels.get(position).getTotalLogos()),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				((LinearLayout) progressBg.getParent())
						.setLayoutParams(para);
				// All logos answered: the progress bar and arrow give way to the done flag and the
				// "Completed" text.
				if (levels.get(position).getAnsweredLogos() == levels.get(
						position).getTotalLogos()) {
					flag.setVisibility(View.VISIBLE);
					flag.setImageResource(R.drawable.done_flag);
					arrow.setVisibility(View.GONE);
					convertView.findViewById(R.id.progress_layout).setVisibility(
							View.GONE);
					categoryStateTv.setText("Completed");
					categoryStateTv.setVisibility(View.VISIBLE);
					categoryStateTv.setTypeface(Typefaces.get(
							CategoriesPlayActivity.this,
							"fonts/Futura.ttf"));
				} else {
					arrow.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.progress_layout).setVisibility(
							View.VISIBLE);
					categoryStateTv.setVisibility(View.GONE);
				}
			}
			// A new listener per bind captures this row's position. Tapping a locked row up to
			// index 10, or past it while isLastLevelAvailable is true, does nothing.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!levels.get((Integer) view.getTag())
							.isLocked()) {
						try {
							// Event numbers are 1-based, so row 0 logs LEVEL_CLICKED_1. The catch
							// keeps an analytics failure from blocking navigation.
							FlurryAgent.logEvent("LEVEL_CLICKED_"
									+ (position + 1));
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(
								CategoriesPlayActivity.this,
								CategoryLogoGridActivity.class);
						intent.putExtra("CATEGORY", levels
								.get(position));
						intent.putExtra("UnlockCategoryOffset",
								unlockLevelOffset);
						intent.putExtra("lockedCategoryId",
								toUnlockLevelId);
						CategoriesPlayActivity.this
								.startActivity(intent);
						CategoriesPlayActivity.this.overridePendingTransition(
								R.anim.pull_right_out,
								R.anim.pull_right_in);
					} else if (position > 10
							&& !UserDetails
									.getInstance(
											CategoriesPlayActivity.this)
									.isLastLevelAvailable()) {
						FlurryAgent.logEvent("BUY_NEW_LEVELS_CLICKED");
						Utils.debugLog(TAG, "Buy Extar Level Clickced");
						buySuperHardLevel();
						buyView = view;
					}
				}

			});
			// Runs last, so it decides the icon and the number's visibility for every row,
			// overriding the choices made above. Rows 0, 1 and 16 get their own icons and hide the
			// number.
			switch (position) {
			case 0:
				convertView.findViewById(R.id.reel_base).setBackgroundResource(
						R.drawable.best_of_2012_icon);
				convertView.findViewById(R.id.levelId).setVisibility(View.GONE);
				break;
			case 1:
				convertView.findViewById(R.id.reel_base).setBackgroundResource(
						R.drawable.oscar_icon);
				convertView.findViewById(R.id.levelId).setVisibility(View.GONE);
				break;
			case 16:
				convertView.findViewById(R.id.reel_base).setBackgroundResource(
						R.drawable.hard_icon);
				convertView.findViewById(R.id.levelId).setVisibility(View.GONE);
				break;
			default:
				convertView.findViewById(R.id.reel_base).setBackgroundResource(
						R.drawable.reel_base);
				convertView.findViewById(R.id.levelId).setVisibility(View.VISIBLE);
				break;
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.disabled_button_anim);
			v.startAnimation(animation);
			this.onBackPressed();
		} else if (v.getId() == R.id.settings) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.disabled_button_anim);
			animation.setFillAfter(false);
			v.startAnimation(animation);

			Intent intent = new Intent(this, PopupActivity.class);
			// Sent as a byte, so the receiving activity has to read it as a byte extra.
			intent.putExtra("POPUP_TYPE", (byte) 0);
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// After the normal back handling, the transition is overridden and HOMEPRESSED is
		// broadcast. Every receiver registered for it finishes, including this activity's own.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		this.finish();
		System.gc();
		sendBroadcast(new Intent("HOMEPRESSED"));
	}

	/**
	 * Reads only the bounds of the progress base image, since inJustDecodeBounds loads no pixels.
	 * It subtracts 12 dp and takes progress percent of the rest. Example: outWidth 200 at density
	 * 2 gives 400 - 24 = 376, and progress 50 gives 188. A negative result becomes 0.
	 */
	private int getProgressImageWidth(double progress) {
		int progressImageWidth = 0;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_bar_bg_base, opts);

		progressImageWidth = (int) ((int) (opts.outWidth
				* getResources().getDisplayMetrics().density - 12
				* getResources().getDisplayMetrics().density)
				* progress / 100.0);

		Utils.debugLog(
				this.getClass().getName(),
				" Progress width " + progressImageWidth + "Progress "
						+ progress + " Oy=utW\tdth ");
		return progressImageWidth >= 0 ? progressImageWidth : 0;
	}

	private void buySuperHardLevel() {
		// Without a network the purchase screen is never opened; only a toast is shown.
		if (LogoQuizUtil.isNetworkAvailable(this.getApplicationContext())) {
			Intent intent = new Intent(this, Dungeons.class);

			intent.putExtra("SHOW_DIALOG", true);
			intent.putExtra("INAPP_TYPE", 5);

			startActivity(intent);
			// Registers this activity so the purchase code can call OnPurchaseComplete when a
			// purchase finishes.
			ResponseHandler.addPurchaseListner(this);
		} else {
			Toast.makeText(
					this.getApplicationContext(),
					"No Internet!. You require internet to buy. Please check your internet and try again.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is an AdapterView whose removeAllViews throws; unbindDrawables catches that
		// case.
		unbindDrawables(findViewById(R.id.category_listview));
		adapter = null;
		levels.clear();
		levels = null;
		if (lockPopupLayout != null) {
			unbindDrawables(lockPopupLayout);
			lockPopupLayout = null;
		}
		((RelativeLayout) findViewById(R.id.category_play_parent_layout))
				.removeAllViews();
		unregisterReceiver(receiver);
		unregisterReceiver(mReceiver);
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.checkMusicPlaysbackStatus(this.getApplicationContext());
	}

	/**
	 * Works depth-first. It clears each background drawable's callback so the drawable no longer
	 * refers to its view, then removes the children. AdapterView subclasses such as ListView throw
	 * UnsupportedOperationException from removeAllViews, so for them the children are only
	 * unbound.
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
				return;
			}
		}
	}

	private BroadcastReceiver mReceiver;

	@Override
	protected void onStart() {
		super.onStart();
		// Each analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Saved here and restored with setSelection in onResume.
		firstVisibleRow = categoryListView.getFirstVisiblePosition();
	}

	/**
	 * Called through the listener registered in buySuperHardLevel. It reuses the dataSource from
	 * the last getLevels and replaces the levels field, which the adapter reads on its next
	 * redraw.
	 */
	@Override
	public void OnPurchaseComplete() {
		// The levels are reloaded on a separate thread so the database read stays off the UI
		// thread; the handler then tells the adapter on the UI thread.
		new Thread(new Runnable() {
			// Passing the main looper is what puts handleMessage on the UI thread, where ListView
			// adapters must be notified.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					CategoriesPlayActivity.this.adapter.notifyDataSetChanged();
				}
			};

			@Override
			public void run() {
				dataSource.open();
				levels = dataSource.getlevels();
				dataSource.close();
				// The message carries nothing; any message triggers the redraw. It is sent only
				// after levels has been replaced.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
