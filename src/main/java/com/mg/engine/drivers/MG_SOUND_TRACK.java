/*
 * Holds one track's asset name, priority, repeat count and pool ID, and can open the asset as a
 * prepared MediaPlayer. The pool ID starts at -1 until the sound driver's PostLoad assigns one.
 * createPlayer logs the result and returns null when the asset cannot be opened or prepared, so
 * callers must check for null.
 */
package com.mg.engine.drivers;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

public class MG_SOUND_TRACK 
{
	private int Priority;
	private int RepeatCount;
	private String FileName;
	/**
	 * Stays -1 until a pool registers the track, and is then its index in that pool's file list.
	 */
	private int poolID;
	
	public MG_SOUND_TRACK(String FileName,int Priority,int RepeatCount)
	{
		this.Priority    = Priority;
		this.RepeatCount = RepeatCount;
		// The ".ogg" suffix is added here, so callers pass bare names, but setFileName stores its
		// argument unchanged.
		this.FileName    = (FileName+".ogg");
		poolID = -1;
	}
	
	public void PrepareSound(){
		
	}
	
	public MediaPlayer createPlayer()
	{
		MediaPlayer mediaPlayer = null;
		try {
			AssetManager am = MG_SYSTEM.context.getResources().getAssets();
			AssetFileDescriptor afd = am.openFd(MG_RM.delSlash(FileName));
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			// If prepare fails, mediaPlayer stays null, so the failure is logged below and the
			// method returns null instead of throwing.
			try {
				mp.prepare();
				mediaPlayer = mp;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaPlayer == null )
		{
			MG_LOG.Print("MG_SOUND_TRACK: createPlayer: can't load sound track: ");
		}
		else
		{
			MG_LOG.Print("MG_SOUND_TRACK: loaded sound: " + FileName);
		}
		return mediaPlayer;
	}
	
	public int getPriority() {
		return Priority;
	}
	public void setPriority(int priority) {
		Priority = priority;
	}
	public int getRepeatCount() {
		return RepeatCount;
	}
	public void setRepeatCount(int repeatCount) {
		RepeatCount = repeatCount;
	}
	public void setPoolID(int poolID){
		this.poolID = poolID;
	}
	public int getPoolID(){
		return poolID;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getFileName() {
		return FileName;
	}
}
