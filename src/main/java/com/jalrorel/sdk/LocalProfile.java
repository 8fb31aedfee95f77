/*
 * Holds one device profile in memory and moves it to and from its own record store. The public
 * getters and setters change only the in-memory tables. save builds the whole record in one pass
 * and overwrites it. load replaces the tables from that record, then hands the trailing block to
 * the subclass's onLoad. The achievements array and the save/load pair share the SAVE_LOAD_SYNCH
 * lock, so merging, saving and loading never interleave. A profile needs setIdentity before save
 * or load, since both name the record by the RMS id.
 */
package com.jalrorel.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A player profile kept on this device: its name, permanent properties, scores and achievements,
 * and the data of the game's subclass (onSave/onLoad). ProfileManager creates, loads and activates
 * the profiles.
 *
 * Storage: one record per profile (Utils.saveData, name HCLib.getRSName() + "_p" + its RMS id):
 * int format version, UTF name, int n + n masked UTF key/value pairs (the permanent properties),
 * int n + n (UTF name, int score), int n + n achievement bytes, int n + n bytes written by onSave.
 */
public abstract class LocalProfile {

	/**
	 * Written first in every record; load reads it back only to pass it on to onLoad as version.
	 */
	static final int DATA_VERSION = 1;

	private static int localController = 0;
	private static int localCurrency = 0;

	/**
	 * Guards the achievements array and the whole of save and load; it is protected so that
	 * subclasses can take the same lock around the fields their onSave and onLoad touch.
	 */
	protected final Object SAVE_LOAD_SYNCH = new Object();

	private String profileName = null;
	/**
	 * Stays -1 until setIdentity; ProfileManager hands out ids from 1 upward.
	 */
	private int profileRMSID = -1;
	private final Hashtable<String, String> permanentProperties = new Hashtable<String, String>();
	private final Hashtable<String, Integer> scores = new Hashtable<String, Integer>();
	/**
	 * Never null: it starts empty, and addAchievement grows it to the highest id asked for.
	 */
	private byte[] achievements = new byte[0];

	protected LocalProfile() {
	}

	/**
	 * Keeps the two values HCLib.init was given for the local profiles.
	 */
	static void initLocalProfile(int localController, int localCurrency) {
		LocalProfile.localController = localController;
		LocalProfile.localCurrency = localCurrency;
	}

	/**
	 * ProfileManager.newProfile calls this right after making the profile and before load; the id
	 * fixes the record name through getRSName.
	 */
	final void setIdentity(String name, int rmsID) {
		profileName = name;
		profileRMSID = rmsID;
	}

	public String getProfileName() {
		return profileName;
	}

	public int getProfileRMSID() {
		return profileRMSID;
	}

	/**
	 * For rmsID 3 this gives HCLib.getRSName() + "_p3"; ProfileManager.deleteProfile builds the
	 * same name to remove the store.
	 */
	static String getRSName(int rmsID) {
		return HCLib.getRSName() + "_p" + rmsID;
	}

	// ---------------------------------------------------------------------------------------------
	// permanent properties: kept with the profile; the last argument of the setters saves the
	// profile at once

	public String getPermanentProperty(String key) {
		return permanentProperties.get(key);
	}

	public boolean getPermanentProperty(String key, boolean def) {
		String value = getPermanentProperty(key);
		// Only "1" counts as true, so a stored "true" reads as false; a missing key gives def.
		return value == null ? def : "1".equals(value);
	}

	public int getPermanentProperty(String key, int def) {
		// A missing key or a value that is not a number gives def, because str2int catches both
		// the null and the parse failure.
		return Utils.str2int(getPermanentProperty(key), def);
	}

	public void setPermanentProperty(String key, String value, boolean saveNow) {
		// A null value removes the key, so the table never holds nulls and save can write every
		// pair.
		if (value == null) {
			permanentProperties.remove(key);
		} else {
			permanentProperties.put(key, value);
		}
		// With saveNow false, the change lives only in memory until some later save.
		if (saveNow) {
			save();
		}
	}

	public void setPermanentProperty(String key, boolean value, boolean saveNow) {
		setPermanentProperty(key, value ? "1" : "0", saveNow);
	}

	public void setPermanentProperty(String key, int value, boolean saveNow) {
		setPermanentProperty(key, String.valueOf(value), saveNow);
	}

	// ---------------------------------------------------------------------------------------------
	// scores and achievements

	/**
	 * @return the score under the name, 0 if none
	 */
	public int getScore(String name) {
		Integer score = scores.get(name);
		// A missing name reads as 0, so callers cannot tell a score of 0 from no score.
		return score == null ? 0 : score.intValue();
	}

	public void setScore(String name, int val) {
		// Not saved here; the score reaches storage with the next save.
		scores.put(name, Integer.valueOf(val));
	}

	/**
	 * @return one byte per achievement id: 1 got, 0 not
	 */
	public byte[] getAchievements() {
		synchronized (SAVE_LOAD_SYNCH) {
			// Returns a copy, so callers cannot change the stored bytes outside the lock.
			return achievements.clone();
		}
	}

	/**
	 * Adds the achievements got elsewhere (same form as getAchievements) to these.
	 *
	 * @return all achievements now got
	 */
	public byte[] addAchievements(byte[] got) {
		synchronized (SAVE_LOAD_SYNCH) {
			if (got != null) {
				// The result is as long as the longer input and holds only 0 or 1. Example: mine
				// {1,0} and got {0,0,1} give {1,0,1}.
				byte[] merged = new byte[Math.max(achievements.length, got.length)];
				for (int i = 0; i < merged.length; i++) {
					boolean mine = i < achievements.length && achievements[i] != 0;
					boolean theirs = i < got.length && got[i] != 0;
					merged[i] = (byte) (mine || theirs ? 1 : 0);
				}
				achievements = merged;
			}
			return achievements.clone();
		}
	}

	/**
	 * @return true if the achievement was not got before
	 */
	public boolean addAchievement(int id) {
		synchronized (SAVE_LOAD_SYNCH) {
			// The achievement is already got, so nothing changes.
			if (id < achievements.length && achievements[id] != 0) {
				return false;
			}
			if (id >= achievements.length) {
				// Grows to exactly id + 1: achievement 4 on an empty array gives {0,0,0,0,1}.
				byte[] grown = new byte[id + 1];
				System.arraycopy(achievements, 0, grown, 0, achievements.length);
				achievements = grown;
			}
			achievements[id] = 1;
			return true;
		}
	}

	/**
	 * A property of an older storage form met while loading; true when a subclass took it over.
	 * No older form of the profile itself exists.
	 */
	boolean testMigrationProperty(String name, String value) {
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// storage

	/**
	 * Writes the profile to its record. Failures are printed; the profile stays as it is.
	 */
	public void save() {
		synchronized (SAVE_LOAD_SYNCH) {
			try {
				// onSave writes into its own buffer first, so its length is known and can be
				// written before its bytes; that length lets load cut out exactly this block.
				ByteArrayOutputStream sub = new ByteArrayOutputStream();
				DataOutputStreamEx subOut = new DataOutputStreamEx(sub);
				onSave(subOut);
				subOut.flush();

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStreamEx out = new DataOutputStreamEx(bytes);
				out.writeInt(DATA_VERSION);
				// A null name is stored as "", so after load the name is "" rather than null.
				out.writeUTF(profileName == null ? "" : profileName);
				out.writeInt(permanentProperties.size());
				// Keys and values go through writeXUTF, key then value, and load reads them back
				// with readXUTF in the same order.
				for (Enumeration<String> e = permanentProperties.keys(); e.hasMoreElements();) {
					String key = e.nextElement();
					out.writeXUTF(key);
					out.writeXUTF(permanentProperties.get(key));
				}
				out.writeInt(scores.size());
				for (Enumeration<String> e = scores.keys(); e.hasMoreElements();) {
					String name = e.nextElement();
					out.writeUTF(name);
					out.writeInt(scores.get(name).intValue());
				}
				// The length comes first so that load can size the array before readFully.
				out.writeInt(achievements.length);
				out.write(achievements);
				out.writeInt(sub.size());
				sub.writeTo(out);
				Utils.closeOutputStream(out);
				// The store is written only after the whole image is built, so a failure before
				// this point leaves the stored record as it was.
				Utils.saveData(getRSName(profileRMSID), bytes.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the profile from its record; without one (a profile never saved) it stays as made.
	 */
	final void load() throws IOException {
		synchronized (SAVE_LOAD_SYNCH) {
			DataInputStreamEx in;
			try {
				in = Utils.loadData(getRSName(profileRMSID));
			} catch (Exception e) {
				// Any failure to open the record ends here silently, not only a missing store.
				return;
			}
			try {
				// Reads in exactly the order save wrote. A short or damaged record throws
				// IOException out of load, after the tables read so far have already been
				// replaced.
				int version = in.readInt();
				profileName = in.readUTF();
				// Cleared first, so keys that are no longer in the record do not survive from
				// earlier state.
				permanentProperties.clear();
				for (int n = in.readInt(); n > 0; n--) {
					String key = in.readXUTF();
					permanentProperties.put(key, in.readXUTF());
				}
				scores.clear();
				for (int n = in.readInt(); n > 0; n--) {
					String name = in.readUTF();
					scores.put(name, Integer.valueOf(in.readInt()));
				}
				achievements = new byte[in.readInt()];
				in.readFully(achievements);
				byte[] sub = new byte[in.readInt()];
				in.readFully(sub);
				// version is the value read from the head of the record, so the subclass can tell
				// older blocks apart.
				onLoad(new DataInputStreamEx(new ByteArrayInputStream(sub)), version);
			} finally {
				// Closed whether or not reading failed.
				Utils.closeInputStream(in);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// the subclass

	/**
	 * The profile became the active one.
	 */
	protected abstract void onActivate();

	/**
	 * Reads what onSave wrote: in holds exactly those bytes (none for a profile whose subclass
	 * wrote nothing), so in.available() tells how many are left.
	 */
	protected abstract void onLoad(DataInputStreamEx in, int version) throws IOException;

	/**
	 * Called inside save while SAVE_LOAD_SYNCH is held; whatever it writes is stored as one
	 * length-prefixed block and given back to onLoad unchanged.
	 */
	protected abstract void onSave(DataOutputStreamEx out) throws IOException;
}
