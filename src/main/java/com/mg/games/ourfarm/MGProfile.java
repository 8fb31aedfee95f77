/*
 * Holds one player's saved progress and moves it between storage and the shared gameData object.
 * onLoad and onSave use the same fixed order: four counters in the outer buffer, then a nested
 * buffer with config version, lessons, awards, shop and farm arrays, per-level status and time,
 * game state, day and force time. onActivate makes this the static active profile and pushes its
 * fields into gameData via getGameData. setGameData pulls them back, and an empty profile gets
 * fresh game data on its first save.
 */
package com.mg.games.ourfarm;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.MG_DATA_BUFFER;

public class MGProfile extends MG_PROFILE {
    //******************************************************************************************************
    //	Переменные
    //******************************************************************************************************
    public final static int FLAG_ANY_PURCHASE = 0x0001;
    public final static int FLAG_FULL_VERSION = 0x0002;


    public static MGProfile active  = null;
    private static int profileIndex = 0;

    /**
     * These arrays are null until onLoad reads data or onSave fills them from gameData.
     */
    private int[][]         awards;
    private int[]           shopLevel;
    private int[]           farmAvail;
    private int[][]         lvlStatus;
    private int[][]         lvlTime;
    private byte[]          gameState;
    private int             lastDay;
    private long            forceTime;
    /**
     * Stays true until data is loaded or first saved; onSave uses it to decide whether to start a
     * new game first.
     */
    private boolean         emptyProfile;

    public int              lessons[];
    public boolean          lessonsComplete;

    public int              Game_Booster    = 0;  //количество ускорителей
    public int              Game_Coin       = 0;  //количество монет
    public int              Game_Force      = 0;
    public int              flags           = 0;

    public String           scores[][];
    //******************************************************************************************************
    //	Конструкторы классов
    //******************************************************************************************************
    public MGProfile() {
        MG_LOG.Print("MGProfile.Profile()");
        this.emptyProfile = true;
    }
    //******************************************************************************************************
    //
    //******************************************************************************************************
    public static String getNextProfileName() {
        // The counter is raised before use, so the first call gives PLAYER1, the next PLAYER2.
        profileIndex += 1;
        return "PLAYER" + profileIndex;
    }

    public String getCurProfileName() {
        return getProfileName();
    }


    public boolean isFullVersion() {
        return true;
    }
    
    @Override
    protected void onActivate() {
        MG_LOG.Print("Profile.onActivate: "+this.getCurProfileName());
        active = this;
        getGameData();
    }

    @Override
    protected void onLoad(MG_DATA_BUFFER disx) {
        MG_LOG.Print("Profile.onLoad: "+this.getCurProfileName() + " -------------------------------------");
        int res = disx.getSize();
        MG_LOG.Print(" res: "+res);
        
        // An empty buffer leaves all fields unchanged and only marks the profile empty.
        if (res > 0) {
            Game_Booster = disx.readInt();
            Game_Coin = disx.readInt();
            Game_Force = disx.readInt();
            flags = disx.readInt();
            
            // The rest sits in a nested buffer, matching the single byte array onSave writes after
            // the four counters.
            MG_DATA_BUFFER db = disx.readDataBuffer();
            res = db.getSize();
            
            MG_LOG.Print(" data size: "+res);
            
            // The version is read to advance the buffer and only logged; parsing below does not
            // depend on it.
            int ver = d.readConfigVersion(db);
            MG_LOG.Print(" data version: "+ver);

            lessonsComplete = db.readBoolean();
            lessons = db.readIntArray();
            MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(db.readArray());
            // The award count is one byte, followed by one int array per award row.
            int l = dbawd.read();
            awards = new int[l][];
            for(int i=0; i<l; i++) {
                awards[i] = dbawd.readIntArray();
            }
            // Needs at least 12 award rows, with row 11 holding two or more entries; that entry is
            // set to 0 on each load.
            awards[11][1] = 0;

            shopLevel = db.readIntArray();
            farmAvail = db.readIntArray();
            // One count covers both level tables: all status rows come first, then all time rows,
            // as onSave writes them.
            l = db.read();
            lvlStatus = new int[l][];
            lvlTime = new int[l][];
            for(int i=0; i<l; i++) {
                lvlStatus[i] = db.readIntArray();
            }
            for(int i=0; i<l; i++) {
                lvlTime[i] = db.readIntArray();
            }
            gameState = db.readArray();
            lastDay = db.readInt();
            forceTime = db.readLong();

            emptyProfile = false;
            MG_LOG.Print("Profile.onLoad: OK ---------------------------------");
        } else {
            MG_LOG.Print(" data null");
            emptyProfile = true;
        }
    }

    @Override
    protected void onSave(MG_DATA_BUFFER dosx) {
        MG_LOG.Print("Profile.onSave:"+this.getCurProfileName() + " -------------------------------------");
        // Filling the fields from new game data first gives the writes below non-null arrays to
        // serialize.
        if(emptyProfile) {
            MG_LOG.Print("Profile.onSave: Profile is empty. Init new game data");
            gameData.initNewGame();
            setGameData();
            emptyProfile = false;
        }

        dosx.write(Game_Booster);
        dosx.write(Game_Coin);
        dosx.write(Game_Force);
        dosx.write(flags);
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(16384);

        d.writeConfigVersion(db);
        db.write(lessonsComplete);
        db.write(lessons);
        MG_DATA_BUFFER dbawd = new MG_DATA_BUFFER(4096);
        int l = awards.length;
        // Lengths are stored as a single byte cast from the array length.
        dbawd.write((byte)l);
        for(int i=0; i<l; i++) {
            dbawd.write(awards[i]);
        }
        db.write(dbawd.getData());

        db.write(shopLevel);
        db.write(farmAvail);
        l = lvlStatus.length;
        db.write((byte)l);
        for(int i=0; i<l; i++) {
            db.write(lvlStatus[i]);
        }
        for(int i=0; i<l; i++) {
            db.write(lvlTime[i]);
        }
        db.write(gameState);
        db.write(lastDay);
        db.write(forceTime);

        byte[] data = db.getData();
        dosx.write(data);
        MG_LOG.Print(" data size: "+data.length);
        MG_LOG.Print("Profile.onSave: OK -------------------------------------");
    }

    public void getGameData() {
        // gameData is reset, then overwritten with this profile's fields. The arrays are passed by
        // reference, so both sides share them until setGameData replaces the profile's copies.
        gameData.initNewGame();

        gameData.Gamer_Name = getProfileName();
        gameData.money = Game_Coin;
        gameData.shopLevel = shopLevel;
        gameData.farmAvail = farmAvail;
        gameData.lvlStatus = lvlStatus;
        gameData.lvlTime = lvlTime;
        gameData.awardState = awards;
        // awardState is the same array object as awards, so this also zeroes the profile's own
        // entry.
        gameData.awardState[11][1] = 0;

        gameData.gameState = gameState;
        gameData.lastDay = lastDay;
        gameData.force = forceTime;

        gameData.loadGame();
    }

    public void setGameData() {
        Game_Booster = gameData.Game_Booster;
        Game_Coin = gameData.money;
        // clone() copies only the outer array, so the two-dimensional tables still share rows with
        // gameData; gameState is not cloned at all.
        shopLevel = gameData.shopLevel.clone();
        farmAvail = gameData.farmAvail.clone();
        lvlStatus = gameData.lvlStatus.clone();
        lvlTime = gameData.lvlTime.clone();
        awards = gameData.awardState.clone();
        gameState = gameData.gameState;
        lastDay = gameData.lastDay;
        forceTime = gameData.force;
    }
}
