/*
 * MG_PROFILE_MANAGER builds subclasses by reflection through their no-argument constructor, so
 * each subclass needs one it can reach. The manager then sets profileName directly through package
 * access before any callback runs.
 */
package com.mg.games.ourfarm;

import com.mg.engine.utility.MG_DATA_BUFFER;

/**
 * A player profile kept by MG_PROFILE_MANAGER (the profile path used without the HC SDK). The
 * manager names it, hands onLoad the saved data (an empty buffer for a new profile), asks onSave
 * for the data to store, and calls onActivate when it becomes the active profile.
 */
public abstract class MG_PROFILE {

    String profileName = "";

    public MG_PROFILE() {
    }

    public String getProfileName() {
        return profileName;
    }

    protected abstract void onActivate();

    protected abstract void onLoad(MG_DATA_BUFFER data);

    protected abstract void onSave(MG_DATA_BUFFER data);
}
