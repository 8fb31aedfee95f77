/*
 * Plays one music track at a time through a single MediaPlayer kept in static fields, so every
 * instance shares the same player, track, remaining loop count and last event id. play releases a
 * finished player and builds a new one from the track. onCompletion then counts down the loops and
 * calls play again. For ids listed in GameConfig.gameMusic, onCompletion first moves on to the
 * next game track. stop and destroy release the player, so the next play starts fresh.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mg.engine.MG_SOUND;
import com.mg.games.ourfarm.GameConfig;
import com.mg.games.ourfarm.game.GameMenu;

final public class SoundManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    private static MediaPlayer  player;    
    private static MG_SOUND_TRACK CurrentTrack;
    public static Context context;
    private AudioManager mgr;
    private int volume;
    public static boolean SoundIsOn;
    private static int LoopCount;
    
    
    /**
     * Keeps the context in a static field and scales the current music-stream level to 0..100; for
     * example, level 7 of 15 gives 46.67, which rounds to 47.
     */
    public SoundManager(Context cx)
    {
    	context = cx;
    	mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	float v = mgr.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0f / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	volume = Math.round(v);
    	if (volume > 100) volume = 100;
    }
 
    public int play(MG_SOUND_TRACK track, int count, int eventid) 
    {
    	int ret = 0;
    	// lastID is recorded before the guards below, so even a refused request changes the id
    	// that onCompletion and the no-loop check see.
    	lastID = eventid;
    	try
        {  
    		MG_LOG.Print("play music");
    		if(!SoundIsOn) return ret;
    		if (count == 0) return ret;
    		
    		// A track that is still playing is not interrupted: the new request is dropped and -1
    		// is returned. Every other path returns 0.
    		if (player != null && player.isPlaying()) return -1;
    		
    		if (player != null) {
	    		try {
	    			player.release();
	    			player = null;
	    		} catch (Exception ex) {
	    			ex.printStackTrace();
	    		}
    		}
    		
    		CurrentTrack = track;
    		LoopCount = count; 
    		player = track.createPlayer();
    		if (player!=null)
    		{
    			// tracks 53..58 never loop on their own
    			if (lastID >= 53 && lastID <= 58)
    				player.setLooping(false);
    			else player.setLooping(count == -1);
        		player.seekTo(0);
        		// Volume is read again from the system stream on each start, so level changes made
        		// since construction are picked up.
        		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        		float v = mgr.getStreamVolume(AudioManager.STREAM_MUSIC) * 100.0f / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            	volume = Math.round(v);
            	if (volume > 100) volume = 100;
        		setVolume(volume);
    			try {
    				player.setOnCompletionListener(this);
    				player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
        } catch (Throwable t) { 
        	t.printStackTrace();
        }
        return ret;
    }

    public void stop()
    {   
    	if (player != null)
        {
    		player.release();
        }
       	player = null;
    }
    
    public void setVolume(int value)
    {
    	float v = ((float)value)/100;
    	if (v > 1) v = 1;
    	if (v < 0) v = 0;
    	volume = Math.round(v*100);
    	if (volume > 100) volume = 100;
    	try {
	    	if (player!=null && player.isPlaying())
	    		{
	    		   player.setVolume(v, v);	    		   	    
	    		}
    	}catch (Exception e) {
		}
    }
    
    public int getVolume()
    {
    	return volume;
    }
    
    static int lastID;
    
    
    public void destroy()
    {
    	stop();
    }

    @Override
    public void onCompletion(MediaPlayer m)
    {
    	// Each completion uses up one play. With count 3, play sets LoopCount to 3. Completions
    	// take it to 2 and then 1, replaying each time, and the third completion reaches 0 and
    	// stops, giving three plays in all.
    	LoopCount--;
    	if (LoopCount == 0) return;
    	try {
    		boolean found = false;
    	    for(int i = 0; i < GameConfig.gameMusic.length; i++)
    	    	if (lastID == GameConfig.gameMusic[i]) {found = true; break;}
    		if (found) {
    			GameMenu.nextGameMusic();
    			lastID = GameConfig.gameMusic[GameMenu.currentMusic];
    			int[] sml = MG_SOUND.HeshMusicID; 
    			CurrentTrack = MG_SOUND.Musics[sml[lastID]];
    		}
    		play(CurrentTrack, LoopCount, lastID);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
    
}
