/*
 * Static entry point that runs the library's lifecycle for a MIDlet: `init` sets up screen,
 * strings, stored data, platform and GUI, `ready` marks localization as loaded, the host loop
 * calls `update`/`draw`/input methods, and `destroy` saves state and ends the MIDlet. All state is
 * held in static fields shared across threads, and `init`, `ready`, `destroy`, `save` and `load`
 * lock on `UNIQUE_ID`. Two record-store entries are kept: a library record (protocol version,
 * unique ID and `Strings` state) and a map of global string properties. Both names derive from
 * `getRSName`. `setMidlet` must have supplied a MIDlet before `init`, or `checkState` throws.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.DefaultGUI;
import com.jalrorel.sdk.gui.GUI;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class HCLib {

	// --- CONST BEGIN ---

	static final int LIB_API_LEVEL = 8;
	static final String LIB_VERSION = "1.6.17";
	static final int RMS_PROTOCOL_VER = 4;

	// user interface keys
	public static final int KEY_ACTION_UP = 0;
	public static final int KEY_ACTION_DOWN = 1;
	public static final int KEY_ACTION_LEFT = 2;
	public static final int KEY_ACTION_RIGHT = 3;
	public static final int KEY_ACTION_FIRE = 4;
	public static final int KEY_ACTION_LSK = 5;
	public static final int KEY_ACTION_RSK = 6;
	public static final int KEY_ACTION_BACK = 7;
	/**
	 * Sentinel for "no action", used as the starting value of `iLSKCode` and `iRSKCode`.
	 */
	public static final int KEY_ACTION_NONE = 0x77FFFFFF;

	// user interface key events
	public static final int KEY_EVENT_PRESSED = 0;
	public static final int KEY_EVENT_RELEASED = 1;
	public static final int KEY_EVENT_REPEATED = 2;

	// user interface pointer events
	public static final int POINTER_EVENT_PRESSED = 0;
	public static final int POINTER_EVENT_RELEASED = 1;
	public static final int POINTER_EVENT_DRAGGED = 2;

	private static final String GP_PREFIX = new String(new byte[] {});
	
	// --- CONST END ---

	// --- GLOBAL VARIABLES BEGIN ---
	// lib states flags
	private static boolean bActive = false; // init() completed and lib not yet destroyed
	private static boolean bLoaded = false; // ready() was called
	/**
	 * Never reset by `destroyLib`, so once set, `checkState` rejects any later call to `init`.
	 */
	private static boolean bInited = false; // lib initialized
	private static boolean bDestroyed = false; // lib was destroyed
	private static boolean bDestroyCalled = false; // HCLib.destroy(); was called

	private static HCMIDlet midlet = null;

	static String strAppName = null;
	static int iAppID = 0;
	static int iPortID = 0;
	static int iProductID = 0;
	static int iProviderID = 0;
	static int iPlatformID = 0;
	static String strAppLangID = null;
	static String strAppVersion = null; // from MIDlet-Version
	static boolean bWapJava = false;

	static int iScreenWidth = 0;
	static int iScreenHeight = 0;
	static boolean bLandscape = false;

	static int iLSKCode = KEY_ACTION_NONE;
	static int iRSKCode = KEY_ACTION_NONE;

	static final XInt XOR_KEY = new XInt(0);
	/**
	 * Masking with 0x7FFFFFFF keeps the time-based seed non-negative. `load` replaces it with the
	 * stored value when a library record exists. The object is also the monitor for lifecycle and
	 * save/load calls.
	 */
	static final XInt UNIQUE_ID = new XInt((int) (System.currentTimeMillis() & 0x7FFFFFFF));

	/**
	 * Stays -1 when `load` finds no record, so `checkLibRMSProtocolVersion` treats it as below 2
	 * and clears the image cache.
	 */
	static int rms_protocol_ver = -1;
	static long initTime = 0;
	/**
	 * Cleared only when `load` reads an existing library record.
	 */
	static private boolean bTheFirstAppLaunch = true;
	private static final Hashtable GLOBAL_PROPS = new Hashtable();
	// Special properties for HCLib
	private static final byte[] GLOBAL_PROPS_RMS_SUFFIX = new byte[] {};
	private static final String STR_1 = new String(new byte[] {49});
	private static final String STR_TRUE = new String(new byte[] {});
	private static final String PRP_DESTROY_LIB = new String(new byte[] {});

	// GUI
	static GUI activeGUI = null;
	static int iGUIWidth = 0;
	static int iGUIHeight = 0;

	// other fields
	static Thread libThread = null;

	// action constants
	static final byte[] DEMO_ACTION_init = new byte[] {};
	static final byte[] DEMO_ACTION_is_demo = new byte[] {};
	static final byte[] DEMO_ACTION_time_ended = new byte[] {};
	static final byte[] DEMO_ACTION_purchase = new byte[] {};
	static final byte[] DEMO_ACTION_exit = new byte[] {};
	static final byte[] DEMO_ACTION_lang_ = new byte[] {};
	private static final byte[] DEMO_ACTION_unlock_ = new byte[] {};
	// demo interface
	private static final DCall demoModuleInterface = new DCall();
	// --- GLOBAL VARIABLES END ---

	// server parameters -----------------------------------------------------------------------------------------
	static final byte[] SERVER_PROPS_RMS_NAME = new byte[] {};
	static final byte[] SERVER_PROPS_URL = new byte[] {};
	// ------------------------------------------------------------------------------------------------------------

	private static final XInt iTimeMaximumDefenceDelay = new XInt(101335);;
	private static final XInt iTimeMinimumDefenceDelay = new XInt(62693);;

	public static final boolean DEBUG = false;

	//-----------------------------------------------------------------------------------------------------

	static final int DK_str_b1Vendor = 0;
	static final int DK_str_b7JarSize = 1;
	static final int DK_str_b4Platform = 2;
	static final int DK_str_b8JarURL = 3;

	static byte[] str_b0NoUse0 = {};
	static byte[] str_b1Vendor = {};
	static byte[] str_b2NoUse1 = {};
	static byte[] str_b3NoUse2 = {};
	static byte[] str_b4Platform = {};
	static byte[] str_b5Version = {};
	static byte[] str_b6NoUse3 = {};
	static byte[] str_b7JarSize = {};
	static byte[] str_b8JarURL = {};
	static byte[] str_b9NoUse4 = {};
	static byte[] str_baMANIFEST_Path = {};
	static byte[] str_bbFileSlash = {};
	static byte[] str_bdContentTypeName = {};
	static byte[] str_beContentTypeValue = {};

	static final int DK_activateURLRes = 4;
	static byte[] activateURLRes = {};
	static final int DK_str_c2AndroidCRC = 5;
	static byte[] str_c2AndroidCRC = {};
	static byte[] str_disableActivate = {};
	static byte[] str_activateMagic = {};

	static byte[] str_httpSlash = {};
	static byte[] str_httpsSlash = {};
	
	static final XInt iWidthDiv3 = new XInt(3);

	static final byte[][] DEFENCE_KEYS = new byte[6][];
	static String buildId = "";
	static String uniqId = "";
	
	static final byte[] defence_online_type_id = new byte[] {};
	static final String HCSDK_URL_PROTOCOL = new String(new byte[] {});

	//------------------------------------------------------------------------------------------------------

	public static final void init(int screenWidth, int screenHeight, String baseLangID, 
			boolean lang_rtl, int arg1, int arg2, int xorKey, 
			Class _midlet) {
		init(screenWidth, screenHeight, baseLangID, lang_rtl, arg1, arg2, xorKey, _midlet, null);
	}
	public static final void init(int screenWidth, int screenHeight, String baseLangID, 
			boolean lang_rtl, int arg1, int arg2, int xorKey, Class _midlet, GUI gui) {
		// All lifecycle methods share this monitor, so `init` cannot interleave with `ready`,
		// `destroy`, `save` or `load`.
		synchronized(UNIQUE_ID) {
			System.out.println("sdk-" + LIB_VERSION + "-" + LIB_API_LEVEL);
			checkState();

			iScreenWidth = screenWidth;
			iScreenHeight = screenHeight;
			// Strictly greater, so 320x240 gives true and a square 240x240 screen gives false.
			bLandscape = screenWidth > screenHeight;
			XOR_KEY.set(xorKey);
			Strings.init(baseLangID, lang_rtl);
			// Must run after `Strings.init`, because the API level is read from `Strings`
			// properties.
			checkLibVersion();

			loadGlobalProperties();
			load();
			// Uses the version that `load` has just read, so it must follow `load`.
			checkLibRMSProtocolVersion(rms_protocol_ver);
			initVersion();

			// On failure `init` returns before setting `bActive` and `bInited`, so `checkState`
			// still allows another `init` attempt.
			if (!Platform.init()) {
				return;
			}
			Utils.init();
			YourCraftProfile.initYourCraftProfile(arg1, arg2);
			ProfileManager.init(_midlet);
			// With no GUI given, a default GUI is built around the MIDlet that `checkState` has
			// confirmed is non-null. `setGUI` copies the screen size set above.
			setGUI(gui == null ? new DefaultGUI(midlet) : gui);

			initTime = System.currentTimeMillis();
			libThread = Thread.currentThread();
			bActive = true;
			bInited = true;
			bDestroyed = false;
			bDestroyCalled = false;
		}
	}

	public static final void ready() {
		synchronized(UNIQUE_ID) {
			// Repeated calls return here, so the server-parameter action below starts at most once
			// per load cycle.
			if (bLoaded) {
				return;
			}
			if (!Strings.isLocalizationLoaded()) {
				String msg = Utils.utfBytes2String(new byte[] {}, true);

				throw new IllegalStateException(msg);
			}

			libThread = Thread.currentThread();
			bLoaded = true;

			// Internet use depends only on `bWapJava`. The property defaults to true when it is
			// missing.
			if (isInternetEnabled()) {
				if (Strings.getProperty("lib.use_srvr_props", true)) {
					ActionThread.startAction((byte) 10, null);
				}
			}
		}
	}

	public static final void destroy() {
		synchronized(UNIQUE_ID) {
			// Guards against a second call notifying the MIDlet twice. `destroyLib` itself returns
			// early unless the library is active.
			if (bDestroyCalled) {
				return;
			}
			bDestroyCalled = true;
			destroyLib();
			getMidlet().notifyDestroyed();
		}
	}

	private static final void destroyLib() {
		// This monitor is separate from `UNIQUE_ID`, so the `destroyLib` call in
		// `setGlobalProperty` serializes with `destroy` without needing the lifecycle lock.
		synchronized(PRP_DESTROY_LIB) {
			try {
				if (!bActive) {
					return;
				}
				bActive = false;

				// Both stores are written before the subsystems are torn down. Any exception is
				// printed and ends teardown, leaving `bDestroyed` false.
				saveGlobalProperties();
				save();
				libThread = null;
				ProfileManager.destroy();
				YourCraftProfile.destroy();
				Platform.destroy();
				// -----------------------------------------------------------
				bLoaded = false;
				bDestroyed = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static final boolean isInternetEnabled() {
		return bWapJava;
	}

	public static final boolean isSMSEnabled() {
		return false; // this platform sends no SMS (Utils.sendSMS)
	}

	public static final boolean isFirstAppLaunch() {
		return bTheFirstAppLaunch;
	}

	// ------------------------------------------------------------------------------------------------------
	public static final boolean update() {
		// Records the calling thread as the library thread on every frame.
		libThread = Thread.currentThread();

		return Utils.update();
	}

	// ------------------------------------------------------------------------------------------------------

	public static final boolean isScreenBlocked() {
		return Utils.isScreenBlocked();
	}

	// ------------------------------------------------------------------------------------------------------
	public static final void draw(Graphics gr) {
		Utils.draw(gr);
	}

	public static final void drawGL(Object gl) {
		Platform.drawGL(gl);
	}

	// ---------------
	// INPUT
	// ---------------

	public static boolean pointerEvent(int event, int x, int y) {
		return Utils.pointerEvent(event, x, y);
	}

	public static boolean keyEvent(int event, int key) {
		return Utils.keyEvent(event, key);
	}

	// --------------------------------------------------------------------------------------------------------

	/**
	 * @return Application name
	 */
	public static final String getAppName() {
		return strAppName;
	}

	/**
	 * @return Application ID
	 */
	public static final int getAppID() {
		return iAppID;
	}

	public static final int getPortID() {
		return iPortID;
	}

	public static final int getProductID() {
		return iProductID;
	}

	public static final int getProviderID() {
		return iProviderID;
	}

	public static final int getPlatformID() {
		return iPlatformID;
	}

	public static final String getAppLangID() {
		return strAppLangID;
	}

	public static final String getAppVersion() {
		return strAppVersion;
	}

	// ------------------------------------------------------------------------------------------------------

	public static final String getGlobalProperty(String key) {
		synchronized (GLOBAL_PROPS) {
			return (String) GLOBAL_PROPS.get(key);
		}
	}

	public static final String getGlobalProperty(String key, String def) {
		String s = getGlobalProperty(key);

		return s != null ? s : def;
	}

	public static int getGlobalProperty(String key, int def) {
		return Utils.str2int(getGlobalProperty(key), def);
	}

	public static long getGlobalProperty(String key, long def) {
		return Utils.str2long(getGlobalProperty(key), def);
	}

	public static boolean getGlobalProperty(String key, boolean def) {
		String s = getGlobalProperty(key);

		if (s != null) {
			// A stored value counts as true only when it equals `STR_1` or `STR_TRUE`. Any other
			// stored value yields false whatever `def` is, and only a missing key returns `def`.
			// The boolean setter stores "1" or "0", so its values round-trip.
			def = STR_1.equals(s) || STR_TRUE.equals(s);
		}

		return def;
	}

	public static final void setGlobalProperty(String key, String objt) {
		synchronized (GLOBAL_PROPS) {
			// This key is a command rather than data: it triggers library teardown and is never
			// stored. `destroyLib` then calls `saveGlobalProperties`, which re-enters this
			// already-held monitor.
			if (PRP_DESTROY_LIB.equals(key)) {
				destroyLib();
				return;
			}

			// A null value removes the key, since a `Hashtable` cannot hold null values.
			if (objt == null) {
				GLOBAL_PROPS.remove(key);
			} else {
				GLOBAL_PROPS.put(key, objt);
			}
		}
	}

	public static final void setGlobalProperty(String key, int objt) {
		setGlobalProperty(key, "" + objt);
	}

	public static final void setGlobalProperty(String key, long objt) {
		setGlobalProperty(key, "" + objt);
	}

	public static final void setGlobalProperty(String key, boolean objt) {
		setGlobalProperty(key, "" + (objt ? 1 : 0));
	}

	public static final void saveGlobalProperties() {
		synchronized (GLOBAL_PROPS) {
			try {
				String key;
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStreamEx dos = new DataOutputStreamEx(bas);
				// Record layout is an XInt count followed by key/value pairs as XUTF strings.
				// `loadGlobalProperties` reads them in the same order.
				dos.writeXInt(new XInt(GLOBAL_PROPS.size()));

				for (Enumeration e = GLOBAL_PROPS.keys(); e.hasMoreElements();) {
					key = (String) e.nextElement();
					dos.writeXUTF(key);
					dos.writeXUTF((String) GLOBAL_PROPS.get(key));
				}

				Utils.closeOutputStream(dos);
				// Any write failure is swallowed, leaving the previous record in place.
				Utils.saveData(getRSName() + new String(GLOBAL_PROPS_RMS_SUFFIX), bas.toByteArray());
			} catch (Exception ex) {
			}
		}
	}

	public static final void clearGlobalProperties() {
		synchronized (GLOBAL_PROPS) {
			GLOBAL_PROPS.clear();
		}
	}

	public static final GUI getGUI() {
		return activeGUI;
	}

	public static final HCMIDlet getMidlet() {
		return midlet;
	}

	// ------------------------------------------------------------------------------------------------------
	private HCLib(String dummy) {
	}

	private static final void checkState() {
		// Rejects a second `init`. Because `bInited` survives `destroyLib`, this includes an
		// `init` after a destroy.
		if (bActive || bInited) {
			throw new IllegalStateException(Utils.utfBytes2String(new byte[] {}, true));
		}

		if (getMidlet() == null) {
			throw new IllegalStateException(Utils.utfBytes2String(new byte[] {}, true));
		}
	}

	private static final void checkLibVersion() {
		// A missing property yields -999, which never matches 8, so the library refuses to start
		// without the right API level in its strings.
		int api_level = Strings.getProperty("APILEVEL", -999);

		if (api_level != LIB_API_LEVEL) {
			throw new IllegalArgumentException(new String(new byte[] {}) + api_level);
		}
	}

	private static final void initVersion() {
		// The default is kept only if the lookup throws. A null result replaces it with null.
		strAppVersion = "1.0.0";

		try {
			strAppVersion = Utils.getAppProperty("MIDlet-Version");
		} catch (Exception exc) {
		}
	}

	private static final void checkLibRMSProtocolVersion(int rms_protocol_ver) {
		if (rms_protocol_ver < 2) {
			AsyncImage.deleteAllCache();
		} else if(rms_protocol_ver < 4) {
			AsyncImage.deleteAllCache();
		}
	}

	static final void setGUI(GUI gui) {
		// Each GUI change resets the GUI area to the full screen size before the platform is told
		// to set up the GUI.
		iGUIWidth = iScreenWidth;
		iGUIHeight = iScreenHeight;
		activeGUI = gui;
		Platform.initGUI();
	}

	final static boolean isActive() {
		return bActive;
	}

	final static boolean isInited() {
		return bInited;
	}

	final static boolean isLoaded() {
		return bLoaded;
	}

	static final boolean isDestroyed() {
		return bDestroyed;
	}

	static final void setMidlet(HCMIDlet _midlet) {
		if (_midlet == null) {
			getMidlet();
		} else {
			midlet = _midlet;
		}
	}

	static final void save() {
		synchronized (UNIQUE_ID) {
			try {
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				DataOutputStreamEx dos = new DataOutputStreamEx(bas);
				// Layout is an int protocol version, then the unique ID, then the `Strings` state.
				// `load` must read the fields in this same order.
				dos.writeInt(RMS_PROTOCOL_VER);
				UNIQUE_ID.writeTo(dos);
				Strings.save(dos);
				Utils.closeOutputStream(dos);
				Utils.saveData(getRSName() + "_lib", bas.toByteArray());
			} catch (Exception ex) {
			}
		}
	}

	static final void load() {
		synchronized (UNIQUE_ID) {
			DataInputStreamEx dis;

			try {
				dis = Utils.loadData(getRSName() + "_lib");
				// The version read here is the one saved earlier, which can be older than
				// `RMS_PROTOCOL_VER`. `checkLibRMSProtocolVersion` compares against it.
				rms_protocol_ver = dis.readInt();
				UNIQUE_ID.readFrom(dis);
				Strings.load(dis);
				Utils.closeInputStream(dis);
				bTheFirstAppLaunch = false;
			} catch (Exception ex) {
				// no saved data yet: write the initial record
				save();
			}
		}
	}

	static final String getRSName() {
		// Suffixing the app ID gives each app ID its own records. The library and global-property
		// record names both start from this.
		return Utils.utfBytes2String(new byte[] {}, true) + iAppID;
	}

	static final String getGPPrefix() {
		return GP_PREFIX;
	}

	static final void forceRedraw() {
		// Copying to a local keeps the null check and the call on the same object even if `midlet`
		// changes meanwhile.
		HCMIDlet m = midlet;
		if (m != null) {
			try {
				m.forceRedraw();
			} catch (Exception ex) {
			}
		}
	}


	// server parameters -------------------------------------------------------------------------------------

	public static final void downloadServerParams__() {
		// Runs the download on a new thread so the caller is not blocked by the HTTP request. The
		// yield gives that thread an early chance to start.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				HCLib.downloadServerParams();
			}
		};
		(new Thread(task)).start();
		Thread.yield();
	}
	
	
	static final void downloadServerParams() {
		// The URL comes from the `SERV_PROPS_URL` property, or the built-in URL when that is
		// absent. The app ID and the provider ID are substituted into their placeholders.
		String url = Utils.stringReplace(Strings.getProperty("SERV_PROPS_URL", new String(SERVER_PROPS_URL)), 
				new String[]{"", "[pid]"}, new String[]{"" + getAppID(), "" + getProviderID()});

		try {
			// ---------------------------------------------------------------------------
			byte[] data = Utils.httpRequest(url, "GET", null);
			byte[] rmsName = SERVER_PROPS_RMS_NAME;

			// Locking on the shared name array serializes writers of this record within this
			// class.
			synchronized (rmsName) {
				// A null response leaves the previously saved parameters untouched.
				if (data != null) {
					Utils.saveData(new String(rmsName), data);
				}
			}

			// Runs even when nothing was downloaded, so previously stored parameters are still
			// applied.
			Strings.readServerParams();
			// ---------------------------------------------------------------------------            
		} catch (Exception exc) {
		}
	}

	// global properties -------------------------------------------------------------------------------------

	private static final void loadGlobalProperties() {
		synchronized (GLOBAL_PROPS) {
			try {
				DataInputStreamEx dis = Utils.loadData(getRSName() + new String(GLOBAL_PROPS_RMS_SUFFIX));
				// Clears only after the record has opened, so a missing record keeps the current
				// map. A failure partway through the entries leaves the pairs read so far.
				GLOBAL_PROPS.clear();
				XInt count = dis.readXInt();

				// The count is re-read from the XInt on every iteration.
				for (int i = 0; i < count.get(); i++) {
					String key = dis.readXUTF();
					String val = dis.readXUTF();
					GLOBAL_PROPS.put(key, val);
				}

				Utils.closeInputStream(dis);
			} catch (Exception ex) {
			}
		}
	}

	static final void demoUnlockSetState(String _state) {
	}
}
