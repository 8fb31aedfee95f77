/*
 * Holds static tables of sound and music tracks shared by every instance. LoadSound and LoadMusic
 * fill them after InitArrayData, and PostLoad hands them to the driver. Each id table maps an id
 * to its track's index in a dense track array, with -1 for ids never loaded. Playback first checks
 * the enable flags (and, for sounds, that PostLoad has run), resolves the id with getTrack, and
 * passes the track to MG_SOUND_DRIVER, logging any driver exception. The enable setters stop
 * playback immediately when turning it off.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_SOUND_DRIVER;
import com.mg.engine.drivers.MG_SOUND_TRACK;
import com.mg.engine.drivers.SoundManager;

/**
 * Sounds and music by id, over MG_SOUND_DRIVER (SoundPoolManager plays the sounds, SoundManager
 * the music). A track named n in the sound list is the asset MG_CONFIG.getPathToSnd() + n + ".ogg"
 * (e.g. "snd/sn33.ogg"). Hesh*ID map an id to the track's index; the index of a sound is also its
 * SoundPool id.
 */
public class MG_SOUND
{
	/**
	 * Static, so every MG_SOUND instance shares these tables and any InitArrayData call resets
	 * them for all.
	 */
	protected static int[] HeshSoundID = new int[0];
	protected static MG_SOUND_TRACK[] Sounds = new MG_SOUND_TRACK[0];
	protected static int SoundCount;
	public static int[] HeshMusicID = new int[0];
	public static MG_SOUND_TRACK[] Musics = new MG_SOUND_TRACK[0];
	protected static int MusicCount;

	protected static boolean EnableSound = true;
	protected static boolean EnableMusic = true;
	// the sound pool is built (PostLoad ran)
	protected static boolean SoundsLoaded;
	// last music asked for, played again by resumeApp
	protected static int LastMusicID = -1;

	public MG_SOUND()
	{
		MG_SOUND_DRIVER.Init();
		SoundsLoaded = false;
		LastMusicID = -1;
	}

	/**
	 * Id tables get one slot more than the highest id passed (the loader passes MaxMusicID without
	 * adding one).
	 */
	public void InitArrayData(int soundIdSlots, int soundStore, int musicIdSlots, int musicStore)
	{
		// Replaces the tables rather than growing them: tracks loaded earlier are dropped and the
		// counts restart at 0.
		HeshSoundID = newIdTable(soundIdSlots + 1);
		Sounds = new MG_SOUND_TRACK[soundStore];
		SoundCount = 0;
		HeshMusicID = newIdTable(musicIdSlots + 1);
		Musics = new MG_SOUND_TRACK[musicStore];
		MusicCount = 0;
	}

	private static int[] newIdTable(int size)
	{
		// A negative size gives an empty table, and every slot starts at -1 so that getTrack
		// treats it as unloaded.
		int[] t = new int[size < 0 ? 0 : size];
		for (int i = 0; i < t.length; i++) t[i] = -1;
		return t;
	}

	private static int[] growIdTable(int[] table, int id)
	{
		// For example, a table of length 5 and id 7 give a new table of 8, with slots 5 to 7 set
		// to -1.
		if (id < table.length) return table;
		int[] t = newIdTable(id + 1);
		System.arraycopy(table, 0, t, 0, table.length);
		return t;
	}

	public void LoadSound(int id, String name, int priority, int repeat)
	{
		HeshSoundID = growIdTable(HeshSoundID, id);
		if (SoundCount >= Sounds.length)
		{
			// Grows by one slot when the store size given to InitArrayData was too small.
			MG_SOUND_TRACK[] t = new MG_SOUND_TRACK[SoundCount + 1];
			System.arraycopy(Sounds, 0, t, 0, SoundCount);
			Sounds = t;
		}
		Sounds[SoundCount] = new MG_SOUND_TRACK(MG_CONFIG.getPathToSnd() + name, priority, repeat);
		// A repeated id points at the newest track; the older track stays in Sounds and is still
		// passed on by PostLoad.
		HeshSoundID[id] = SoundCount;
		SoundCount++;
	}

	public void LoadMusic(int id, String name, int priority, int repeat)
	{
		HeshMusicID = growIdTable(HeshMusicID, id);
		if (MusicCount >= Musics.length)
		{
			MG_SOUND_TRACK[] t = new MG_SOUND_TRACK[MusicCount + 1];
			System.arraycopy(Musics, 0, t, 0, MusicCount);
			Musics = t;
		}
		Musics[MusicCount] = new MG_SOUND_TRACK(MG_CONFIG.getPathToSnd() + name, priority, repeat);
		HeshMusicID[id] = MusicCount;
		MusicCount++;
	}

	/**
	 * Loads the sounds into the sound pool.
	 */
	public void PostLoad()
	{
		MG_SOUND_DRIVER.PostLoad(Sounds, SoundCount, Musics, MusicCount);
		// PlaySound, StopSound and SetSoundVolume do nothing until this flag is set.
		SoundsLoaded = true;
	}

	private static MG_SOUND_TRACK getTrack(int[] hesh, MG_SOUND_TRACK[] tracks, int id)
	{
		// Out-of-range ids, -1 and ids never loaded all give null, so the callers then do nothing.
		if (id < 0 || id >= hesh.length || hesh[id] == -1) return null;
		return tracks[hesh[id]];
	}

	/**
	 * Plays sound id count times (SoundPool loop count - 1; 0 loops).
	 */
	public void PlaySound(int id, int count)
	{
		if (!EnableSound || !SoundsLoaded) return;
		MG_SOUND_TRACK track = getTrack(HeshSoundID, Sounds, id);
		if (track == null) return;
		try
		{
			MG_SOUND_DRIVER.PlaySound(track, count);
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_SOUND: PlaySound: Error: " + e.getMessage());
		}
	}

	public void StopSound()
	{
		if (!SoundsLoaded) return;
		MG_SOUND_DRIVER.StopSound();
	}

	/**
	 * Plays music id looped (SoundManager plays the game tracks 53..58 once each and goes on to
	 * the next one). A track still playing is not interrupted: StopMusic first.
	 */
	public void PlayMusic(int id)
	{
		// Recorded before the enable check, so music requested while music is disabled is what
		// resumeApp plays later.
		LastMusicID = id;
		if (!EnableMusic) return;
		MG_SOUND_TRACK track = getTrack(HeshMusicID, Musics, id);
		if (track == null) return;
		try
		{
			MG_SOUND_DRIVER.PlayMusic(track, -1, id);
		}
		catch (Exception e)
		{
			MG_LOG.Print("MG_SOUND: PlayMusic: Error: " + e.getMessage());
		}
	}

	public void StopMusic()
	{
		MG_SOUND_DRIVER.StopMusic();
	}

	/**
	 * Music volume, 0..100.
	 */
	public void SetVolume(int volume)
	{
		MG_SOUND_DRIVER.SetVolumeMusic(volume);
	}

	/**
	 * Sound volume, 0..100.
	 */
	public void SetSoundVolume(int volume)
	{
		if (!SoundsLoaded) return;
		MG_SOUND_DRIVER.SetVolumeSound(volume);
	}

	/**
	 * The system music volume in percent.
	 */
	public int getSystemVolume()
	{
		return MG_SOUND_DRIVER.getSystemVolume();
	}

	public boolean isEnableSound()
	{
		return EnableSound;
	}

	public void setEnableSound(boolean enable)
	{
		EnableSound = enable;
		if (!enable) StopSound();
	}

	public boolean isEnableMusic()
	{
		return EnableMusic;
	}

	public void setEnableMusic(boolean enable)
	{
		EnableMusic = enable;
		// SoundManager.SoundIsOn is kept equal to the flag.
		SoundManager.SoundIsOn = enable;
		if (!enable) StopMusic();
	}

	/**
	 * After a pause (which stops the music): plays the last music again.
	 */
	public void resumeApp()
	{
		// PlayMusic records the id again; if no track is loaded for LastMusicID, nothing plays.
		if (EnableMusic && LastMusicID != -1)
		{
			PlayMusic(LastMusicID);
		}
	}

	public void PostPlay()
	{
		MG_SOUND_DRIVER.PostPlay();
	}
}
