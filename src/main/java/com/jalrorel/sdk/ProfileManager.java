/*
 * Owns the list of local profiles and the choice of the active one, and keeps the list record in
 * step with them. init reads the list record, makes one profile per saved id through the game's
 * class, and loads each. The public calls change the list or the active profile and then rewrite
 * the list record. Every entry point locks PROFILES, so profile switches, lookups from purchase
 * tasks and list writes do not interleave. init must run first, because newProfile needs
 * profileClass.
 */
package com.jalrorel.sdk;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The profiles of this device and the active one. The list is kept in one record (Utils.saveData,
 * name HCLib.getRSName() + "_pl"): int next RMS id, int RMS id of the active profile, int n + n RMS
 * ids in list order. Each profile keeps its own record (LocalProfile).
 */
public final class ProfileManager {

	/**
	 * The profiles, in list order; also the lock for the list and the active profile.
	 */
	static final Vector<LocalProfile> PROFILES = new Vector<LocalProfile>();

	private static Class<?> profileClass = null;
	private static LocalProfile active = null;
	/**
	 * The id the next new profile gets; newProfile keeps it above every id it has made, so ids are
	 * not handed out twice.
	 */
	private static int nextRMSID = 1;

	private ProfileManager() {
	}

	/**
	 * Loads the saved profiles, or makes one when there are none, and activates the one that was
	 * active last time (else the first).
	 *
	 * @param profileClass the game's profile class (a LocalProfile with a public no-arg constructor)
	 */
	static void init(Class<?> profileClass) {
		synchronized (PROFILES) {
			ProfileManager.profileClass = profileClass;
			PROFILES.removeAllElements();
			active = null;
			// Reset to 1 before reading, so a missing list record starts numbering from 1.
			nextRMSID = 1;
			int activeRMSID = -1;
			DataInputStreamEx in = null;
			try {
				in = Utils.loadData(getListRSName());
				nextRMSID = in.readInt();
				activeRMSID = in.readInt();
				for (int n = in.readInt(); n > 0; n--) {
					// newProfile raises nextRMSID past each loaded id, so even a stale saved
					// nextRMSID cannot collide with the ids in the list.
					LocalProfile p = newProfile(in.readInt(), null);
					// A load failure jumps to the catch below and stops reading the list; profiles
					// already added stay, and the one that failed is dropped.
					p.load();
					PROFILES.addElement(p);
				}
			} catch (Exception e) {
				// no list yet: a first run
			} finally {
				Utils.closeInputStream(in);
			}
			if (PROFILES.isEmpty()) {
				// A first run, or a list whose profiles all failed, gets one profile with id
				// nextRMSID; on a first run that is id 1, named "PLAYER1", and nextRMSID becomes
				// 2.
				PROFILES.addElement(newProfile(nextRMSID, null));
			}
			LocalProfile first = getByRMSID(activeRMSID);
			// A saved active id that is no longer in the list falls back to the first profile;
			// activate calls onActivate, so the game hears about it during init.
			activate(first != null ? first : PROFILES.elementAt(0));
			// Written at once, so a newly made profile is in the list record even before the
			// profile itself is saved.
			saveList();
		}
	}

	/**
	 * Saves the active profile and the list, and forgets them.
	 */
	static void destroy() {
		synchronized (PROFILES) {
			// Only the active profile is saved here; activateProfile saves each profile when it
			// stops being active.
			if (active != null) {
				active.save();
			}
			saveList();
			PROFILES.removeAllElements();
			active = null;
		}
	}

	/**
	 * A new profile of the game's class with the RMS id; with no name given it is called "PLAYER"
	 * and the id.
	 */
	private static LocalProfile newProfile(int rmsID, String name) {
		LocalProfile p;
		try {
			// profileClass must have a public no-arg constructor; if newInstance fails, the
			// failure becomes an IllegalStateException.
			p = (LocalProfile) profileClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot make a profile of " + profileClass, e);
		}
		p.setIdentity(name != null ? name : "PLAYER" + rmsID, rmsID);
		// Example: making id 5 while nextRMSID is 3 sets it to 6; making id 2 leaves it at 3.
		if (rmsID >= nextRMSID) {
			nextRMSID = rmsID + 1;
		}
		return p;
	}

	private static LocalProfile getByRMSID(int rmsID) {
		for (int i = 0; i < PROFILES.size(); i++) {
			if (PROFILES.elementAt(i).getProfileRMSID() == rmsID) {
				return PROFILES.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * @return the profile with the RMS id, or the active one when there is none (or rmsID is -1)
	 */
	static LocalProfile getProfileOrActive(int rmsID) {
		synchronized (PROFILES) {
			LocalProfile p = getByRMSID(rmsID);
			return p != null ? p : active;
		}
	}

	private static void activate(LocalProfile p) {
		active = p;
		// active is set before onActivate, so the hook already finds itself through
		// getActiveProfile.
		p.onActivate();
	}

	private static String getListRSName() {
		return HCLib.getRSName() + "_pl";
	}

	/**
	 * Callers hold the PROFILES lock. A failure is only printed, and the old list record stays.
	 */
	private static void saveList() {
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			DataOutputStreamEx out = new DataOutputStreamEx(bytes);
			out.writeInt(nextRMSID);
			out.writeInt(active == null ? -1 : active.getProfileRMSID());
			out.writeInt(PROFILES.size());
			for (int i = 0; i < PROFILES.size(); i++) {
				out.writeInt(PROFILES.elementAt(i).getProfileRMSID());
			}
			Utils.closeOutputStream(out);
			Utils.saveData(getListRSName(), bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * @return the active profile, null before init
	 */
	static YourCraftProfile getActiveProfile() {
		synchronized (PROFILES) {
			// The cast needs the game's profile class to be a YourCraftProfile.
			return (YourCraftProfile) active;
		}
	}

	public static String[] getProfileNames() {
		synchronized (PROFILES) {
			String[] names = new String[PROFILES.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = PROFILES.elementAt(i).getProfileName();
			}
			return names;
		}
	}

	public static int getActiveProfileIndex() {
		synchronized (PROFILES) {
			// Gives -1 when no profile is active, as after deleting the last one.
			return PROFILES.indexOf(active);
		}
	}

	public static String getNameByIndex(int index) {
		synchronized (PROFILES) {
			// An index out of range throws ArrayIndexOutOfBoundsException from the Vector.
			return PROFILES.elementAt(index).getProfileName();
		}
	}

	/**
	 * Saves the active profile, then makes the one at index active.
	 */
	public static void activateProfile(int index) {
		synchronized (PROFILES) {
			// Fetched before anything is saved, so a bad index fails without side effects.
			LocalProfile p = PROFILES.elementAt(index);
			if (active != null) {
				// Saving before the switch keeps the outgoing profile's changes; choosing the
				// index that is already active saves it and calls onActivate again.
				active.save();
			}
			activate(p);
			saveList();
		}
	}

	/**
	 * Removes the profile at index with its record. When it was the active one, the first of the
	 * others becomes active.
	 */
	public static void deleteProfile(int index) {
		synchronized (PROFILES) {
			LocalProfile p = PROFILES.elementAt(index);
			// Removed from the list first, then its store; a store that is missing because the
			// profile was never saved is not an error.
			PROFILES.removeElementAt(index);
			try {
				RecordStore.deleteRecordStore(LocalProfile.getRSName(p.getProfileRMSID()));
			} catch (Exception e) {
				// never saved: no record to remove
			}
			if (p == active) {
				active = null;
				// Deleting the last profile leaves active null, and saveList then writes -1 as the
				// active id.
				if (!PROFILES.isEmpty()) {
					activate(PROFILES.elementAt(0));
				}
			}
			saveList();
		}
	}
}
