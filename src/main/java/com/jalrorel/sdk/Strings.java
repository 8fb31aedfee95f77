/*
 * Gives the library its settings and texts from two tables: the bundled settings file and the
 * downloaded server parameters, with the server table winning key by key. init fills both tables
 * and publishes a few values to HCLib's statics. readServerParams replaces the server table as a
 * whole. save and load carry only the language id through HCLib's record. Lookups are plain
 * Hashtable reads.
 */
package com.jalrorel.sdk;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The library's properties and texts. They come from the settings file SETTINGS_FILE in the
 * assets, read by init, with the server parameters that HCLib.downloadServerParams stores laid
 * over them. The settings file is in java.util.Properties form, read as UTF-8: one "key: value"
 * per line, "#" starts a comment line.
 */
public class Strings {

	static final String SETTINGS_FILE = "sdk/settings.properties";

	// texts: keys of the settings file
	public static final String TXT_OK = "TXT_OK";
	public static final String TXT_CANCEL = "TXT_CANCEL";
	public static final String TXT_ERROR = "TXT_ERROR";
	public static final String TXT_TRY_AGAIN_Q = "TXT_TRY_AGAIN_Q";
	public static final String TXT_EMAIL = "TXT_EMAIL";
	public static final String TXT_INCORRECT_FORMAT = "TXT_INCORRECT_FORMAT";
	public static final String TXT_SERVER_CONNECTION_FAILED = "TXT_SERVER_CONNECTION_FAILED";
	public static final String TXT_PROMOCODE_ACTIVATION = "TXT_PROMOCODE_ACTIVATION";
	public static final String TXT_PROMOCODE_ZACHEM = "TXT_PROMOCODE_ZACHEM";
	public static final String TXT_PROMOCODE_RESTRICTIONS = "TXT_PROMOCODE_RESTRICTIONS";
	public static final String TXT_BILLING_TYPE_SMS = "TXT_BILLING_TYPE_SMS";
	public static final String TXT_SMS_CONFIRMATION = "TXT_SMS_CONFIRMATION";
	public static final String TXT_SMS_ERROR = "TXT_SMS_ERROR";
	public static final String TXT_NEED_INET_TO_CONFIRM_PURCHASE = "TXT_NEED_INET_TO_CONFIRM_PURCHASE";
	public static final String TXT_FAIL_CONN_TO_CONFIRM_PURCHASE = "TXT_FAIL_CONN_TO_CONFIRM_PURCHASE";
	public static final String TXT_FAIL_CONFIRM_PURCHASE = "TXT_FAIL_CONFIRM_PURCHASE";

	/**
	 * Filled only by init, and cleared first so that a second init keeps no keys from before.
	 */
	private static final Hashtable<String, String> settings = new Hashtable<String, String>();
	/**
	 * Replaced under its own lock by readServerParams; a key here hides the same key in settings.
	 */
	private static final Hashtable<String, String> serverParams = new Hashtable<String, String>();
	/**
	 * True only when the settings file was found and parsed.
	 */
	private static boolean bLoaded = false;
	/**
	 * The language given to init, or the saved one when init got null; save writes it out.
	 */
	private static String langID = null;

	private Strings() {
	}

	/**
	 * Reads the settings file, then the stored server parameters, and hands HCLib what the settings
	 * name: the application name ("MIDlet-Name"), game id ("GAME_ID") and provider id ("PROV_ID").
	 * The texts are plain strings, so the direction rtl asks for is left to the views that draw them.
	 */
	static void init(String baseLangID, boolean rtl) {
		langID = baseLangID;
		settings.clear();
		// Reset before reading, so a failed read reports the texts as not loaded.
		bLoaded = false;
		InputStream in = null;
		try {
			in = AppCtrl.context.getAssets().open(SETTINGS_FILE);
			// A missing or unreadable file is printed and leaves settings empty; init still goes
			// on to read the server parameters.
			settings.putAll(parse(in));
			bLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeInputStream(in);
		}
		// Read after the settings, so the values HCLib takes below already include server
		// overrides.
		readServerParams();

		HCLib.strAppName = getProperty("MIDlet-Name");
		// A missing or non-numeric GAME_ID or PROV_ID becomes 0.
		HCLib.iAppID = getProperty("GAME_ID", 0);
		HCLib.iProviderID = getProperty("PROV_ID", 0);
		HCLib.strAppLangID = langID;
	}

	static boolean isLocalizationLoaded() {
		return bLoaded;
	}

	/**
	 * The library's state kept with HCLib's record: the language of the last run, which load
	 * takes only when init was given none.
	 */
	static void save(DataOutputStreamEx out) throws IOException {
		out.writeUTF(langID == null ? "" : langID);
	}

	static void load(DataInputStreamEx in) throws IOException {
		String saved = in.readUTF();
		// The saved language wins only when init got none; an empty saved string means none was
		// saved.
		if (langID == null && saved.length() > 0) {
			langID = saved;
			HCLib.strAppLangID = langID;
		}
	}

	/**
	 * Lays the server parameters stored by HCLib.downloadServerParams (same form as the settings
	 * file) over the settings. Without stored parameters the settings stand alone.
	 */
	static void readServerParams() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		DataInputStreamEx in = null;
		try {
			in = Utils.loadData(new String(HCLib.SERVER_PROPS_RMS_NAME));
			// loadData holds the whole record in memory, so available() here is the full length of
			// the properties text.
			byte[] data = new byte[in.available()];
			in.readFully(data);
			params = parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
		} finally {
			Utils.closeInputStream(in);
		}
		// A missing or bad record leaves params empty, so the server table is cleared and the
		// settings show through; the swap happens under the lock that hasPropertyWithPrefix also
		// takes.
		synchronized (serverParams) {
			serverParams.clear();
			serverParams.putAll(params);
		}
	}

	private static Hashtable<String, String> parse(InputStream in) throws IOException {
		Properties p = new Properties();
		// Properties accepts both '=' and ':' as separators, and handles backslash escapes and
		// continued lines.
		p.load(new InputStreamReader(in, "UTF-8"));
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (Enumeration<?> e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			table.put(key, p.getProperty(key));
		}
		return table;
	}

	/**
	 * @return the value, from the server parameters if they hold the key, else from the settings;
	 *         null if neither does
	 */
	public static String getProperty(String key) {
		if (key == null) {
			return null;
		}
		// The server value comes first: with PRICE=10 in the settings and PRICE=12 from the
		// server, the answer is 12.
		String value = serverParams.get(key);
		return value != null ? value : settings.get(key);
	}

	static boolean hasPropertyWithPrefix(String prefix) {
		synchronized (serverParams) {
			for (Enumeration<String> e = serverParams.keys(); e.hasMoreElements();) {
				if (e.nextElement().startsWith(prefix)) {
					return true;
				}
			}
		}
		// settings is read without a lock; only init changes it.
		for (Enumeration<String> e = settings.keys(); e.hasMoreElements();) {
			if (e.nextElement().startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public static String getProperty(String key, String def) {
		String value = getProperty(key);
		return value != null ? value : def;
	}

	/**
	 * @return the value as a number, or def when it is missing or not a number
	 */
	public static int getProperty(String key, int def) {
		return Utils.str2int(getProperty(key), def);
	}

	/**
	 * "1", "true", "on" and "yes" are true; "0", "false", "off" and "no" are false (any case);
	 * anything else, or no value, gives def.
	 */
	public static boolean getProperty(String key, boolean def) {
		String value = getProperty(key);
		if (value == null) {
			return def;
		}
		// Spaces around the value are ignored, so " Yes " gives true.
		value = value.trim();
		if (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes")) {
			return true;
		}
		if (value.equals("0") || value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off") || value.equalsIgnoreCase("no")) {
			return false;
		}
		return def;
	}

	/**
	 * A text that may be split over several entries: "key", then "key.1", "key.2"... for as long
	 * as they follow each other, joined in that order. Null when "key" itself is missing.
	 */
	public static String getSplittedProperty(String key) {
		String value = getProperty(key);
		if (value == null) {
			return null;
		}
		StringBuilder text = new StringBuilder(value);
		// Stops at the first gap: with key, key.1 and key.3 present, the result is key + key.1,
		// and key.3 is never read.
		for (int i = 1; (value = getProperty(key + "." + i)) != null; i++) {
			text.append(value);
		}
		return text.toString();
	}
}
