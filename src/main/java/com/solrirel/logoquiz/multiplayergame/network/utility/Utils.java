/*
 * Static helpers shared across screens: one progress dialog for the whole app, a connectivity
 * check over Wi-Fi and mobile networks, one looping background music player with a check that
 * stops it when another package's activity is on top, and recursive release of view drawables. The
 * progress dialog and the music player are static fields, so every caller shares and replaces the
 * same instance.
 */
package com.solrirel.logoquiz.multiplayergame.network.utility;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.solrirel.logoquiz.R;

import java.util.List;

public class Utils {

	
	public static String PREFERENCE = "LQM_PREFERNCES";
	
	/**
	 * Shared by showProgress and cancelProgress; null means no dialog is held.
	 */
	private static ProgressDialog progress = null;
	
	public static void debugLog(String tag , String message){
	}
	
	/**
	 * The first call builds and shows a dialog with the given context. Later calls ignore the
	 * context and only change the message of a dialog that is showing, so a held dialog that is
	 * hidden stays as it is until cancelProgress clears it.
	 */
	public static void showProgress(Context context,String message){ 
		 
		 if(progress == null)
		  progress = ProgressDialog.show(context, null, message);
		 
		 
		 else{
		  if(progress.isShowing() )
		   progress.setMessage(message);
		 }
	 
	 }
	 public static void cancelProgress(){
		 
		 // The dialog is cancelled only if it is showing, but the field is cleared in every case,
		 // so the next showProgress builds a new one.
		 try {
			 
			 if(progress!=null && progress.isShowing() )
				  progress.cancel();
				 progress = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			progress = null;
		}
		
		 
		  
		 }
	 
	/**
	 * Returns true when either the Wi-Fi or the mobile network reports connected. A null manager
	 * or null network info leaves that flag false. Any error other than a null pointer in the
	 * mobile check is rethrown only when Wi-Fi was not connected; otherwise the method returns
	 * true.
	 */
	public static boolean checkNetworkStatus(Context context) {

		boolean wifi = false;

		boolean sim_nw = false;
		
		ConnectivityManager connectivityManager = null;

		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		} 
		catch (NullPointerException ex) {
			Utils.debugLog("UTILSSSSSSSSS", "Context"+context);
			ex.printStackTrace();
		} 
		

		try {
			sim_nw = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		} catch (NullPointerException e) {
            return (wifi || sim_nw);
		} catch (Throwable e) {
			// Other failures only matter when no connection was found
			if(!wifi && !sim_nw)
				throw e;
			return true;
		}
		
		return (wifi || sim_nw);

	}
	
	private static MediaPlayer player = null;
	public static boolean isSoundOn = true;

	/**
	 * Plays the background music in a loop; no second player starts while one plays.
	 */
	public static void startBackGroundMusic(Context context) {
		if (player == null) {
			player = MediaPlayer.create(context, R.raw.background_music);
			// create gives null when the file can't be played.
			if (player != null) {
				player.setLooping(true);
				player.start();
			}
		}
	}

	public static void stopBackgroundMusic() {
		if (player != null) {
			player.stop();
			// Released and set to null so the next startBackGroundMusic builds a fresh player.
			player.release();
			player = null;
		}
	}

	/**
	 * Looks only at the most recent running task and stops the music if its top activity belongs
	 * to another package; an empty task list leaves the music playing.
	 */
	public static void checkMusicPlaysbackStatus(Context context) {
				
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo=am.getRunningTasks(1);
		if (!taskInfo.isEmpty())
		{

		   ComponentName topActivity=taskInfo.get(0).topActivity;

		   if(!topActivity.getPackageName().equals(context.getPackageName())){
			   Utils.stopBackgroundMusic();
		   }
		}

	}

	public static void playTapSound() {
	}
	
	 /**
	  * Same depth-first walk as the purchase screen's helper: it clears background callbacks, then
	  * empties each group, skipping groups such as AdapterView that refuse removeAllViews.
	  */
	 public static void unbindDrawables(View view) {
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

}
