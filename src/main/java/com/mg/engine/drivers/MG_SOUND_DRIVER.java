/*
 * Static front for engine audio: music goes through a SoundManager and short effects through a
 * SoundPoolManager, both built by Init from MG_SYSTEM.context. Init must run before PostLoad or
 * any play, stop or volume call, because those use the static managers directly. PostLoad
 * registers the effect tracks with the pool, and PlaySound later finds each effect by the pool ID
 * it was given there.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.media.AudioManager;

public class MG_SOUND_DRIVER {
	
	public static SoundManager musicManager;
	public static SoundPoolManager soundManager;
	
	public static void Init()
	{
		SoundManager.SoundIsOn = true;
		musicManager = new SoundManager(MG_SYSTEM.context);
		soundManager = new SoundPoolManager(MG_SYSTEM.context);
	}
	public static void PostLoad(MG_SOUND_TRACK sndTracks[], int sndTracksCount, MG_SOUND_TRACK musTracks[], int musTracksCount)
	{
		// only sounds
		String soundsFilesNames[] = new String[sndTracksCount];
		for (int i = 0; i < sndTracksCount; i++) 
		{
			soundsFilesNames[i] = sndTracks[i].getFileName();
			// The pool ID is the track's index in soundsFilesNames, so each ID matches the
			// position of its file in the list passed to init.
			sndTracks[i].setPoolID(i);
		}
		
		soundManager.init(soundsFilesNames);
	}
	public static void PostPlay(){};
	public static void PlaySound(MG_SOUND_TRACK track,int priority)
	{
		 soundManager.play(track, priority);
	}
	public static void StopSound()
	{
		soundManager.stop();
	}

	public static void SetVolumeSound(int volume)
	{
		soundManager.setVolume(volume);
	}
	public static void PlayMusic(MG_SOUND_TRACK sndTrack,int priority,int repeatCount)
	{
		musicManager.play(sndTrack,priority,repeatCount);
	}
	public static void StopMusic()
	{
		musicManager.stop();
	}
	
	public static void SetVolumeMusic(int volume)
	{
		musicManager.setVolume(volume);
	}
	public static void SetVolume(int volume){
		
		// Music plays 50 below the effect volume and is clamped at zero: 80 gives music 30 and
		// effects 80, while 40 gives music 0 and effects 40.
		int musicVolume = volume - 50;
		if (musicVolume < 0){
			musicVolume = 0;
		}
		musicManager.setVolume(musicVolume);
		soundManager.setVolume(volume);
	}
	public static int getSystemVolume(){
		AudioManager audioManager = (AudioManager) MG_SYSTEM.context.getSystemService(Context.AUDIO_SERVICE);
		float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The stream level is divided as floats so it does not truncate to 0, then scaled to a
		// percent and cut down by the int cast: 7 of 15 gives 46.67, returned as 46.
		float volumePercent = (currentVolume/maxVolume)*100;
		return (int) volumePercent;
	}
}
