/*
 * Wraps a SoundPool that plays up to four effects at once on the music stream. initSounds must run
 * before addSound or either play method, because it creates the pool, the index map and the audio
 * manager those use. addSound maps a caller's index to the sample id that SoundPool returns.
 * release frees the pool on a background thread and sets it to null while holding the
 * releaseRunnable lock, which both play methods also hold, so a play call after release is skipped
 * and never reaches a freed pool.
 */
package com.solrirel.logoquiz.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.solrirel.logoquiz.category.UserDetails;

import java.util.HashMap;

public class SoundManager {
	
	private static final String TAG = SoundManager.class.toString();

    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager  mAudioManager;
    private Context mContext;


	public void initSounds(Context theContext) { 
		 mContext = theContext;
		 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	     mSoundPoolMap = new HashMap<Integer, Integer>();
	     mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

     } 

	     
	     /**
	      * Also serves as the lock that guards mSoundPool between playback and release.
	      */
	     private Runnable releaseRunnable = null;
	     private Thread releaseThread;
	     public SoundManager(){
	    	 releaseRunnable = new Runnable() {
	 			
	 			@Override
	 			public void run() {
		 				 synchronized (releaseRunnable) {
		 					mSoundPool.release();
		 					mSoundPool = null;
						}
	 			}
	 		};
	 		
	 		releaseThread = new Thread(releaseRunnable);
	    	 
	 		
	     }

	     
	     /**
	      * release SoundPool
	      */
	     public void release()
	     {
	    	 // Returns at once; the pool is released later on releaseThread, and play calls made
	    	 // in the meantime still work until the pool is set to null.
	    	 try {
				if(mSoundPool != null)

			 		releaseThread.start();
				 Log.d(TAG, "SoundPool release");   
			} catch (Exception ex) {
				ex.printStackTrace();
			}	 
		
	     } 

	     
	     public void addSound(int Index,int SoundID)
	     {
		     // SoundPool loads samples asynchronously, so playing a sound right after adding it
		     // may produce nothing.
		     mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
	     }
	     
	     /**
	      * Plays once only when UserDetails reports volume on and the SOUND_SETTINGS preference,
	      * which defaults to true, is set; the index must have been added first, because the map
	      * value is unboxed to an int.
	      */
	     public void playSound(int index) {

	    	 
	    	 if(UserDetails.getInstance(mContext).isVolumeOn())
	    	 {
	    		 SharedPreferences preferenceSettings;
	    		 preferenceSettings = mContext.getSharedPreferences("LOGOQUIZ_SETTINGS_PREFERENCE", Context.MODE_PRIVATE);
	    		 
	    		 boolean bVolume = preferenceSettings.getBoolean("SOUND_SETTINGS", true);
	    		 
	    		 if(!bVolume)
	    			 return;
	    		 
	    		 
	    		 int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    	     synchronized (releaseRunnable) {
	    	    	 if (mSoundPool != null)
	    	    		 mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	    	     }
	    	 
	    	 }
	     }

	     /**
	      * Loop value -1 repeats until stopped, and unlike playSound this method checks neither
	      * volume setting.
	      */
	     public void playLoopedSound(int index) {
	    	 
	    	 int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    	 synchronized (releaseRunnable) {
	    		 if (mSoundPool != null)
	    			 mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	    	 }
	     }

}
