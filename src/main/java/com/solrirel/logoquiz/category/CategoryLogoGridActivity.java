/*
 * Shows one quiz category's logos as swipeable pages of up to 16 grid cells, loading each
 * thumbnail downsampled from the assets folder on a background task. onCreate queries the level's
 * logos on a worker thread, then a Handler builds the pager and page indicator on the main thread.
 * Each page is an ImageGridFragment whose adapter indexes the static list shared with the
 * activity. A cell click opens CategoryQuestionActivity for result. A correct answer marks the
 * logo in the database, reloads the list, updates the progress bar, counts down toward unlocking
 * the next level and awards hints once a page is complete.
 */
package com.solrirel.logoquiz.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.JLog;
import com.solrirel.logoquiz.PopupActivity;
import com.solrirel.logoquiz.QuestionsDataSource;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.Typefaces;
import com.solrirel.logoquiz.multiplayergame.network.utility.Utils;
import com.mibevio.dungeons.Dungeons;
import com.mibevio.dungeons.INotifyPurchase;
import com.mibevio.dungeons.ResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements INotifyPurchase so onClick can register it with ResponseHandler before opening the
 * purchase screen.
 */
public class CategoryLogoGridActivity extends FragmentActivity implements
		View.OnClickListener, INotifyPurchase {

	private static final String TAG = CategoryLogoGridActivity.class.toString();
	/**
	 * Shared with the static nested fragment classes; replaced wholesale by getLevelLogoList, and
	 * every page reads it at index page * 16 + cell.
	 */
	private static ArrayList<MovieLogo> list = null;
	private static Level level = null;
	/**
	 * Reset to 0 on every onCreate.
	 */
	public static int streakCount = 0;
	/**
	 * Target size in pixels for a thumbnail's longer side. The default is replaced in onCreate
	 * from the logo_grid_Size string resource, and the value is used as the divisor for
	 * inSampleSize.
	 */
	private static int maxSize = 125;
	/**
	 * Application context, stored so the static fragment's getDownSampling can open assets without
	 * an activity reference.
	 */
	private static Context mContext = null;
	/**
	 * Item frame of the most recently clicked cell. onClick sets its tag to the page index, and
	 * onActivityResult reads that tag to test whether the page is full.
	 */
	private static View clickedLogoView = null;
	/**
	 * Decoded once per onCreate on the worker thread and shown by every AsyncDrawable until its
	 * real thumbnail arrives.
	 */
	private static Bitmap mPlaceHolderBitmap;
	private MyAdapter mAdapter;

	private ImageView backButton;

	/**
	 * Correct answers still needed before checkUnlockingLevel runs. It is decremented once per
	 * correct answer, and Integer.MAX_VALUE keeps it from reaching zero.
	 */
	private int unlockOffset = 0;
	/**
	 * Index into the list returned by getlevels(), not a level id, of the level that unlockOffset
	 * counts toward.
	 */
	private int lockedLevelId = 0;

	FrameLayout container;
	int finalWidth;
	private ViewPager mPager;
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver receiver;
	/**
	 * True from the moment the ad listener agrees to display an ad until onAdClosed; the
	 * screen-off receiver acts only while it is true.
	 */
	private boolean isAdVisible = false;
	private View adView = null;
	/**
	 * Set once checkUnlockingLevel finds nothing left to count toward, which stops all further
	 * unlock checks.
	 */
	private boolean isAllCategoryUnlocked = false;
	private boolean isFlurryInitialised = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		UserDetails.getInstance(this);

		// The extras "CATEGORY", "UnlockCategoryOffset" and "lockedCategoryId" are read
		// unconditionally, so the starting intent must carry all three.
		level = (Level) intent.getSerializableExtra("CATEGORY");
		unlockOffset = intent.getExtras().getInt("UnlockCategoryOffset");
		streakCount = 0;
		lockedLevelId = intent.getExtras().getInt("lockedCategoryId");
		// For levels 8 and 13, answers never count toward an unlock unless the target is 16:
		// MAX_VALUE minus a few decrements stays far above zero.
		if ((level.getId() == 8 || level.getId() == 13) && lockedLevelId != 16)
			unlockOffset = Integer.MAX_VALUE;

		setContentView(R.layout.category_fragment_grid_layout);
		maxSize = Integer.valueOf(getResources().getString(
				R.string.logo_grid_Size));
		mContext = getApplicationContext();
		// The database query and placeholder decode run off the main thread; the pager is
		// configured only after they finish.
		new Thread(new Runnable() {
			// This field initializer runs when the anonymous Runnable is constructed, which
			// happens on the main thread in onCreate. The Handler therefore binds to the main
			// looper, and handleMessage touches views on the UI thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The adapter is created only here, after list is filled, because
					// MyAdapter.getCount reads list.size().
					mAdapter = new MyAdapter(getSupportFragmentManager());
					mPager.setAdapter(mAdapter);
					final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
					indicator.setViewPager(mPager);
					indicator.setSnap(true);

					final float density = getResources().getDisplayMetrics().density;
					indicator.setBackgroundColor(Color.TRANSPARENT);
					// Sizes are given in dp and multiplied by density; for example, density 2.0
					// gives a 12 px radius and a 2 px stroke.
					indicator.setRadius(6 * density);
					indicator.setFillColor(0x88222222);
					indicator.setPageColor(0xFFeeeeee);
					indicator.setStrokeColor(0xFFff88aa);
					indicator.setStrokeWidth(1 * density);
				};
			};

			@Override
			public void run() {
				getLevelLogoList(level.getId());
				mPager = (ViewPager) findViewById(R.id.pager);
				mPlaceHolderBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.loading_image);
				// Sent last, so the handler sees the list, the pager and the placeholder already
				// set.
				handler.sendEmptyMessage(0);

			}
		}).start();
		backButton = (ImageView) findViewById(R.id.back_image);
		backButton.setOnClickListener(this);
		// Closes this screen whenever a "HOMEPRESSED" broadcast arrives; it is unregistered in
		// onDestroy.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (isAdVisible)
					if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
						// Screen turned off while a full screen ad is shown: remove it and kill the process
						Utils.debugLog(TAG, " on Screen Off.....");
						FlurryAgent.removeAd(context, "Guess The Movie",
								container);
						// Calling these directly lets the music check in onPause and the session
						// end in onStop run before the process is killed.
						onPause();
						onStop();
						Process.killProcess(Process.myPid());
					}

			}
		};
		registerReceiver(mReceiver, filter);
		// Safe to call here on the main thread because level was already read from the intent.
		setCurrentStatus();
		TextView levelName = (TextView) findViewById(R.id.levelName);
		levelName.setText(level.getName().toUpperCase());
		levelName.setTypeface(Typefaces.get(this, "fonts/Futura.ttf"));

		findViewById(R.id.free_hint).setOnClickListener(this);
		// Used only as the ad container argument to FlurryAgent.getAd and removeAd.
		container = new FrameLayout(this);
		Utils.debugLog(TAG, "On Create Activity");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.debugLog(TAG, "On resume");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final UserDetails userDetails = UserDetails.getInstance(this);
		if (userDetails.isVolumeOn())
			Utils.startBackGroundMusic(this);
		// Runs on every resume while showAd allows it, so the listener is replaced and the
		// remove-ads toast is shown again each time.
		if (userDetails.showAd(this)) {
			FlurryAgent.initializeAds(this);
			FlurryAgent.getAd(this, "Guess The Movie", container,
					FlurryAdSize.FULLSCREEN, 0);
			FlurryAgent.setAdListener(new FlurryAdListener() {

				@Override
				public void spaceDidReceiveAd(String adSpace) {
					Utils.debugLog(TAG, "AD RECIEVED");

				}

				@Override
				public void spaceDidFailToReceiveAd(String adSpace) {

				}

				@Override
				public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
					isAdVisible = true;

					return true;
				}

				@Override
				public void onRenderFailed(String adSpace) {

				}

				@Override
				public void onApplicationExit(String adSpace) {
					Utils.debugLog(TAG, "FLURRY AD onApplicationExit");
					userDetails.incrementAdClicked();

				}

				@Override
				public void onAdClosed(String adSpace) {
					Utils.debugLog(TAG, "FLURRY AD onAdClosed");
					isAdVisible = false;
				}

			});
			// Inflated once and reused by every later toast.
			if (adView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				adView = inflater
						.inflate(R.layout.remove_ads_layout, null);

			}
			final Toast toast = new Toast(this);
			toast.setView(adView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
		// The help toast appears only for levels 11 and 12 while nothing has been answered. Level
		// 11 gets the pictionary text and level 12 the character text.
		if (level.getAnsweredLogos() == 0
				&& (level.getId() == 11 || level.getId() == 12)) {
			Toast toast = new Toast(this);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toastView = layoutInflater.inflate(
					R.layout.help_toast_layout, null);
			TextView tv = (TextView) toastView.findViewById(R.id.help_text);
			tv.setTypeface(Typefaces.get(this, "fonts/Futura.ttf"));
			if (level.getId() == 11)
				tv.setText(R.string.pictionary_help);
			else
				tv.setText(R.string.character_help);
			toast.setView(toastView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		Utils.checkMusicPlaysbackStatus(getApplicationContext());
	}
	

	/**
	 * Writes "answered / total" and sets the progress bar width in proportion to the answered
	 * share. The percentage uses integer division: 7 of 30 gives 700 / 30 = 23.
	 */
	private void setCurrentStatus() {
		
		TextView categoryCurrentStatusTxtView = (TextView) findViewById(R.id.category_type_completion_textview);
		categoryCurrentStatusTxtView.setText((level.getAnsweredLogos()) + " / "
				+ level.getTotalLogos());
		categoryCurrentStatusTxtView.setTypeface(Typefaces.get(this,
				"fonts/Futura.ttf"));
		View progress = findViewById(R.id.category_done_indicator);
		progress.setVisibility(View.VISIBLE);
		// The width is applied to the progress view's parent LinearLayout, so the parent's width
		// is what the bar shows.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				getProgressImageWidth((level.getAnsweredLogos() * 100)
						/ level.getTotalLogos()),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		((LinearLayout) progress.getParent()).setLayoutParams(params);
		
	}

	/**
	 * Replaces the static list with a fresh query. It runs on the worker thread from onCreate and
	 * on the main thread from onActivityResult, after a status change.
	 */
	private void getLevelLogoList(int levelId) {
		list = new ArrayList<MovieLogo>();
		QuestionsDataSource datasource = new QuestionsDataSource(this, false);
		datasource.open();
		list = datasource.getAllLevelLogos(levelId);
		datasource.close();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			final Animation clickAnimation = AnimationUtils.loadAnimation(this,
					R.anim.disabled_button_anim);
			v.startAnimation(clickAnimation);
			onBackPressed();
		} else if (v.getId() == R.id.free_hint) {
			final Animation clickAnimation = AnimationUtils.loadAnimation(this,
					R.anim.disabled_button_anim);
			v.startAnimation(clickAnimation);
			clickAnimation.setFillAfter(false);
			startActivity(new Intent(this, GetFreeHintsActivity.class));
			overridePendingTransition(R.anim.push_from_bottom, R.anim.dummy);
		}

		else if (v.getId() == R.id.remove_ad_layout) {
			System.out.println("REMOVE ADS");
			Intent intent = new Intent(this, Dungeons.class);
			intent.putExtra("SHOW_DIALOG", true);
			intent.putExtra("INAPP_TYPE", 6);
			ResponseHandler.addPurchaseListner(this);
			startActivity(intent);
		}
	}



	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Returns the pixel width of the filled part of the bar for a 0 to 100 progress value. Only
	 * the bounds of the background image are decoded, so no pixels are allocated. For example,
	 * outWidth 200 at density 1.5 gives 300 - 18 = 282, and 50 percent gives 141; negative results
	 * are clamped to 0.
	 */
	private int getProgressImageWidth(double progress) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.progress_bar_bg_base, opts);
		int finalWidth = (int) ((opts.outWidth
				* getResources().getDisplayMetrics().density - 12 * getResources()
						.getDisplayMetrics().density));

		finalWidth = (int) ((finalWidth) * progress / 100);

		Utils.debugLog(getClass().getName(), " Progress width " + finalWidth
				+ "Progress " + progress + " Oy=utW\tdth " + this.finalWidth);
		if (finalWidth < 0)
			finalWidth = 0;
		return finalWidth;

	}

	/**
	 * One pager page showing logos page * 16 through page * 16 + 15. It is static so the state
	 * pager adapter can recreate it from its arguments alone, and it reads its data from the outer
	 * static fields.
	 */
	public static class ImageGridFragment extends Fragment {

		GridView mGridView;
		private CustomGridAdapter gridAdapter = null;
		int startOffset;

		@Override
		public void onDestroy() {
			super.onDestroy();
			Utils.debugLog(TAG, "onDestroy   position ImageGridFragment");

			// Null-checked because onDestroyView, which runs before onDestroy, normally has
			// already cleared mGridView.
			if (mGridView != null) {
				Utils.unbindDrawables(mGridView);
				mGridView = null;

			}
			gridAdapter = null;
			System.gc();
			Runtime.getRuntime().gc();

		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			Utils.debugLog(TAG, "onDestroyView   position " + startOffset);
			Utils.unbindDrawables(mGridView);
			mGridView = null;

			System.gc();
			Runtime.getRuntime().gc();

		}

		/**
		 * The page index is stored in the arguments bundle so it survives recreation of the
		 * fragment.
		 */
		public static ImageGridFragment newInstance(int startOffset) {
			ImageGridFragment f = new ImageGridFragment();
			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", startOffset);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			startOffset = getArguments().getInt("num");
			Utils.debugLog(TAG, "OnCreate  " + startOffset);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			Utils.debugLog(TAG, "OnCreate View position" + startOffset);

			View view = inflater.inflate(R.layout.grid_fragment_layout,
					container, false);
			mGridView = (GridView) view.findViewById(R.id.category_grid);

			// The adapter is created here but attached in onActivityCreated, once the host
			// activity exists.
			gridAdapter = new CustomGridAdapter(startOffset, inflater);
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Utils.debugLog(TAG, "onActivityCreated  position" + startOffset);
			mGridView.setAdapter(gridAdapter);
		}

		/**
		 * Returns true when a new load should start. That is the case when the view has no pending
		 * task, or when its task targets a different image, in which case that task is cancelled.
		 * It returns false when the same image is already loading. A task's data is set only when
		 * doInBackground starts, so a queued task never matches and is cancelled.
		 */
		public boolean cancelPotentialWork(String data, ImageView imageView) {
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (bitmapWorkerTask != null) {
				final String bitmapData = bitmapWorkerTask.data;
				if (!bitmapData.equalsIgnoreCase(data)) {
					bitmapWorkerTask.cancel(true);

				} else {

					return false;
				}
			}
			return true;
		}

		/**
		 * Reaches the task through the AsyncDrawable placeholder the view currently shows; once
		 * the real bitmap is set, this returns null.
		 */
		private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
			if (imageView != null) {
				final Drawable drawable = imageView.getDrawable();
				if (drawable instanceof AsyncDrawable) {
					final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
					return asyncDrawable.getBitmapWorkerTask();
				}
			}
			return null;
		}

		/**
		 * Decodes in two passes. The first reads only the dimensions, and the second decodes with
		 * inSampleSize = longer side / maxSize (integer division). For example, 500x300 with
		 * maxSize 125 gives scale 4 and a 125x75 bitmap. An image smaller than maxSize gives scale
		 * 0, which BitmapFactory treats as 1. If the second open fails, the method returns null.
		 */
		public Bitmap getDownSampling(String resourceName) {
			InputStream in;
			// Decode image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			Bitmap bitmap = null;
			try {
				in = mContext.getAssets().open("logos/" + resourceName);
				BitmapFactory.decodeStream(in, new Rect(20, 20, 20, 20),
						options);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Scale the larger dimension down to about maxSize

			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			int scale;
			int max = (width_tmp > height_tmp) ? width_tmp : height_tmp;
			scale = max / maxSize;

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			try {
				in = mContext.getAssets().open("logos/" + resourceName);
				bitmap = BitmapFactory.decodeStream(in, new Rect(20, 20, 20,
						20), options2);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;

		}

		/**
		 * Maps grid positions to list indexes through the page's startOffset.
		 */
		class CustomGridAdapter extends BaseAdapter implements View.OnClickListener {

			private int startOffset = 0;
			private LayoutInflater inflator = null;

			public CustomGridAdapter(int startOffset, LayoutInflater inflator) {
				Utils.debugLog(TAG, " Constructor CustomGridAdapter pos"
						+ startOffset);
				this.startOffset = startOffset;
				this.inflator = inflator;
			}

			public void setOffset(int newStartOffset) {
				startOffset = newStartOffset;
			}

			/**
			 * Full pages report 16 cells and the last page reports the remainder. With 37 logos,
			 * page 2 gets 37 - 32 = 5 cells; with exactly 32, page 1 still gets 32 - 16 = 16.
			 */
			@Override
			public int getCount() {
				if ((startOffset + 1) * 16 < list.size())
					return 16;
				else
					return list.size() - (startOffset * 16);

			}

			@Override
			public Object getItem(int pos) {

				return pos;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(int position, View itemView, ViewGroup parent) {

				// Converts the cell position to the absolute list index; for example, page 2, cell
				// 3 becomes 35.
				position = position + (startOffset * 16);
				View gridView = null;
				if (itemView == null) {
					gridView = inflator.inflate(
							R.layout.category_grid_item_layout, null);
				} else {
					gridView = itemView;
				}

				ImageView logoImage = (ImageView) gridView
						.findViewById(R.id.category_logo_image);

				// Recycled views get a fresh tag on every bind. onClick needs it to pick the logo,
				// because a click overwrites the item frame's tag with the page index.
				logoImage.setTag(position);

				String resname = list.get(position).getImage();

				loadBitmap(resname, logoImage);

				logoImage.setOnClickListener(this);
				logoImage.setFocusable(false);
				logoImage.setFocusableInTouchMode(false);
				// The check mark is set both ways because a recycled view may still show the
				// previous logo's state.
				if (list.get(position).getnStatus() == 1)
					gridView.findViewById(R.id.category_checkbox)
							.setVisibility(View.VISIBLE);
				else
					gridView.findViewById(R.id.category_checkbox)
							.setVisibility(View.GONE);
				// The frame's tag is the list index here; a click later replaces it with the page
				// index.
				gridView.setTag(position);
				gridView.setFocusable(true);
				gridView.setFocusableInTouchMode(true);
				gridView.setOnClickListener(this);
				return gridView;
			}

			/**
			 * Works for clicks on either the frame or the image: findViewById on the image view
			 * matches the image itself, so the tag read is always the image's list index.
			 */
			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(getActivity(),
						CategoryQuestionActivity.class);

				intent.putExtra("LOGO", list.get((Integer) v
						.findViewById(R.id.category_logo_image).getTag()));
				getActivity().startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.pull_right_out,
						R.anim.pull_right_in);
				// Either way, clickedLogoView ends up as the item frame that holds the check mark.
				if (v.getId() != R.id.category_logo_image)
					clickedLogoView = v;
				else
					clickedLogoView = (View) v.getParent();

				// The clicked item remembers its page so onActivityResult can check whether the page is full
				clickedLogoView.setTag(startOffset);
			}

			/**
			 * The placeholder holds a weak reference to its task, so a recycled ImageView can
			 * later find and cancel a load that no longer matches it.
			 */
			public void loadBitmap(String resId, ImageView imageView) {
				if (cancelPotentialWork(resId, imageView)) {
					final BitmapWorkerTask task = new BitmapWorkerTask(
							imageView);
					final AsyncDrawable asyncDrawable = new AsyncDrawable(
							getResources(), mPlaceHolderBitmap, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(resId);
				}
			}

		}

		/**
		 * Holds its task weakly, so the placeholder does not keep a finished or cancelled task
		 * reachable.
		 */
		class AsyncDrawable extends BitmapDrawable {
			private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

			public AsyncDrawable(Resources res, Bitmap bitmap,
					BitmapWorkerTask bitmapWorkerTask) {
				super(res, bitmap);
				bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
						bitmapWorkerTask);
			}

			public BitmapWorkerTask getBitmapWorkerTask() {
				return bitmapWorkerTaskReference.get();
			}
		}

		class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

			private final WeakReference<ImageView> imageViewReference;
			private String data = "";

			public BitmapWorkerTask(ImageView imageView) {
				imageViewReference = new WeakReference<ImageView>(imageView);
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				data = params[0];
				return getDownSampling(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A cancelled task's result is discarded.
				if (isCancelled()) {
					bitmap = null;
				}

				if (imageViewReference != null && bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
					// The bitmap is set only if the view still shows this task's placeholder. A
					// view recycled for another logo carries a different task, so a stale image is
					// dropped.
					if (this == bitmapWorkerTask && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}

		}

	}

	/**
	 * Page count is the list size divided by 16, rounded up: 37 logos give 3 pages, 32 give 2, and
	 * an empty list gives 0.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return (list.size() % 16 == 0) ? (list.size() / 16) : list.size()
					/ 16 + 1;

		}

		@Override
		public Fragment getItem(int position) {
			Utils.debugLog(TAG, "Fragment getItem   position" + position);
			return ImageGridFragment.newInstance(position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a correct answer, returned as RESULT_OK for request code 0 from a grid click,
		// changes any state.
		if ((Activity.RESULT_OK == resultCode) && requestCode == 0) {
			JLog.d(TAG, "in result");
			QuestionsDataSource datasource = new QuestionsDataSource(this,
					false);
			datasource.open();
			datasource
					.updateLogoStatusById(((MovieLogo) data
							.getSerializableExtra("LOGO")).getLogoId());
			datasource.close();
			level.setAnsweredLogos(level.getAnsweredLogos() + 1);

			// Reloaded so that checkPageFull and later grid binds see the logo's new status.
			getLevelLogoList(level.getId());
			
			try {
				// clickedLogoView is normally the grid_frame itself; the else branch covers a
				// stored child view. Any exception here is only printed.
				if (clickedLogoView.getId() == R.id.grid_frame)
					clickedLogoView.findViewById(R.id.category_checkbox)
							.setVisibility(View.VISIBLE);
				else
					((View) clickedLogoView.getParent())
							.findViewById(R.id.category_checkbox)
							.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			setCurrentStatus();

			// For example, with unlockOffset 3, the third correct answer brings it to 0 and
			// triggers the unlock.
			unlockOffset--;

			if (!isAllCategoryUnlocked && unlockOffset <=0) {

				checkUnlockingLevel();
			}
			
	// The tag is the page index written by the cell's onClick, not a list index.
	if(checkPageFull((Integer) clickedLogoView.getTag()))	
	{Intent intent;
	
	intent = new Intent(this,
			PopupActivity.class);

	FlurryAgent.logEvent("PAGEFULL_OFF_LOGOS");
	UserDetails	userDetails=UserDetails.getInstance(this);
	// Completing a page awards 5 hints and opens popup type 5.
	userDetails.incrementHint(5);
	intent.putExtra("POPUP_TYPE",(byte)5);
	
	startActivity(intent);}
		}
		
		System.gc();
		Runtime.getRuntime().gc();
	
	}

	/**
	 * True when no logo on the page has status 0. The loop stops at the list end, so with 37
	 * logos, page 2 checks indexes 32 to 36.
	 */
	private boolean checkPageFull(int offset)
	{
	    for(int i=offset*16;i<offset*16+16 && i<list.size();i++)
	    {
          if(list.get(i).getnStatus()==0)
    	      	  return false;
	    }
	    
		return true;
	}
	/**
	 * Unlocks the target level in the database and in memory, then finds the first still-locked
	 * level to become the next target. Its threshold is the unlock offset of the level before it.
	 * Levels past index 10 are counted toward only when the last level is available; otherwise
	 * unlockOffset keeps MAX_VALUE.
	 */
	private void checkUnlockingLevel() {

		Utils.debugLog(" unLock Offset", " " + unlockOffset
				+ " ** locked level id" + lockedLevelId);
		QuestionsDataSource dataSource = new QuestionsDataSource(this,
				false);
		dataSource.open();
		ArrayList<Level> levels = dataSource.getlevels();
		dataSource.unLockLevel(levels.get(lockedLevelId).getId());
		levels.get(lockedLevelId).setLocked(false);
		// Starts at MAX_VALUE so it stays there when no locked level remains or the found level is
		// gated, which then marks every category unlocked.
		unlockOffset = Integer.MAX_VALUE;
		String levelname=levels.get(lockedLevelId).getName();
		// Find the next locked level and the offset needed to unlock it
		for (int i = 0; i < levels.size(); i++) {
			if (!levels.get(i).isLocked())
				continue;
			else {
				if (i <= 10 || UserDetails.getInstance(this).isLastLevelAvailable())
				{ unlockOffset = levels.get(i - 1).getUnlockOffset();}
				lockedLevelId = i;
				break;

			}
		}
		if (unlockOffset == Integer.MAX_VALUE)
			isAllCategoryUnlocked = true;
		dataSource.close();
		
		Intent intent;
		
		intent = new Intent(this,
				PopupActivity.class);

		FlurryAgent.logEvent("LEVEL_UNLOCKED_"+levelname);
		// Popup type 3 receives the name of the level just unlocked, under the "lockedCategoryId"
		// key.
		intent.putExtra("POPUP_TYPE",(byte)3);
		intent.putExtra("lockedCategoryId", levelname);
		startActivity(intent);
	}

	/**
	 * Detaches background drawables from their views recursively, then empties each ViewGroup.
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
				// AdapterView does not support removeAllViews
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are released here.
		unregisterReceiver(receiver);
		unregisterReceiver(mReceiver);
		Utils.debugLog(getClass().getName(),
				"****On destroy Grid activity**** ISACTIVITY SHOWN  ::");
		unbindDrawables(mPager);
		mPager.removeAllViews();
		mAdapter = null;
		unbindDrawables(findViewById(R.id.category_grid_parent_layout));
		System.gc();
		Runtime.getRuntime().gc();

	}

	@Override
	protected void onStart() {
		super.onStart();

		Utils.debugLog(TAG, "ONSTART");
		// The session opened here is closed in onStop; the flag ensures onEndSession runs only
		// after a start.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		isFlurryInitialised = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isFlurryInitialised)
			FlurryAgent.onEndSession(this);
		Utils.debugLog(TAG, "on stop");

	}

	@Override
	public void OnPurchaseComplete() {

	}

}
