/*
 * Adds a server-backed account layer to the monetization profile. Static setup read from string
 * properties decides whether server requests are allowed and which bits of a feature mask are on.
 * Instance methods send requests, read login state from permanent properties and mark scores and
 * achievements as needing sync. initYourCraftProfile must run first: it resets the static state,
 * initializes the local profile, reads features only when internet is enabled, then initializes
 * the monetization profile. Each request passes through the error-message wrapper, the
 * error-control layer that shows a progress dialog, the low-level layer that reads a leading int
 * error code, and finally ycRequest, which builds the query and sends it by GET or POST.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.gui.WindowController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class YourCraftProfile extends MonetizationProfile {
	
	/**
	 * Any code other than ERROR_OK becomes a YourCraftException through testError. The low-level
	 * request throws the server's leading int unchanged, so these values must match the server's
	 * codes. ERROR_CONNECTION, ERROR_SERVER_DATA, ERROR_USER_CANCELED and ERROR_NOT_PERMITTED are
	 * also raised locally.
	 */
	public static final int ERROR_CONNECTION = -1;
	public static final int ERROR_OK = 0;
	public static final int ERROR_OPERATION = 1;
	public static final int ERROR_LOGIN = 2;
	public static final int ERROR_PASSWORD = 3;
	public static final int ERROR_NO_CREDITS = 4;
	public static final int ERROR_WRONG_DEVICE = 5;
	public static final int ERROR_CONTENT_LOCKED = 6;
	public static final int ERROR_NO_CONTENT = 7;
	public static final int ERROR_NOT_ORIGINAL_CONTENT = 8;	
	public static final int ERROR_SERVER_DATA = 9;
	public static final int ERROR_USER_EXISTS = 10;
	public static final int ERROR_CLIENT_DATA = 11;
	public static final int ERROR_SESSION_OUTDATED = 12;
	public static final int ERROR_NO_EMAIL = 13;
	public static final int ERROR_ONLINE_ACTIVATION_CHECK_FAILED = 14;
	public static final int ERROR_SESSION_NOT_VALID = 15;
	public static final int ERROR_USER_CANCELED = 1001;
	public static final int ERROR_NOT_PERMITTED = 1002;

	public static final int ERROR_FORCE_UPDATE = 16;
	public static final int ERROR_FORCE_CHANGE_LOGIN_INFO = 17;
	
	public static final int ERROR_PROMOCODE_ACTIVATED_OR_EXPIRED = 18;
	public static final int ERROR_PROMOCODE_NOT_EXISTS = 19;

	/**
	 * Each feature is a distinct power of two so flags can be ORed into the static mask, e.g. 0x01
	 * | 0x02 = 0x03 means both server achievements and server scores.
	 */
	public static final long FEATURE_SERVER_ACHIEVEMENTS = 0x01;
	public static final long FEATURE_SERVER_SCORES       = 0x02;
	
	public static final long FEATURE_UGC_DOWNLOAD        = 0x04;
	public static final long FEATURE_UGC_UPLOAD          = 0x08;
	
	public static final long FEATURE_ADD_CREDITS_SMS     = 0x10;
	public static final long FEATURE_ADD_CREDITS_ONLINE     = 0x20;

	public static final long FEATURE_EDIT_PASSWORD       = 0x40;
	public static final long FEATURE_PROFILE_LINK       = 0x80;
	public static final long FEATURE_DISCUSSION_LINK       = 0x100;
	public static final long FEATURE_SHOW_INFO       = 0x200;
	static final long FEATURE_ACTIVATE_PROMOCODE  = 0x400;

	/**
	 * Modes for yourCraftServerRequestWithErrorControl: FORCE_SHOW always shows the progress
	 * dialog, DEFAULT shows it only when a boolean string property is true.
	 */
	static final int PROGRESS_DIALOG_DEFAULT = 0;
	static final int PROGRESS_DIALOG_FORCE_SHOW = 1;
	
	private static final String ACHSYNCH_PROP = "";
	private static final String SCORESYNCH_PROP_PREF = "";


	private static final int BALANCE_MEM_XOR = -145044902;




	/**
	 * Read from the GPROP_MODE property in prepareFeatures; MODE_STRANGE is accepted only when
	 * both a default login and a default password are configured, otherwise reset disables
	 * everything.
	 */
	public static final byte MODE_NORMAL = 0x00;
	public static final byte MODE_HIDDEN = 0x01;
	public static final byte MODE_STRANGE = 0x02;
	
	private static final String PROP_SESS_ID = "sess";
	private static final String PROP_ACCOUNT_ID = "user_id";
	private static final String PROP_BALANCE = "account";
	private static final String PROP_LOGIN_TIME_DELTA = "login_time_delta";
	
	// detailed error strings
	private static final String STR_TXT_PREF = "";
	private static final String STR_ERROR_PREF = "";
	
	
	
	private static final String RECID_PROP_PREF = "";
	
			
	private static final String PROFILE_PROP_PREFIX = "";
	
	private static final byte[] encodedPrefixBytes =  {};
	/**
	 * Built once at class load with the platform default charset and prepended to every setup
	 * property name below.
	 */
	private static final String encodedPrefix = new String( encodedPrefixBytes );
	
	
	// setup properties
	private static final String GPROP_DEF_LOGIN = encodedPrefix + "";
	private static final String GPROP_DEF_PASS = encodedPrefix + "";
	private static final String GPROP_APIURL_UGC_API = encodedPrefix + "";
	private static final String GPROP_APIURL_USERS_API = encodedPrefix + "url_users";
	private static final String GPROP_APIURL_API_GET_SESSION = encodedPrefix + "url_sess";
	private static final String GPROP_PROFILE_URL = encodedPrefix + "";
	private static final String GPROP_DISCUSSION_URL = encodedPrefix + "";
	private static final String GPROP_SCORES_URL = encodedPrefix + "";
	private static final String GPROP_CHANGE_LOGIN_URL = encodedPrefix + "url_ch_login";
	private static final String GPROP_SYSTEM = encodedPrefix + "";
	private static final String GPROP_SHOW_INFO = encodedPrefix + "info";
	private static final String GPROP_EDIT_PASS = encodedPrefix + "edpass";
	private static final String GPROP_SERVER_ACHIEVEMENTS = encodedPrefix + ""; 
	private static final String GPROP_SERVER_SCORES = encodedPrefix + ""; 
	private static final String GPROP_UGC_DOWNLOAD = encodedPrefix + ""; 
	private static final String GPROP_UGC_UPLOAD = encodedPrefix + "";
	private static final String GPROP_SMS_PARAMS = encodedPrefix + "sms";	
	private static final String GPROP_ADD_CREDITS_ONLINE = encodedPrefix + "olcrd";
	private static final String GPROP_MODE = encodedPrefix + "mode";
	private static final String GPROP_GET_METH = encodedPrefix + "get";
	private static final String GPROP_ENABLED = encodedPrefix + ""; 
	private static final String GPROP_ACTIVATE_PROMOCODE = encodedPrefix + "pcode_enter";
	private static final String GPROP_GET_PAIR_PROMOCODE = encodedPrefix + "pcode_get";


	private static final String PROFILE_PROP_EMAIL = "" + Utils.utfBytes2String(new byte[] {}, true);
	private static final String PROFILE_PROP_PHONE = "" + Utils.utfBytes2String(new byte[] {}, true);
	private static final String PROFILE_PROP_LOGGEDIN = "" + Utils.utfBytes2String(new byte[] {}, true);
	private static final String PROFILE_PROP_LOGIN = "" + Utils.utfBytes2String(new byte[] {}, true);
	private static final String PROFILE_PROP_PASSWORD = "" + Utils.utfBytes2String(new byte[] {}, true);
	private static final String PROFILE_PROP_BALANCE = "" + Utils.utfBytes2String(new byte[] {}, true);
	private static final String PROFILE_PROP_USER_ID = "" + Utils.utfBytes2String(new byte[] {}, true);
	
	
	// actions
	private static final byte[] YC_ACTION_LIST = {};
	private static final byte[] YC_ACTION_GET_USER_DATA = {};
	private static final byte[] YC_ACTION_SUBMIT_USER_DATA = {};
	private static final byte[] YC_ACTION_SUBMIT_SCORES = {};
	private static final byte[] YC_ACTION_GET_SCORES = {};
	private static final byte[] YC_ACTION_PAYMENT = {};
	private static final byte[] YC_ACTION_OPEN_LEVEL = {};
	private static final byte[] YC_ACTION_GET_PRICE = {};
	private static final byte[] YC_ACTION_ACHIEVEMENTS = {};
	private static final byte[] YC_ACTION_AUTH = {};
	private static final byte[] YC_ACTION_REGISTER = {};
	private static final byte[] YC_ACTION_AUTH_MAIL = {};
	private static final byte[] YC_ACTION_GET_USER_ID = {};
	private static final byte[] YC_ACTION_PROMOCODE = {};
	private static final byte[] YC_ACTION_FORCE_AUTH_DIALOG = {};
	
	
	private static final byte[] UPDATE_URL = {};
	
	/**
	 * Set only by prepareFeatures and cleared by reset; while false, every request except getting
	 * or submitting scores fails with ERROR_NOT_PERMITTED.
	 */
	private static boolean bEnabled = false;
	
	private static long features = 0;
	
	/**
	 * reset does not restore this, so a value read by an earlier initialization stays until
	 * GPROP_MODE is read again.
	 */
	private static byte mode = MODE_HIDDEN;
	
	// URL's from properties
	private static String strAPIURL_users_api = null;
	private static String strAPIURL_api_get_session = null;
	private static String strProfileURL = null;
	private static String strDiscussionURL = null;
	private static String strSystem = null;
	private static boolean bHardUserInfo = false;
	/**
	 * ycRequest appends the query to the URL when this is "GET"; otherwise the query is sent as
	 * the request body.
	 */
	private static String strHttpConnectionMethod = "GET";
	private static String strDefaultLogin = null;
	private static String strDefaultPassword = null;
	private static String strMoreGamesURL = null;
	
	/**
	 * The input dialog caps entry at the maximum; a trimmed entry shorter than the minimum makes
	 * the dialog reappear.
	 */
	private static final int PROMOCODE_MIN_LEN = 12;
	private static final int PROMOCODE_MAX_LEN = 14;
	
	/**
	 * YC_SYNCH serializes initialization of the static state; YC_LOGIN_PASS_SYNCH guards reading
	 * the stored login.
	 */
	private static final Object YC_SYNCH = new Object();
	private static final Object YC_LOGIN_PASS_SYNCH = new Object();
	
	/**
	 * Non-null while an asynchronous request runs; it is read and written only while holding
	 * ASYNCH_SERVER_REQUEST_SYNCH.
	 */
	static final Object ASYNCH_SERVER_REQUEST_SYNCH = new Object();
	static Thread asynchServerRequestThread = null;
	
	private long lAuthTimeDelta = -1;
	
	/**
	 * Ensures onAuthorized runs at most once per profile instance.
	 */
	private boolean bAuthorizationNotifyed = false;
	

	/**
	 * Returns true if any bit of the given mask is set, so a combined mask such as 0x03 is true
	 * when either feature is on.
	 */
	public static final boolean isFeatureSupported(long feature) {
		return ((features & feature) != 0);
	}
	
	public static final byte getMode() {
		return mode;
	}
	
	public static final boolean isEnabled() {
		return bEnabled;
	}

	
	/**
	 * Clears only the feature mask and the enabled flag; URLs, mode, default login data and the
	 * connection method keep their values.
	 */
	public static final void reset() {
		features = 0;
		bEnabled = false;
	}
	
	/**
	 * Holds promotion text and an image; getPromotionInfo always creates it with a null image.
	 */
	public static class PromotionInfo {
		PromotionInfo(String text, Image image) {
			this.text = text;
			this.image = image;
		}
		public String getText() {
			return text;
		}
		public Image getImage() {
			return image;
		}
		String text = null;
		Image image = null;	
		PromotionInfo() {
		}
	}

	// the property (server parameter) holding the promotion of a product: this + product number
	private static final String PROMOTION_PROP_PREF = "promo_";

	/**
	 * @return the promotion of the product ("-..." a discount, "+N" N percent more), null if none
	 */
	public static PromotionInfo getPromotionInfo(int productId) {
		// The key is the prefix plus the decimal product id, e.g. product 3 reads "promo_3"; a
		// missing or empty value means no promotion.
		String text = Strings.getProperty(PROMOTION_PROP_PREF + productId);
		return (text == null || text.length() == 0) ? null : new PromotionInfo(text, null);
	}

	/**
	 * True when any property starts with the prefix, whichever product it belongs to.
	 */
	public static boolean isPromotionExists() {
		return Strings.hasPropertyWithPrefix(PROMOTION_PROP_PREF);
	}

	/**
	 * Asks the YourCraft server to authorize the player, on the request thread; the profile hears
	 * success in onAuthorized. Without YourCraft (not enabled) the request is refused at once.
	 */
	public final void authorizationFormAsync(Object callbackData) {
		// Passing true makes the request thread call notifyAuthorized once the request returns
		// without an exception.
		startAsynchServerRequest(YC_ACTION_FORCE_AUTH_DIALOG, true);
	}

	/**
	 * Sends the player's data to the YourCraft server, on the request thread.
	 */
	public final void syncToServerAsync(Object callbackData) {
		// No authorization notice follows; a failure is only printed by the request thread.
		startAsynchServerRequest(YC_ACTION_SUBMIT_USER_DATA, false);
	}

	// one request at a time; a request asked for while one runs is dropped
	private void startAsynchServerRequest(final byte[] action, final boolean authorization) {
		// The check and the assignment sit under one lock, so two callers cannot both start a
		// thread; a second call is dropped without telling the caller.
		synchronized (ASYNCH_SERVER_REQUEST_SYNCH) {
			if (asynchServerRequestThread != null) {
				return;
			}
			asynchServerRequestThread = new Thread(new Runnable() {
				public void run() {
					try {
						// The reply stream is closed at once, since only whether the request threw
						// matters here. A null users URL makes the control layer return null
						// without throwing.
						Utils.closeInputStream(yourCraftServerRequestWithErrorControl(strAPIURL_users_api, action, null, PROGRESS_DIALOG_DEFAULT));
						if (authorization) {
							// Reached only when no YourCraftException was thrown, which includes
							// the null-URL case above.
							notifyAuthorized();
						}
					} catch (YourCraftException e) {
						System.out.println("YourCraft request: error " + e.getError());
					} finally {
						// Cleared in finally so that a failed or aborted run still lets the next
						// request start.
						synchronized (ASYNCH_SERVER_REQUEST_SYNCH) {
							asynchServerRequestThread = null;
						}
					}
				}
			});
			asynchServerRequestThread.start();
		}
	}

	/**
	 * Receives the key/value table parsed from a promo-code reply, on the update task and only
	 * when the table is non-empty.
	 */
	protected abstract void onReceiveBonuses(Hashtable bonuses);

	@Override
	protected void onGotProductsDetails( ProductDetails[] productDetails, int errorCode ) {
	}

	

	public final boolean isLoggedIn() {
		// Defaults to false when the property has never been stored.
		return getPermanentProperty(PROFILE_PROP_LOGGEDIN,
				false);
	}
	
	
	
	
	

	public final String getYourCraftLogin() {
		synchronized (YC_LOGIN_PASS_SYNCH) {
			return getPermanentProperty(PROFILE_PROP_LOGIN);
		}
	}
	
	public int getAccountID() {
		// Gives -1 both when logged out and when no user id is stored.
		return isLoggedIn() ? getPermanentProperty(PROFILE_PROP_USER_ID, -1) : -1;
	}
	
	public long getLoginTimeDelta() {
			return lAuthTimeDelta;
	}
	
	
	@Override
	public void setScore( String name, int val) {
		synchronized( SAVE_LOAD_SYNCH ) {
			// Holding SAVE_LOAD_SYNCH keeps the compare and the store consistent with save and
			// load; only a changed value marks the score's sync property false.
			if( getScore( name ) != val )
				setPermanentProperty( SCORESYNCH_PROP_PREF + name, false, false);
			super.setScore(name, val);
		}
	}
	
	
	@Override
	public byte[] addAchievements(byte[] achievements) {
		synchronized (SAVE_LOAD_SYNCH) {
			// The sync flag is left alone only if the incoming array equals the current one at
			// every index both have. E.g. current {1,0} and incoming {1,0,1} match, so no flag is
			// set; current {1,1} and incoming {1,0} differ at index 1, so it is set. A null array,
			// or any exception from getAchievements, also sets it.
			boolean needSynch = true;
			if ( null != achievements ) {
				try {
					byte[] currentAchievments = getAchievements();
					for (int i = 0; i < currentAchievments.length; ++i) {
						if ( i < achievements.length && currentAchievments[i] != achievements[i] ){
							throw new Exception();
						}
					}
					// all acivements come from server and all new fetched
					needSynch = false;
					
				} catch (Exception e) {
				}
			}
			if (needSynch) {
				setPermanentProperty(ACHSYNCH_PROP, false, false);
			}
			return super.addAchievements(achievements);
		}
	}
			
		
	@Override
	public boolean addAchievement(int id) {	
		synchronized (SAVE_LOAD_SYNCH) {
			boolean res = super.addAchievement(id);
			// Marks achievements unsynced only when the superclass reports the achievement as
			// newly added.
			if (res) setPermanentProperty(ACHSYNCH_PROP, false, false);
			return res;
		}	
	}

	public final boolean isMoreGamesURLAvailable() {
		return getMoreGamesURL() != null;
	}


	public final void openMoreGamesURL() {
		String url = getMoreGamesURL();
		if (url != null) {
				Utils.openBrowser(url);
		}
	}
	
	@Override
	final boolean testMigrationProperty(String name, String value) {
		// The superclass gets the first chance; each legacy name matched here is copied into its
		// profile property, and returning true claims the entry.
		if (super.testMigrationProperty(name, value)) return true;

		// migrate login
		if (PROFILE_PROP_PREFIX.equals(name)) {
			setPermanentProperty(PROFILE_PROP_LOGIN, value, false);			
			return true;
		}
		// migrate password
		if (STR_TXT_PREF.equals(name)) {
			setPermanentProperty(PROFILE_PROP_PASSWORD, value, false);
			return true;
		}
		// migrate logged in
		if (STR_ERROR_PREF.equals(name)) {
			// Stored as true only for the exact value "1"; anything else, including null, becomes
			// false.
			setPermanentProperty(PROFILE_PROP_LOGGEDIN, "1".equals(value), false);
			return true;
		}
		// migrate recIDs
		if (name  != null && name.startsWith("migr-yc-recid-")) {
			try {
				setPermanentProperty(RECID_PROP_PREF + name.substring(14), Integer.parseInt(value), false);
			} catch (Exception e) {}
			return true;
		}
		
		return false;
	}

	private final String getMoreGamesURL() {
		// No URL is offered while internet access is disabled, even if one is configured.
		if (!HCLib.isInternetEnabled()) {
			return null;
		}
		
		return getMoreGamesURLNormal();
	}
	
	/**
	 * A code passed in is trimmed and used as is, without the length check; only a null or blank
	 * code opens the dialog. The dialog repeats until the trimmed input has at least
	 * PROMOCODE_MIN_LEN characters.
	 */
	final void activatePromocode(String promocode) throws YourCraftException {
		if (promocode != null) {
			promocode = promocode.trim();
		}
		
		if (promocode == null || promocode.length() == 0) {
			dialogLoop:
			while (true) {
				String dialogHeader = Strings.getProperty(Strings.TXT_PROMOCODE_ACTIVATION);
				String dialogText = Strings.getProperty(Strings.TXT_PROMOCODE_ZACHEM);
				// Prefills the field with the trimmed blank input, or nothing when the code was
				// null.
				String editText = promocode == null ? "" : promocode;
				String userInput = Utils.getUserInput(dialogHeader, dialogText, null, editText, PROMOCODE_MAX_LEN, Strings.getProperty(Strings.TXT_OK), Strings.getProperty(Strings.TXT_CANCEL));
				if (userInput == null) {
					// Cancel throws ERROR_USER_CANCELED here, so the trim below never sees null.
					testError(1001); // canceled by user
				}
				promocode = userInput.trim();
				if (promocode.length() < PROMOCODE_MIN_LEN) {
					String errorHeader = Strings.getProperty(Strings.TXT_PROMOCODE_ACTIVATION);
					String errorBody = Strings.getProperty(Strings.TXT_PROMOCODE_RESTRICTIONS);
					errorBody = Utils.stringReplace(errorBody, "[min]", "" + PROMOCODE_MIN_LEN);
					errorBody = Utils.stringReplace(errorBody, "[max]", "" + PROMOCODE_MAX_LEN);
					Utils.showMessage(errorHeader, errorBody, Strings.getProperty(Strings.TXT_OK));
					continue;
				}

				break dialogLoop;
			};
		}
		
		activatePromocodeProc(promocode);
	}
	
	
	private void activatePromocodeProc( String promocode ) throws YourCraftException {
		// The random-mixed timestamp is sent in the query and is also part of both MD5 keys, so
		// the server can rebuild them.
		long timestamp = System.currentTimeMillis() ^ Utils.getRandomInt(111111, 999999);
		String deviceID = getUrlEncodedDeviceID();
		// The request key is the MD5 of timestamp, device id, product id and port id joined as
		// strings; the code is XOR-encoded with it, then Base64- and URL-encoded.
		String key = Utils.MD5( timestamp + deviceID + HCLib.getProductID() + HCLib.getPortID() );
		String data = Utils.urlEncode(new String(Utils.Base64Coder.encode(Utils.encodeXOR(promocode, key))));

		String inputURL = "&subaction=activate&timestamp=" + timestamp;
		inputURL += "&data=" + data;
		inputURL += "&device_id=" + deviceID;
		// Forces the progress dialog; on failure the wrapper shows the error, except cancel or
		// not-permitted, and rethrows it.
		DataInputStream dis = yourCraftServerRequestWithErrorMessage(strAPIURL_users_api, YC_ACTION_PROMOCODE, inputURL, PROGRESS_DIALOG_FORCE_SHOW );

		Hashtable r = new Hashtable();
		try {
			// After the leading error int the reply holds a length-prefixed block. A length below
			// 0 or above the bytes left throws ERROR_SERVER_DATA; the catch below turns that into
			// the same code.
			int answLen = dis.readInt();
			if (answLen < 0 || answLen > dis.available()) {
				testError(ERROR_SERVER_DATA);
			}
			byte[] answBytes = new byte[answLen];
			dis.readFully(answBytes);
			// The reply key adds the promo code to the inputs of the request key.
			String answ = Utils.decodeXOR(answBytes, Utils.MD5(timestamp + deviceID + HCLib.getProductID() + HCLib.getPortID() + promocode));
			String[] vassp;
			if (answ != null && answ.length() > 0) {
				// Entries are separated by ';' and split at '=', with both sides trimmed, e.g.
				// "credits=50; level=3" gives credits→50 and level→3. An entry without '=' throws,
				// is printed and is skipped.
				vassp = Utils.splitString(answ, ';');
				for (int i = 0; i < vassp.length; ++i) {
					try {
						String[] y = Utils.splitString(vassp[i], '=');
						r.put(y[0].trim(), y[1].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			// Any read or decode failure becomes ERROR_SERVER_DATA; the finally block still closes
			// the stream.
			testError(9);
		} finally {
			Utils.closeInputStream(dis);
		}
        if (r.size() > 0) {
			// Bonuses go to onReceiveBonuses through the scheduled update task, not on this
			// thread, and an empty table causes no callback.
			Utils.scheduleUpdateTask(new OnResultListener() {
				public void onResult(Object result) {
					onReceiveBonuses((Hashtable)result);
				}
			}, r);
        }
    }

	/**
	 * reset runs first so features from an earlier run cannot survive, and the local profile is
	 * set up before the monetization profile.
	 */
	static final void initYourCraftProfile(int localController, int localCurrency) {
		synchronized (YC_SYNCH) {
			reset();
			
			LocalProfile.initLocalProfile(localController, localCurrency);
	    	
	    	if( HCLib.isInternetEnabled() ) {
	    		prepareFeatures();
	    	}
	    	
	    	MonetizationProfile.initMonetizationProfile();
		}
	}

	/**
	 * Clears the flags and destroys the purchaser profile; the stored URLs stay in place.
	 */
	static final void destroy() {
		reset();
    	MonetizationProfile.destroyPurchaserProfile();
	}
	

	
	/**
	 * URLs are read first. If the users API URL is missing or at most one character long, the
	 * method stops with requests disabled and no server scores. When requests are enabled, a
	 * MODE_STRANGE setup without default credentials also resets and returns early. Otherwise
	 * server scores and the system value are read whether or not requests are enabled.
	 */
	private static final void prepareFeatures() {
		
    	strAPIURL_users_api = notEmptyString(Strings.getProperty(GPROP_APIURL_USERS_API));
    	strAPIURL_api_get_session = notEmptyString(Strings.getProperty(GPROP_APIURL_API_GET_SESSION));
    	
    	strProfileURL = notEmptyString(Strings.getProperty(GPROP_PROFILE_URL));
    	strDiscussionURL = notEmptyString(Strings.getProperty(GPROP_DISCUSSION_URL));

		
    	strMoreGamesURL = notEmptyString(Strings.getProperty(new String(new byte[] {})));

    	if (strAPIURL_users_api == null || strAPIURL_users_api.length() <= 1) {
    		return;
    	}
    	
    	strHttpConnectionMethod = Strings.getProperty(GPROP_GET_METH, false) ? "GET" : "POST";
    	bEnabled = Strings.getProperty(GPROP_ENABLED, false);
    	if (bEnabled) {
    		mode = (byte) Strings.getProperty(GPROP_MODE, MODE_HIDDEN);
    		
    		setFeature(FEATURE_SERVER_ACHIEVEMENTS, Strings.getProperty(GPROP_SERVER_ACHIEVEMENTS, false));
    		setFeature(FEATURE_UGC_DOWNLOAD, Strings.getProperty(GPROP_UGC_DOWNLOAD, false));
    		setFeature(FEATURE_UGC_UPLOAD, Strings.getProperty(GPROP_UGC_UPLOAD, false));

    		setFeature(FEATURE_ADD_CREDITS_SMS, notEmptyString(Strings.getProperty(GPROP_SMS_PARAMS)) != null);
    		setFeature(FEATURE_ADD_CREDITS_ONLINE, Strings.getProperty(GPROP_ADD_CREDITS_ONLINE, false));

    		setFeature(FEATURE_PROFILE_LINK, strProfileURL != null);
    		setFeature(FEATURE_DISCUSSION_LINK, strDiscussionURL != null);
    		
    		setFeature(FEATURE_SHOW_INFO, Strings.getProperty(GPROP_SHOW_INFO, false));
    		
    		setFeature(FEATURE_EDIT_PASSWORD, Strings.getProperty(GPROP_EDIT_PASS, false));
    		
    		strDefaultLogin = notEmptyString(Strings.getProperty(GPROP_DEF_LOGIN));
    		strDefaultPassword = notEmptyString(Strings.getProperty(GPROP_DEF_PASS));
    		
    		// bHardUserInfo is never cleared by reset, so once set it stays true for later
    		// initializations.
    		if (strDefaultLogin != null && strDefaultPassword != null) {
    			bHardUserInfo = true;
    			setFeature(FEATURE_SHOW_INFO, false);
    		}
    		
    		if (mode == MODE_STRANGE && !bHardUserInfo) {
    			reset();
    			return;
    		}
    		
    	}
    	setFeature(FEATURE_SERVER_SCORES, Strings.getProperty(GPROP_SERVER_SCORES, false));
		strSystem = notEmptyString(Strings.getProperty(GPROP_SYSTEM));
	}
	
	/**
	 * Returns null for a blank string and the string unchanged otherwise, e.g. "  " gives null and
	 * " a " stays " a "; null stays null.
	 */
	private static final String notEmptyString(String str) {
		return (str == null || str.trim().length() != 0 ) ? str : null;
	}
	
	/**
	 * OR sets the bit and AND-NOT clears it, leaving the other bits as they were.
	 */
	private static final void setFeature(long feature, boolean bSet) {
		if (bSet) {
			features |= feature;
		}
		else {
			features &= ~feature;
		}
	}
	
	private void testError(int error) throws YourCraftException {
		if (error != ERROR_OK) {
			throw new YourCraftException(error);
		}
	}
	
	protected YourCraftProfile() {
	}
	
	// call when authorization really needed(first time authorized) 
	final synchronized void notifyAuthorized() {
		if (!bAuthorizationNotifyed) {
			bAuthorizationNotifyed = true;
			onAuthorized();
		}
	}
	
	// notifed after first successful authorization
	protected void onAuthorized() {
	}
	

	// may throw exceptions that should be catched
	private final DataInputStream yourCraftServerRequestWithErrorMessage(String serverURL, byte[] action, String inputURL, int progressDialogMode) throws YourCraftException {
		try {
			return yourCraftServerRequestWithErrorControl(serverURL, action, inputURL, progressDialogMode);
		} catch (YourCraftException e) {
			// Cancel and not-permitted stay silent; any other error is shown in a dialog titled
			// with the promo-activation text, and every error is rethrown.
			if( !e.isUserCanceled() && !e.isNotPermitted() ){
				String msg = e.getMessage();
				Utils.showMessage(Strings.getSplittedProperty(Strings
						.TXT_PROMOCODE_ACTIVATION), msg, Strings.getSplittedProperty(Strings.TXT_OK));
			}
			throw e;
		}
	}

	// may throw exceptions caution should always display message
	private final DataInputStream yourCraftServerRequestWithErrorControl(String serverURL, byte[] action, String inputURL,
			int progressDialogMode) throws YourCraftException {
		// The check compares array identity, so only the exact score action constants get through
		// while requests are disabled.
		if( !isEnabled() 
				&& action != YC_ACTION_GET_SCORES
				&& action != YC_ACTION_SUBMIT_SCORES){
			testError(ERROR_NOT_PERMITTED);
		}
		
		// Status/error return.
		int error = -999;
		
		// Request counter.
		int requestCount = 0;
		
		DataInputStream inputData = null;
		
		WindowController progressDialog = null;		
		
		try {
			if (progressDialogMode == PROGRESS_DIALOG_FORCE_SHOW || (progressDialogMode == PROGRESS_DIALOG_DEFAULT && Strings.getProperty("", false))) {
				progressDialog = Utils.showProgressDialog();
			}

			// The loop runs again only while error is still -999. The first failure records its
			// code, e.g. -1, and ends the loop, so it repeats only when a low-level call throws
			// -999 itself. It stops after 50 attempts.
			while (error == -999 && requestCount++ < 50) {
				// If no URL given, get out!
				if (serverURL == null) {
					// A null URL returns null without an error, so callers must accept a null
					// stream.
					return null;
				}

				// Try to execute request. If connection is OK catch data from server, else skip to next request.
				try {
					inputData = yourCraftServerRequestLowLevel(serverURL, action, inputURL);
					return inputData;
				} catch (YourCraftException e) {
					error = e.getError();
				}
				Thread.yield();
			}
		} catch (Exception s) {
			// unexpected failure: reported below with the last known error
		} finally {
			Utils.hideProgressDialog(progressDialog);
		}
		
		// With no recorded error, the failure is reported as a connection error.
		if (error == -999) {
			error = -1;
		}
		
		testError(error);
		
		return null;
	}

	/**
	 * Any failure of the HTTP call becomes ERROR_CONNECTION. A body too short for the leading int
	 * becomes ERROR_SERVER_DATA, and a nonzero leading int is thrown as is. On success the
	 * returned stream is positioned just after that code.
	 */
	private final DataInputStream yourCraftServerRequestLowLevel(String serverURL, byte[] action, String inputURL) throws YourCraftException {
		byte[] inputData = null;
		DataInputStream res = null;
		try {
			inputData = ycRequest(serverURL, action, inputURL);
			res = new DataInputStream(new ByteArrayInputStream(inputData));
		} catch (Exception s) {
			testError(ERROR_CONNECTION);
		}
		
		int errCode = 0;
		try {
			errCode = res.readInt();
		} catch( Exception exc ){
			testError(ERROR_SERVER_DATA);
		}
		testError(errCode);
		return res;
	}

	//
	// General request for all actions
	//
	
	private byte[] ycRequest(String serverURL, byte[] action, String inputURL) throws Exception {

		// Refuses every request until HCLib.isLoaded() reports true; the caller sees this as a
		// connection error.
		if (!HCLib.isLoaded()) {
			throw new Exception("not_ready");
		}
		
		// Form an action string
		String q = (action == null) ? "" : "&" + "action" + "="
				+ new String(action);
    	
		// For the session URL, matched by reference, the app, language, uid and game id parameters
		// are left out. The order is: app parameters, action, system, the caller's input, version,
		// port and product.
		inputURL = (serverURL == strAPIURL_api_get_session ? "" : (
				"&" + "app"	+ "=" + Utils.urlEncode(HCLib.getAppName()) + 
				"&" + "language" + "=" + HCLib.getAppLangID() + 
				"&" + "uid" + "=" + HCLib.UNIQUE_ID.get() +
				 "&" + "game_id" + "=" + HCLib.getAppID()
				 )) + 
							q + 
							( null == strSystem ? "" : "&" + "system" + "=" + strSystem ) + 
							(null == inputURL ? "" : inputURL) + 
							"" + HCLib.getAppVersion()
							+ "&b_port=" + HCLib.getPortID() + 
							"&b_prod=" + HCLib.getProductID();
		// Drops a leading '&', because the query is later joined after '?' or '&' or sent as a
		// body.
		if( inputURL.startsWith( "&" ) )
			inputURL = inputURL.substring(1);

		byte[] postData = null;
    	String
    	strUrl = serverURL;
    	// For GET, a URL that already has '?' gets the query after '&', otherwise after '?'. For
    	// POST, the query becomes the body, encoded with the platform charset.
    	if( strHttpConnectionMethod == "GET" ) {
    		strUrl = strUrl + (strUrl.indexOf("?") != -1  ? "&" : "?" ) + inputURL;
    	} else
    		postData = inputURL.getBytes();
    	    	
		return Utils.httpRequest(strUrl, strHttpConnectionMethod, postData);
	}
	
	// Translate error code into the string.
	 static final String getErrorString(int error) {
		String msg = null;
		if (error <= 0) {
			msg = Strings.getProperty(Strings.TXT_SERVER_CONNECTION_FAILED);
		} else {
			msg = Strings.getProperty("" + error);
		}
		if (msg == null) {
			msg = Strings.getProperty(Strings.TXT_ERROR) + " " + error;
		}
		return msg;
	}

	 /**
	  * A missing device id is encoded as an empty string, so callers always get a non-null value.
	  */
	 static final String getUrlEncodedDeviceID() {
		String did = Utils.getDeviceID();
		did = Utils.urlEncode( did == null ? "" : did );
		return did;
	}

	 /**
	  * Treats an empty configured URL as no URL.
	  */
	 final String getMoreGamesURLNormal() {
		String url = strMoreGamesURL;
		return ( null == url || 0 == url.length() ) ? null : strMoreGamesURL;
	}

}
