/*
 * Gathers the helpers the rest of the library calls, in groups that share little state. Two pieces
 * of state tie them together. The first is the update task queue: scheduleUpdateTask fills it from
 * any thread, and update drains it in order on the game's update thread. The second is the count
 * of open SDK windows: the window helpers raise and lower it, and update, pointerEvent and
 * keyEvent read it to hold the game's input while a window is open. Storage keeps each named blob
 * as record 1 of a RecordStore. The blocking dialogs wait on a CommonResultListener for the user's
 * answer.
 */
package com.jalrorel.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.gui.Button;
import com.jalrorel.sdk.gui.GUI;
import com.jalrorel.sdk.gui.Label;
import com.jalrorel.sdk.gui.WindowController;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_SYSTEM;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The library's helpers: input and update hooks, storage, network, strings, crypto, and the
 * blocking dialogs (which must be called off the GL and UI threads).
 */
public final class Utils {

	private static final String TAG = "HCLib";
	/**
	 * Applies to connecting and to each read, in milliseconds.
	 */
	private static final int HTTP_TIMEOUT_MS = 15000;

	// tasks for the thread that calls HCLib.update(): {OnResultListener, data}
	private static final Vector<Object[]> updateTasks = new Vector<Object[]>();

	// SDK windows open now; while there are any the SDK holds the input
	private static final Object WINDOWS = new Object();
	/**
	 * Counts nested windows, so two open dialogs keep input held until both have closed.
	 */
	private static int openWindows = 0;

	/**
	 * Shared by getRandomInt, which locks it.
	 */
	private static final Random random = new Random();

	private Utils() {
	}

	// ---------------------------------------------------------------------------------------------
	// library lifecycle and input

	static void init() {
		// Tasks queued before init are dropped, and the window count starts again from 0.
		updateTasks.removeAllElements();
		synchronized (WINDOWS) {
			openWindows = 0;
		}
	}

	/**
	 * Runs the tasks scheduled since the last call, on the calling thread, in order.
	 *
	 * @return true while an SDK window is open
	 */
	static boolean update() {
		// Tasks scheduled while the queue drains run in the same call, because the loop checks the
		// queue again after each task.
		while (!updateTasks.isEmpty()) {
			// remove(0) takes the oldest task first, keeping the order in which tasks were
			// scheduled.
			Object[] task = updateTasks.remove(0);
			try {
				((OnResultListener) task[0]).onResult(task[1]);
			} catch (Exception e) {
				// A failing task is printed, and the rest still run.
				e.printStackTrace();
			}
		}
		return isScreenBlocked();
	}

	/**
	 * Has l.onResult(data) called on the thread of the next HCLib.update().
	 */
	public static void scheduleUpdateTask(OnResultListener l, Object data) {
		// Vector is synchronized, so any thread may call this.
		updateTasks.addElement(new Object[] { l, data });
	}

	public static boolean isScreenBlocked() {
		synchronized (WINDOWS) {
			return openWindows > 0;
		}
	}

	/**
	 * The GUI shows its windows as Android windows over the game view, so nothing is drawn here.
	 */
	static void draw(Graphics gr) {
	}

	/**
	 * @param event one of HCLib.POINTER_EVENT_*
	 * @return true (consumed) while an SDK window is open
	 */
	static boolean pointerEvent(int event, int x, int y) {
		// All input is taken while any window is open, whatever its position.
		return isScreenBlocked();
	}

	/**
	 * @param event one of HCLib.KEY_EVENT_*
	 * @param key one of HCLib.KEY_ACTION_* (MidletView.getCanvasKey gives these)
	 * @return true (consumed) while an SDK window is open
	 */
	static boolean keyEvent(int event, int key) {
		return isScreenBlocked();
	}

	private static void windowOpened() {
		synchronized (WINDOWS) {
			openWindows++;
		}
	}

	private static void windowClosed() {
		synchronized (WINDOWS) {
			// Kept at 0 or above, so an unmatched close never makes the count negative.
			if (openWindows > 0) {
				openWindows--;
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// storage: each name is a RecordStore whose record 1 holds the data

	public static void saveData(String name, byte[] data) throws RecordStoreException {
		// Creates the store if it does not exist; record 1 is overwritten when the store has
		// records, else the data is added as its first record.
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try {
			// This takes record 1 to exist whenever the store has records, which holds while only
			// these helpers write the store.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}

	/**
	 * @throws RecordStoreException (RecordStoreNotFoundException or InvalidRecordIDException) when
	 *             nothing was saved under the name
	 */
	public static DataInputStreamEx loadData(String name) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			// getRecord returns a copy, so the store can be closed before the caller reads the
			// stream.
			return new DataInputStreamEx(new ByteArrayInputStream(rs.getRecord(1)));
		} finally {
			rs.closeRecordStore();
		}
	}

	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// network

	/**
	 * @param method "GET" or "POST"
	 * @param postData the body of a POST, or null
	 * @return the body of the answer
	 * @throws IOException when the server cannot be reached or answers other than 200
	 */
	public static byte[] httpRequest(String url, String method, byte[] postData) throws IOException {
		// openConnection does not connect yet; the timeouts and method below take effect because
		// they are set before getOutputStream or getResponseCode.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		try {
			con.setConnectTimeout(HTTP_TIMEOUT_MS);
			con.setReadTimeout(HTTP_TIMEOUT_MS);
			con.setRequestMethod(method);
			if (postData != null) {
				con.setDoOutput(true);
				// Every POST is sent as a form body, so postData must already be URL-encoded, for
				// example with urlEncode.
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				try {
					out.write(postData);
				} finally {
					closeOutputStream(out);
				}
			}
			// Any code other than 200, even 201 or 204, ends in IOException.
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns -1 and keeps the whole body in memory.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toByteArray();
		} finally {
			closeInputStream(in);
			// disconnect runs even after an error, once the input stream is closed.
			con.disconnect();
		}
	}

	public static String urlEncode(String s) {
		if (s == null) {
			return null;
		}
		try {
			// URLEncoder turns a space into '+'; replacing it gives "%20", so "a b" becomes
			// "a%20b". A literal '+' is already encoded as "%2B", so the replace leaves it alone.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// strings

	/**
	 * The UTF-8 text of the bytes ("" for none). deobfuscate marks the library's hidden constants;
	 * they are taken as they are.
	 */
	public static String utfBytes2String(byte[] data, boolean deobfuscate) {
		if (data == null || data.length == 0) {
			return "";
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * Replaces every occurrence of what, taken literally. Null src gives null; empty what changes
	 * nothing.
	 */
	public static String stringReplace(String src, String what, String with) {
		if (src == null || what == null || what.length() == 0) {
			return src;
		}
		// A null with is taken as "", so the matches are removed.
		return src.replace(what, with == null ? "" : with);
	}

	/**
	 * stringReplace with what[i] -> with[i] in turn; empty entries of what are skipped.
	 */
	public static String stringReplace(String src, String[] what, String[] with) {
		// Pairs apply in turn, so later pairs see the output of earlier ones: a->b then b->c turns
		// "a" into "c". with must be at least as long as what.
		for (int i = 0; i < what.length; i++) {
			src = stringReplace(src, what[i], with[i]);
		}
		return src;
	}

	/**
	 * Every field between separators, empty ones and a trailing empty one included: "5;3;" gives
	 * "5", "3", "".
	 */
	public static String[] splitString(String s, char separator) {
		return MG_RM.SplitValue(s, separator);
	}

	public static int str2int(String s, int def) {
		try {
			// Spaces around the number are trimmed; null, empty or out-of-range text gives def.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static long str2long(String s, long def) {
		try {
			// The same rules as str2int, for long.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * The price in hundredths from a price as a store writes it, currency and spaces around or
	 * within: "129,90 руб." and "$129.90" give 12990, "1 299" and "1,299" give 129900. The last '.'
	 * or ',' with one or two digits after it starts the fraction; other separators group
	 * thousands. 0 when there is no number.
	 */
	public static long getCenaKop(String price) {
		if (price == null) {
			return 0;
		}
		// start and end mark the first and last digit, so text before and after them, such as a
		// currency sign, is dropped.
		int start = -1;
		int end = -1;
		for (int i = 0; i < price.length(); i++) {
			if (isDigit(price.charAt(i))) {
				if (start < 0) {
					start = i;
				}
				end = i;
			}
		}
		if (start < 0) {
			return 0;
		}
		StringBuilder whole = new StringBuilder();
		String fraction = "";
		String number = price.substring(start, end + 1);
		// "129,90" has its last separator at index 3 with two digits after it, so it starts the
		// fraction. "1,299" has three digits after its comma, so the comma groups thousands and
		// the whole number is 1299.
		int sep = Math.max(number.lastIndexOf('.'), number.lastIndexOf(','));
		int fractionDigits = sep < 0 ? 0 : number.length() - sep - 1;
		if (sep >= 0 && fractionDigits >= 1 && fractionDigits <= 2) {
			fraction = number.substring(sep + 1);
			number = number.substring(0, sep);
		}
		for (int i = 0; i < number.length(); i++) {
			if (isDigit(number.charAt(i))) {
				whole.append(number.charAt(i));
			}
		}
		// Non-digits inside the whole part, such as spaces or group separators, are skipped, so "1
		// 299" gives 1299. More than 18 digits make parseLong throw.
		long units = whole.length() == 0 ? 0 : Long.parseLong(whole.toString());
		// A single digit means tenths: "5,9" gives 5 units and 90 hundredths, 590 in all.
		long hundredths = fraction.length() == 0 ? 0 : Long.parseLong(fraction) * (fraction.length() == 1 ? 10 : 1);
		return units * 100 + hundredths;
	}

	// ---------------------------------------------------------------------------------------------
	// crypto

	/**
	 * @return the MD5 digest of the UTF-8 bytes of s, in lower-case hex
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first, so the result is always 32
				// characters.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The UTF-8 bytes of data, each XORed with the key's bytes in turn. decodeXOR undoes it.
	 */
	public static byte[] encodeXOR(String data, String key) {
		return xor(data.getBytes(StandardCharsets.UTF_8), key);
	}

	public static String decodeXOR(byte[] data, String key) {
		return new String(xor(data, key), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The key repeats over the data: with a 3-byte key, the data byte at index 3 uses key
			// byte 0. An empty key leaves the bytes as they are, and XOR twice with the same key
			// gives back the input.
			out[i] = (byte) (data[i] ^ (k.length == 0 ? 0 : k[i % k.length]));
		}
		return out;
	}

	public static final class Base64Coder {
		private Base64Coder() {
		}

		/**
		 * Standard Base64, without line breaks.
		 */
		public static char[] encode(byte[] data) {
			// The encoder returns ASCII bytes, so reading them as US-ASCII gives the exact
			// characters.
			return new String(java.util.Base64.getEncoder().encode(data), StandardCharsets.US_ASCII).toCharArray();
		}
	}

	public static final class CRC32 {
		private CRC32() {
		}

		/**
		 * The CRC-32 of the UTF-8 bytes of s.
		 */
		public static long calculate(String s) {
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(s.getBytes(StandardCharsets.UTF_8));
			// getValue gives the unsigned 32-bit value in a long, from 0 to 4294967295.
			return crc.getValue();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// device

	/**
	 * An id of this device that stays the same between runs: the Android id, or an id made on the
	 * first call and kept in the app's preferences when the system gives none.
	 */
	public static String getDeviceID() {
		Context ctx = AppCtrl.context;
		// ANDROID_ID can be null or empty; then the id kept in the preferences is used.
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("hcsdk", Context.MODE_PRIVATE);
		// The lock stops two threads from each making and storing a different id on the first
		// call.
		synchronized (Utils.class) {
			id = prefs.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is stored before it is returned.
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	/**
	 * The application's attributes: "MIDlet-Version" and "MIDlet-Name" come from the installed
	 * package when the settings do not give them, others from the settings only.
	 */
	public static String getAppProperty(String name) throws Exception {
		String value = Strings.getProperty(name);
		// Only these two names have a fallback; any other name missing from the settings gives
		// null.
		if (value == null && "MIDlet-Version".equals(name)) {
			PackageInfo info = AppCtrl.context.getPackageManager().getPackageInfo(AppCtrl.context.getPackageName(), 0);
			value = info.versionName;
		} else if (value == null && "MIDlet-Name".equals(name)) {
			value = String.valueOf(AppCtrl.context.getApplicationInfo().loadLabel(AppCtrl.context.getPackageManager()));
		}
		return value;
	}

	/**
	 * @return a random number from min to max, both included
	 */
	public static int getRandomInt(int min, int max) {
		synchronized (random) {
			// max - min + 1 must be positive: getRandomInt(3, 3) gives 3, while a max below min
			// makes nextInt throw IllegalArgumentException.
			return min + random.nextInt(max - min + 1);
		}
	}

	public static void sleep(long ms) {
		try {
			// An interrupt ends the sleep early without an exception reaching the caller.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void openBrowser(String url) {
		MG_SYSTEM.openURL(url);
	}

	/**
	 * Usage events: no analytics service is part of this library, so they go to the log.
	 */
	public static void track(String event) {
		Log.d(TAG, "track " + event);
	}

	public static void track(String event, String param) {
		Log.d(TAG, "track " + event + " " + param);
	}

	// ---------------------------------------------------------------------------------------------
	// SMS payments: this platform sends no SMS, so there is no operator and no tariff

	static String getSMSC() {
		return null;
	}

	/**
	 * @return the product's { REGION, NUMBER, PREFIX, PRICE, ONLINE_UPDATE_TYPE,
	 *         ONLINE_CONFIRM_FLAG } for the region, or null: none here, as no SMS can be sent
	 */
	static String[] parseSMSParams(String prop, String region) {
		return null;
	}

	/**
	 * @return whether the SMS went out: never here
	 */
	static boolean sendSMS(String number, String text) {
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// windows; the blocking ones wait on the calling thread, which must not be the GL or UI thread

	/**
	 * A wait screen of the GUI, or null without one. hideProgressDialog closes it.
	 */
	public static WindowController showProgressDialog() {
		GUI gui = HCLib.getGUI();
		if (gui == null) {
			return null;
		}
		// Counted before the window exists, so input is held from the start; if no window comes
		// back, the count is undone.
		windowOpened();
		WindowController wc = gui.showWaitScreen(new Label(null), null);
		if (wc == null) {
			windowClosed();
		}
		return wc;
	}

	public static void hideProgressDialog(WindowController wc) {
		if (wc != null) {
			wc.close();
			// Only a non-null controller lowers the count, matching showProgressDialog, which
			// counts only the windows it returns.
			windowClosed();
		}
	}

	/**
	 * Shows the message with one button and returns when the user has closed it.
	 */
	public static void showMessage(String title, String text, String okText) {
		showMessageBoxAndWait(title, text, new String[] { okText });
	}

	/**
	 * @return true when the user chose okText, false for cancelText or when the box was cancelled
	 */
	public static boolean getUserChoise(String title, String text, String okText, String cancelText) {
		Object result = showMessageBoxAndWait(title, text, new String[] { okText, cancelText });
		// Only button 0, the OK one, gives true; with no GUI the result is null, so the answer is
		// false.
		return result instanceof Integer && ((Integer) result).intValue() == 0;
	}

	private static Object showMessageBoxAndWait(String title, String text, String[] buttonTexts) {
		GUI gui = HCLib.getGUI();
		if (gui == null) {
			// Without a GUI nothing is shown, and the caller gets null at once.
			return null;
		}
		Button[] buttons = new Button[buttonTexts.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonTexts[i], null, null, null);
		}
		CommonResultListener listener = new CommonResultListener();
		windowOpened();
		try {
			// A null controller means no box was shown, so the method returns instead of waiting
			// for an answer that will not come.
			if (gui.showMessageBox(new Label(title), new Label(text), buttons, listener) == null) {
				return null;
			}
			// The answer comes back through the listener given to the box.
			return listener.waitResult();
		} finally {
			// The count drops whether the wait ended normally or with an exception.
			windowClosed();
		}
	}

	/**
	 * Asks for a line of text: an Android dialog with the text and an edit field (the GUI's windows
	 * have none).
	 *
	 * @param hint shown in the empty field, or null
	 * @param initial the text the field starts with
	 * @return the text entered, or null when the user cancelled
	 */
	public static String getUserInput(final String title, final String text, final String hint, final String initial,
			final int maxLen, final String okText, final String cancelText) {
		final CommonResultListener listener = new CommonResultListener();
		windowOpened();
		try {
			// Views must be made on the UI thread, so the dialog is built there while this thread
			// waits below; called from the UI thread itself, the wait would block the thread that
			// has to show the dialog.
			AppCtrl.context.runOnUiThread(new Runnable() {
				public void run() {
					final EditText edit = new EditText(AppCtrl.context);
					// maxLen caps how many characters the field accepts.
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLen) });
					edit.setSingleLine(true);
					if (hint != null) {
						edit.setHint(hint);
					}
					if (initial != null) {
						edit.setText(initial);
					}
					LinearLayout layout = new LinearLayout(AppCtrl.context);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.addView(edit);

					AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.context);
					if (title != null) {
						builder.setTitle(title);
					}
					if (text != null) {
						builder.setMessage(text);
					}
					builder.setView(layout);
					builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The text is read when OK is pressed; an empty field gives "", not
							// null, so only a cancel yields null.
							listener.onResult(edit.getText().toString());
						}
					});
					builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							listener.onResult(null);
						}
					});
					// Back or a touch outside also answers, with null, so the waiting thread is
					// released.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							listener.onResult(null);
						}
					});
					builder.show();
				}
			});
			// The listener gets only a String or null here.
			return (String) listener.waitResult();
		} finally {
			windowClosed();
		}
	}

	/**
	 * Opens the promo code form of the active profile and returns at once; the form, the request
	 * and its messages run on a thread of their own.
	 */
	public static void showPromocodeForm() {
		// Each call starts a thread of its own, so the caller, which may be the GL thread, is not
		// held.
		new Thread(new Runnable() {
			public void run() {
				YourCraftProfile profile = ProfileManager.getActiveProfile();
				if (profile == null) {
					return;
				}
				try {
					// Errors from the form end only in the log.
					profile.activatePromocode(null);
				} catch (YourCraftException e) {
					Log.d(TAG, "promo code: error " + e.getError());
				}
			}
		}).start();
	}
}
