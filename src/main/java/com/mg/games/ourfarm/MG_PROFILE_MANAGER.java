/*
 * Holds every profile in memory next to the bytes it last saved, and rewrites the whole device
 * file when that changes. initManager must run first: it records the profile class, reads the file
 * and activates the saved choice. newProfile then adds, activates and writes one more. A profile's
 * callbacks run as onLoad, then onSave when the profile is new, then onActivate.
 */
package com.mg.games.ourfarm;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.utility.MG_DATA_BUFFER;

import java.util.Vector;

/**
 * Keeps the profiles of the game in the device file GameConfig.RSPROFILES (MG_RM device storage).
 * File layout (MG_DATA_BUFFER, little-endian): short count, short active index (-1 none), then per
 * profile: string name, int length, length bytes of the data the profile wrote in onSave.
 */
public class MG_PROFILE_MANAGER {

    // largest profile data onSave may write
    private static final int MAX_PROFILE_SIZE = 65536;

    private static Class<? extends MG_PROFILE> profileClass;
    /**
     * Parallel to profiles: the entry at each index holds the bytes of the profile at that index.
     */
    private static Vector<MG_PROFILE> profiles = new Vector<MG_PROFILE>();
    private static Vector<byte[]> profileData = new Vector<byte[]>();
    private static int activeIndex = -1;

    /**
     * Reads the saved profiles and activates the one that was active (onLoad with its data, then
     * onActivate). Nothing is activated when no profile is saved.
     */
    public static void initManager(Class<? extends MG_PROFILE> cls) {
        profileClass = cls;
        // Reset first, so a repeated call drops the profiles of an earlier one.
        profiles = new Vector<MG_PROFILE>();
        profileData = new Vector<byte[]>();
        activeIndex = -1;

        byte[] file = MG_RM.LoadDataDevice(GameConfig.RSPROFILES);
        if (file == null || file.length == 0) {
            MG_LOG.Print("MG_PROFILE_MANAGER: no saved profiles");
            return;
        }
        int active = -1;
        try {
            MG_DATA_BUFFER db = new MG_DATA_BUFFER(file);
            int count = db.readShort();
            active = db.readShort();
            for (int i = 0; i < count; i++) {
                String name = db.readString();
                byte[] data = new byte[db.readInt()];
                for (int j = 0; j < data.length; j++) {
                    data[j] = db.readByte();
                }
                profiles.addElement(create(name));
                profileData.addElement(data);
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_PROFILE_MANAGER: initManager: Error: " + e.getMessage());
            e.printStackTrace();
        }
        if (active >= 0 && active < profiles.size()) {
            activate(active);
        }
    }

    /**
     * Creates a profile named name with no data, saves it (onSave fills it with a new game) and
     * makes it the active profile.
     */
    public static MG_PROFILE newProfile(String name) {
        try {
            MG_PROFILE profile = create(name);
            // Loading first lets the profile set up its state before saveData asks it for the
            // bytes to store.
            profile.onLoad(new MG_DATA_BUFFER(new byte[0]));
            profiles.addElement(profile);
            profileData.addElement(saveData(profile));
            activeIndex = profiles.size() - 1;
            profile.onActivate();
            // Written last, so the file holds the new profile and its active index together; a
            // failed write is only logged and the profile is still returned.
            writeFile();
            return profile;
        } catch (Exception e) {
            MG_LOG.Print("MG_PROFILE_MANAGER: newProfile: Error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private static MG_PROFILE create(String name) throws Exception {
        MG_PROFILE profile = profileClass.getDeclaredConstructor().newInstance();
        profile.profileName = name;
        return profile;
    }

    private static void activate(int index) {
        activeIndex = index;
        MG_PROFILE profile = profiles.elementAt(index);
        profile.onLoad(new MG_DATA_BUFFER(profileData.elementAt(index)));
        profile.onActivate();
    }

    private static byte[] saveData(MG_PROFILE profile) {
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(MAX_PROFILE_SIZE);
        profile.onSave(db);
        byte[] data = db.getData();
        // A null result becomes an empty array so writeFile can always take its length.
        return data == null ? new byte[0] : data;
    }

    private static boolean writeFile() {
        // Buffer size is 4 header bytes, then per profile 2 plus 3 per name character, 4 for the
        // length, and the data. A profile named Bob with 10 data bytes gives 4 + 2 + 9 + 4 + 10 =
        // 29.
        int size = 4;
        for (int i = 0; i < profiles.size(); i++) {
            size += 2 + 3 * profiles.elementAt(i).getProfileName().length() + 4 + profileData.elementAt(i).length;
        }
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(size);
        db.write((short) profiles.size());
        db.write((short) activeIndex);
        for (int i = 0; i < profiles.size(); i++) {
            db.write(profiles.elementAt(i).getProfileName());
            byte[] data = profileData.elementAt(i);
            db.write(data.length);
            db.writeRaw(data);
        }
        boolean res = MG_RM.SaveDataDevice(GameConfig.RSPROFILES, db.getData());
        if (!res) {
            MG_LOG.Print("MG_PROFILE_MANAGER: can't save profiles");
        }
        return res;
    }
}
