/*
 * Holds engine-wide settings as static fields with static getters and setters, plus two shared
 * tables: a growable list of MG_WINDOW objects looked up by their ID, and an int per game state
 * read by GetLevelForGameState. getConfig creates the single instance lazily, and its constructor
 * is what allocates both tables. Game-state calls throw NullPointerException until it has run, and
 * a first call made after windows were added drops them. Because every field is static, all
 * callers see and change the same values.
 */
package com.mg.engine;

import com.mg.engine.rendereffects.MG_EFFECT;

public class MG_CONFIG {
	/**
	 * Null until the first getConfig call, or again after setConfig(null).
	 */
	private static MG_CONFIG config = null;
	/**
	 * Backing array for the window list; only the first OverloadWindowCount slots hold entries,
	 * and OverloadWindowSize records its capacity for AddOverloadWindow.
	 */
	private static MG_WINDOW[] OverloadWindow;
	private static int OverloadWindowSize;
	private static int OverloadWindowCount;
	/**
	 * One int per game state, indexed by state number; 100 entries once the constructor has run,
	 * all 0 until SetLevelForGameState writes one.
	 */
	private static int[] ConformityGameState;
	private static int IncrementSpriteCount = 10;
	private static int IncrementTextCount = 10;
	private static int LoderID = -1;
	private static int MaxGameState = 15;
	private static int MaxOffscrenBuffer = 2;
	private static int MaxDrawTask = 2048;
	private static int MaxWindowDrawList = 30;
	private static int MaxDrawTaskLength = 32;
	private static boolean MultiTouch = false;
	private static boolean CacheTexture = true;
	private static boolean LoadAllTextureInBoot = true;
	/**
	 * getIMAGE_IN_MEMORY hands out this same array, so edits through it change the stored rows.
	 */
	private static byte[][] IMAGE_IN_MEMORY = {
		{1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0},
		{1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0}};	
	private static int MaxMessage = 10;
	private static int MaxTakenMessage = 32;	
	private static int StartEngineState = 0;
	private static int FingerSize = 30;
	/**
	 * Exposed through getFPS and setFPS rather than under its own name.
	 */
	private static int TaktPerSecond = 24;
	private static int StartMenuIndex = -1;
	private static int MaxPostEffect = 3;
	private static int MaxActiveScript = 10;
	/**
	 * Path fragments are stored exactly as given; nothing here checks, joins or normalises them.
	 */
	private static String PathToImg = "/img/Atl";
	private static String PathToData = "d.";
	private static String PathToStartData = "ds.";
	private static String PathToValue = "value.";
	private static String PathToFont = "font.";
	private static String PathToText = "t";
	private static String PathToDeviceCfg = "cfg.d";
	private static String PathToEngineCfg = "engine.d";
	private static String PathToLogo = "/logo/l";
	private static String PathToSnd = "snd/";
	private static String PathToSound = "sounds";
	/**
	 * Public and without accessors, so it is read and changed by direct field access.
	 */
	public static String PathToThai = "thai/";
	private static boolean ShowFps = true;
	/**
	 * Null until setLogoEffect is called.
	 */
	private static MG_EFFECT LogoEffect;
	private static int FpsFontID = -1;
	private static int UseStage = -1;
	private static int LogoCount = 1;
	private static int TryCount = 2;
	private static int WaitTime = 5000;	
	private static String host = "locallhost";
	private static int port = 0;
	private static boolean UseNet = false;
	private static boolean EmulateNet = true;
	private static int LangCount = 1;

	/**
	 * Resets the window list to 100 empty slots with a count of 0 and allocates a fresh 100-entry
	 * game-state table, replacing whatever was there before.
	 */
	private MG_CONFIG() {
		OverloadWindowSize = 100;
		OverloadWindow = new MG_WINDOW[OverloadWindowSize];
		OverloadWindowCount = 0;
		ConformityGameState = new int[OverloadWindowSize];
	}

	/**
	 * Builds the instance only when none is stored, so the constructor's reset runs on the first
	 * call and not on later ones.
	 */
	public static MG_CONFIG getConfig() {
		if (config != null) {
			return config;
		}
		config = new MG_CONFIG();
		return config;
	}
	
	/**
	 * Grows by exactly one slot when full. Before getConfig the capacity and count are both 0, so
	 * the first add makes a 1-slot array with nothing to copy; after getConfig the 101st add
	 * copies 100 entries into a 101-slot array. IDs are not checked for duplicates, and lookups
	 * return the first match.
	 */
	public static void AddOverloadWindow(MG_WINDOW win) {
		// grow the array by one slot once it is full
		if (OverloadWindowCount >= OverloadWindowSize) {
			MG_WINDOW[] buff = new MG_WINDOW[OverloadWindowSize + 1];
			if (OverloadWindow != null) {
				System.arraycopy(OverloadWindow, 0, buff, 0, OverloadWindowCount);
			}
			OverloadWindow = buff;
			OverloadWindowSize++;
		}
		OverloadWindow[OverloadWindowCount] = win;
		OverloadWindowCount++;
	}
	/**
	 * id here is an array index, not a window ID; the count is left unchanged, so a slot at or
	 * beyond it stays invisible to the lookups, and an index past the array's length throws.
	 */
	public static void SetOverloadWindow(int id,MG_WINDOW win)
	{
		OverloadWindow[id]=win;
	}
	public static void AddModalEffect(MG_EFFECT effect)
	{
		// Stores nothing here; the effect goes straight to MG_ENGINE.UI.
		MG_ENGINE.UI.AddModalEffect(effect);
	}
	
	public static void SetLevelForGameState(int addon, int state) {
		// state must lie within the table's length, 100 after the constructor, or the write
		// throws.
		ConformityGameState[state] = addon;
	}
	
	public static int GetLevelForGameState(int state) {
		return ConformityGameState[state];
	}

	/**
	 * Linear scan of the first OverloadWindowCount slots comparing getID; each slot in that range
	 * must be non-null. Returns the first match, or null when no window has that ID.
	 */
	public static MG_WINDOW GetOverloadWindow(int id) {
		for (int i = 0; i < OverloadWindowCount; i++) {
			if (OverloadWindow[i].getID() == id) {
				return OverloadWindow[i];
			}
		}
		return (null);
	}
	/**
	 * Same scan as GetOverloadWindow but yields the slot position, which is the index
	 * SetOverloadWindow expects, or -1 when absent.
	 */
	public static int GetOverloadWindowIndex(int id)
	{
		for (int i = 0; i < OverloadWindowCount; i++) {
			if (OverloadWindow[i].getID() == id) {
				return i;
			}
		}
		return (-1);		
	}
	
	/**
	 * Replaces the stored instance without running the constructor; passing null makes the next
	 * getConfig rebuild and reset both tables.
	 */
	public static void setConfig(MG_CONFIG config) {
		MG_CONFIG.config = config;
	}

	public static int getMaxOffscrenBuffer() {
		return MaxOffscrenBuffer;
	}

	public static void setMaxOffscrenBuffer(int maxOffscrenBuffer) {
		MaxOffscrenBuffer = maxOffscrenBuffer;
	}

	public static int getMaxDrawTask() {
		return MaxDrawTask;
	}

	public static void setMaxDrawTask(int maxDrawTask) {
		MaxDrawTask = maxDrawTask;
	}

	public static int getMaxDrawTaskLength() {
		return MaxDrawTaskLength;
	}

	public static void setMaxDrawTaskLength(int maxDrawTaskLength) {
		MaxDrawTaskLength = maxDrawTaskLength;
	}

	public static boolean isCacheTexture() {
		return CacheTexture;
	}

	public static void setCacheTexture(boolean cacheTexture) {
		CacheTexture = cacheTexture;
	}

	public static boolean isLoadAllTextureInBoot() {
		return LoadAllTextureInBoot;
	}

	public static void setLoadAllTextureInBoot(boolean loadAllTextureInBoot) {
		LoadAllTextureInBoot = loadAllTextureInBoot;
	}

	public static byte[][] getIMAGE_IN_MEMORY() {
		return IMAGE_IN_MEMORY;
	}

	public static void setIMAGE_IN_MEMORY(byte[][] memory) {
		IMAGE_IN_MEMORY = memory;
	}

	public static int getMaxGameState() {
		return MaxGameState;
	}

	public static void setMaxGameState(int maxGameState) {
		MaxGameState = maxGameState;
	}

	public static int getLoderID() {
		return LoderID;
	}

	public static void setLoderID(int loderID) {
		LoderID = loderID;
	}

	public static int getMaxWindowDrawList() {
		return MaxWindowDrawList;
	}

	public static void setMaxWindowDrawList(int maxWindowDrawList) {
		MaxWindowDrawList = maxWindowDrawList;
	}

	public static int getMaxMessage() {
		return MaxMessage;
	}

	public static void setMaxMessage(int maxMessage) {
		MaxMessage = maxMessage;
	}

	public static int getStartEngineState() {
		return StartEngineState;
	}

	public static void setStartEngineState(int startEngineState) {
		StartEngineState = startEngineState;
	}

	public static int getFingerSize() {
		return FingerSize;
	}

	public static void setFingerSize(int fingerSize) {
		FingerSize = fingerSize;
	}

	public static int getFPS() {
		return TaktPerSecond;
	}

	public static void setFPS(int FPS) {
		MG_CONFIG.TaktPerSecond = FPS;
	}

	/**
	 * Returns the backing array itself; its length can exceed the count, and slots past the count
	 * hold no registered window.
	 */
	public static MG_WINDOW[] getOverloadWindow() {
		return OverloadWindow;
	}

	/**
	 * Swaps only the array; OverloadWindowSize, which AddOverloadWindow compares against, keeps
	 * its old value.
	 */
	public static void setOverloadWindow(MG_WINDOW[] overloadWindow) {
		OverloadWindow = overloadWindow;
	}

	public static int getOverloadWindowCount() {
		return OverloadWindowCount;
	}

	/**
	 * Lookups scan this many slots, so it sets how many array entries count as registered.
	 */
	public static void setOverloadWindowCount(int overloadWindowCount) {
		OverloadWindowCount = overloadWindowCount;
	}

	public static int[] getConformityGameState() {
		return ConformityGameState;
	}

	/**
	 * The new array's length becomes the range of valid state numbers for the level getters and
	 * setters.
	 */
	public static void setConformityGameState(int[] conformityGameState) {
		ConformityGameState = conformityGameState;
	}
	public static int getStartMenuIndex() {
		return StartMenuIndex;
	}

	public static void setStartMenuIndex(int startMenuIndex) {
		StartMenuIndex = startMenuIndex;
	}
	public static int getMaxPostEffect() {
		return MaxPostEffect;
	}

	public static void setMaxPostEffect(int MaxPostEffect) {
		MG_CONFIG.MaxPostEffect = MaxPostEffect;
	}
	public static int getMaxActiveScript() {
		return MaxActiveScript;
	}

	public static void setMaxActiveScript(int MaxActiveScript) {
		MG_CONFIG.MaxActiveScript = MaxActiveScript;
	}

	public static String getPathToImg() {
		return PathToImg;
	}

	public static void setPathToImg(String pathToImg) {
		PathToImg = pathToImg;
	}

	public static String getPathToData() {
		return PathToData;
	}

	public static void setPathToData(String pathToData) {
		PathToData = pathToData;
	}
	public static String getPathToValue() {
		return PathToValue;
	}

	public static void setPathToValue(String pathToValue) {
		PathToValue = pathToValue;
	}
	public static String getPathToFont() {
		return PathToFont;
	}

	public static void setPathToFont( String pathToFont) {
		PathToFont = pathToFont;
	}
	public static String getPathToText() {
		return PathToText;
	}

	public static void setPathToText(String pathToText) {
		PathToText = pathToText;
	}

	public static String getPathToDeviceCfg() {
		return PathToDeviceCfg;
	}

	public static void setPathToDeviceCfg(String pathToDeviceCfg) {
		PathToDeviceCfg = pathToDeviceCfg;
	}

	public static String getPathToEngineCfg() {
		return PathToEngineCfg;
	}

	public static void setPathToEngineCfg(String pathToEngineCfg) {
		PathToEngineCfg = pathToEngineCfg;
	}

	public static int getLogoCount() {
		return LogoCount;
	}

	public static void setLogoCount(int logoCount) {
		LogoCount = logoCount;
	}

	public static String getPathToLogo() {
		return PathToLogo;
	}

	public static void setPathToLogo(String pathToLogo) {
		PathToLogo = pathToLogo;
	}
	public static String getPathToStartData() {
		return PathToStartData;
	}

	public static void setPathToStartData(String pathToStartData) {
		PathToStartData = pathToStartData;
	}
	public static boolean getShowFps() {
		return ShowFps;
	}

	public static void setShowFps(boolean showFps) {
		ShowFps = showFps;
	}
	public static MG_EFFECT getLogoEffect() {
		return LogoEffect;
	}

	public static void setLogoEffect(MG_EFFECT logoEffect) {
		LogoEffect = logoEffect;
	}
	public static int getFpsFontID() {
		return FpsFontID;
	}

	public static void setFpsFontID(int fpsFontID) {
		FpsFontID = fpsFontID;
	}

	public static int getUseStage() {
		return UseStage;
	}

	public static void setUseStage(int useStage) {
		UseStage = useStage;
	}

	public static int getIncrementSpriteCount() {
		return IncrementSpriteCount;
	}

	public static void setIncrementSpriteCount(int IncrementCount) {
		MG_CONFIG.IncrementSpriteCount = IncrementCount;
	}

	public static int getIncrementTextCount() {
		return IncrementTextCount;
	}

	/**
	 * Writes IncrementTextCount, the field read by getIncrementTextCount.
	 */
	public static void setIncimentTextCount(int IncimentTextCount) {
		MG_CONFIG.IncrementTextCount = IncimentTextCount;
	}

	public static int getMaxTakenMessage() {
		return MaxTakenMessage;
	}

	public static void setMaxTakenMessage(int maxTakenMessage) {
		MaxTakenMessage = maxTakenMessage;
	}
	public static int getTryCount() {
		return TryCount;
	}

	public static void setTryCount(int tryCount) {
		TryCount = tryCount;
	}

	public static int getWaitTime() {
		return WaitTime;
	}

	public static void setWaitTime(int waitTime) {
		WaitTime = waitTime;
	}
	public static boolean isUseNet() {
		return UseNet;
	}

	public static void setUseNet(boolean useNet) {
		UseNet = useNet;
	}
	public static boolean isEmulateNet() {
		return EmulateNet;
	}

	public static void setEmulateNet(boolean emulateNet) {
		EmulateNet = emulateNet;
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		MG_CONFIG.host = host;
	}

	public static int getPort() {
		return port;
	}

	public static void setPort(int port) {
		MG_CONFIG.port = port;
	}

	public static boolean isMultiTouch() {
		return MultiTouch;
	}

	public static void setMultiTouch(boolean MultiTouch) {
		MG_CONFIG.MultiTouch = MultiTouch;
	}

	public static String getPathToSnd() {
		return PathToSnd;
	}

	public static void setPathToSnd(String pathToSnd) {
		PathToSnd = pathToSnd;
	}

	public static String getPathToSound() {
		return PathToSound;
	}

	public static void setPathToSound(String pathToSound) {
		PathToSound = pathToSound;
	}

	/**
	 * No initializer, so it starts false until setSoundButtonEnable is called.
	 */
	private static boolean soundButtonEnable;
	public static boolean isSoundButtonEnabled() {
		return soundButtonEnable;
	}

	public static void setSoundButtonEnable(boolean enable) {
		soundButtonEnable = enable;
	}


	/**
	 * Starts at -1 until setButtonSound stores an ID; getButtonSound returns whatever was last
	 * set.
	 */
	private static int soundButton = -1;
	public static void setButtonSound(int buttonId) {
		soundButton = buttonId;
	}

	public static int getButtonSound() {
		return soundButton;
	}

	public static int getLangCount() {
        return LangCount;
    }

    public static void setLangCount(int langCount) {
        LangCount = langCount;
    }


}
