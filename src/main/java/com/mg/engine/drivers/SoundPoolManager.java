/*
 * Plays short effects through one SoundPool, keyed by each track's pool id, which is the index of
 * its file in the array passed to init. Each id has a countdown in time. play starts a sound only
 * when its countdown is zero and then reloads the countdown from maxTime, while the Manager thread
 * lowers every countdown by 100 every 100 ms. init must run before play, setVolume, updateVolume
 * or stop, and destroy releases the pool and ends the thread.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class SoundPoolManager
     {
		 public static final int SOUNDS_MAX = 16;
		 private SoundPool soundPool;
         private HashMap<Integer, Integer> soundPoolMap;
         private	Context context;
         private AudioManager mgr;
         private boolean enabled = true;
         private float volume;
         private Manager manager;
         private String[] soundNames;
         private int[] streamID; 
         private static Resources res;
         /**
          * Indexed by pool id; each entry is the countdown loaded by play, which blocks replaying
          * that sound until the Manager has worn it down to zero.
          */
         private static final int[] maxTime = {2761, 2131, 299,  2188, 2085, 1685, 1707, 317, 190, 1306, 
        	 790,  2671, 768,  1828, 1662, 7,  1771, 1962, 3128, 102,
        	 102,  461,  1662, 3632, 5146, 809,  1668, 2025, 2204, 614,
        	 3723, 160,  6466, 7389, 1229, 2985, 4869, 2883, 2930, 560};
         private volatile int[] time;
         
         public SoundPoolManager(Context cx)
         {
        	 context = cx;
        	 res = context.getResources();
        	 this.soundNames = soundNames;
        	 mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        	 float v = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	 volume = v;
         }
     
         public void init(String[] soundFile)
         {
        	 // When disabled, init only replaces these arrays and leaves any existing pool in
        	 // place.
        	 time = new int[soundFile.length];
        	 streamID = new int[soundFile.length];
        	 if (enabled) {
        		 // Releasing first lets init be called again without the old pool or thread
        		 // staying alive.
        		 destroy();
        		 soundPool = new SoundPool(SOUNDS_MAX, AudioManager.STREAM_MUSIC, 100);
        		 soundPoolMap = new HashMap<Integer, Integer>();     
        		 if(soundFile != null)
        			for(int i = 0; i < streamID.length; i++) {
   	        		   try {
   	        			AssetFileDescriptor fd = res.getAssets().openFd(MG_RM.delSlash(soundFile[i]));
   						// A file that fails to open is logged and gets no map entry, so play
   						// returns early for that id.
   						soundPoolMap.put(i, 
	   						soundPool.load(
	   							fd.getFileDescriptor(), 
	   							fd.getStartOffset(), 
	   							fd.getLength(), 1));
		        		} catch (IOException e) {
		   					e.printStackTrace();
		   				}
        			// Starting at 2000 keeps each sound silent for about 20 Manager ticks, roughly
        			// two seconds after init.
        			time[i] = 2000;
        			}
        		manager = new Manager();
        		manager.setRunning(true);
        		manager.start();
        	 }  
         }
         
         public void destroy()
         {
        	 if(soundPool!=null) {soundPool.release(); soundPool = null;}
        	 if(soundPoolMap!=null) {soundPoolMap.clear(); soundPoolMap = null;}
        	 if(manager!=null) {manager.setRunning(false); manager = null;}
         }
         
         public void play(MG_SOUND_TRACK track, int count) 
         {
        	 if (soundPool == null) return;
        	 int id = track.getPoolID();
        	 Integer Id = soundPoolMap.get(id);
        	 if (Id == null) return;
        	 if (time[id] == 0) {
        		 mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);        	
        		 float v = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        		 volume = v;
        		 // SoundPool's loop argument counts extra repeats, so count 3 plays three times,
        		 // and count 0 becomes -1, which loops until stopped.
        		 streamID[id] = soundPool.play(Id, volume, volume, 1, count-1, 1.0f);
        		 time[id] = maxTime[id];
        	 }
         }
         
         public void setVolume(int value)
         {
        	 volume = ((float)value)/100;
        	 if (volume > 1) volume = 1;
        	 if (volume < 0) volume = 0;
        	 updateVolume();    	 
         }
         
         public void updateVolume()
         {
        	 for(int i = 0; i < streamID.length; i++) {
        		  // Only streams whose countdown is still running get the new volume.
        		  if(time[i] > 0) soundPool.setVolume(streamID[i], volume, volume);
        	 }
         }

         public void stop(int id)
         {        	 
        	 soundPool.stop(streamID[id]);
        	 // Zeroing the countdown lets this sound be played again at once.
        	 time[id] = 0;  	 
         }
         
         public void stop()
         {         	 	 
        	 for(int i = 0; i < streamID.length; i++) {   	         	 
        		 if(time[i] > 0) {soundPool.stop(streamID[i]); time[i] = 0;}
        	 }
         }
         
         public void setEnabled(boolean b)
         {
        	 enabled = b;
         }
         
         class Manager extends Thread
         {
        	 private boolean isRun;
        	 
        	 public void setRunning(boolean b)
        	 {
        		 isRun = b;
        	 }
        	 
        	 public void run()
        	 {
        		 // The thread exits within one 100 ms sleep after setRunning(false).
        		 while (isRun) {
        			 for(int i = 0; i < time.length; i++)
        				 {
        				 	if(time[i] > 0) time[i] -= 100;
        				 	if(time[i] < 0) time[i] = 0;
        				 }          			 
        			 try {
						sleep(100);
					} catch (InterruptedException e) {				
					}
        		 }
        	 }
         }
     
     
}
