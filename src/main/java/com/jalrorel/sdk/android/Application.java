/*
 * Hosts the game as an Activity: it creates an AppCtrl in onCreate and passes lifecycle, input and
 * result callbacks on to it, while handling startup chores itself. On first launch (a flag in the
 * "fiLa" preferences) it connects to the Install Referrer service and stores the referrer and a
 * number parsed from it. onCreate then initialises Firebase and MRGS with a push delegate, and
 * asks for the manifest permissions that also appear in a fixed list. If any is denied it shows a
 * dialog that ends the process; otherwise it calls messageBox_tersm. The static flags needPerm and
 * needGdpr, read together by getNeedWhile, say whether the permission step and the terms step are
 * still pending.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.FirebaseApp;
import com.jalrorel.sdk.Utils;
import com.mg.games.ourfarm.Main;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.notifications.MRGSNotificationCenter;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Application extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, InstallReferrerStateListener {

	/**
	 * The default of true in getBoolean means a missing key counts as a first launch.
	 */
	public static final String KEY_PREFS_FIRST_LAUNCH = "first_launch";  // Main Key name, See below SharedPreferences s;
	/**
	 * Built only on a first launch; both referrer callbacks use it.
	 */
	InstallReferrerClient mReferrerClient; // для reff
	/**
	 * Set in onCreate after AppCtrl is created; the dialogs and the referrer callback reach the
	 * activity through it.
	 */
	public static Application instance;

	/**
	 * Keys are a parameter name, optionally followed by "_" and a two-letter language, for example
	 * "body_de"; read only by getStringByParam.
	 */
	private static Map<String, String> translation_ = new HashMap<String, String>();
	/**
	 * Starts true and is set false at the first denied result; nothing shown resets it, so once
	 * false the result handler always shows the closing dialog.
	 */
	private static boolean grantResultsIsEmpty = true;
	/**
	 * Parallel to manifestPermissions: index j is true once manifestPermissions[j] has been
	 * granted.
	 */
	private static boolean permissionGranted[] = null;
	private static String[] manifestPermissions = null;
	private int manifestPermissionsCount = 0;
	/**
	 * Cleared when no listed permission is requested, or when every requested one is granted.
	 */
	private static volatile boolean needPerm = true;

	/**
	 * Cleared only by the negative ("ok") button of the terms dialog in showTersm.
	 */
	public static volatile boolean needGdpr = true;	
	/**
	 * Decremented before the check, so values 2, 1 and 0 each allow one more request (three
	 * re-requests); the fourth incomplete result ends the process.
	 */
	static int tryPermReq = 3; 

	/**
	 * Falls back step by step. For par "body" with language "de" it tries "body_de", then
	 * "body_en", then "body", and finally returns "" rather than null.
	 */
	public static String getStringByParam(String par) {
		String stng = Locale.getDefault().getLanguage().toString(); // текущая
		if (AppCtrl.preDefLang != null) {
			stng = AppCtrl.preDefLang;
		}
		String s = translation_.get(par + "_" + stng);
		if (s == null) {
			s = translation_.get(par + "_en");
		}
		if (s == null) {
			s = translation_.get(par);
		}
		return s == null ? "" : s;
	}

	/**
	 * Stays null until onCreate creates it, which is why each forwarding method checks it first.
	 */
	private AppCtrl gameStarter = null;

	public Application() {
		gameStarter = null;
	}

	/**
	 * setIntent makes later getIntent calls return the new intent instead of the launching one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (gameStarter != null) {
			gameStarter.onNewIntent(intent);
		}
	}

	/**
	 * Order matters here: AppCtrl starts before instance is set, and the permission request comes
	 * last, after all the SDKs are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// game start
		gameStarter = new AppCtrl(this);
		gameStarter.onCreate(savedInstanceState);

		instance = this;

		// The defaults are written with commit (synchronous) before the referrer connection
		// starts, so the flag is already false even if the referrer service never answers.
		SharedPreferences s = getSharedPreferences("fiLa", 0);
		if (s.getBoolean(KEY_PREFS_FIRST_LAUNCH, true)) {
			SharedPreferences.Editor e = s.edit();
			e.putBoolean(KEY_PREFS_FIRST_LAUNCH, false);
			e.putString("Referrer", "");
			e.putInt("Dadut", 0);
			e.commit();
			// On first run subscribe on referral.
			mReferrerClient = InstallReferrerClient.newBuilder(this).build();
			mReferrerClient.startConnection(this);
		}

		// Only a two-letter code is kept. "de" is used as is, while "deu" or a missing extra
		// becomes null, and the text lookups then use the device locale.
		AppCtrl.preDefLang = getIntent().getStringExtra("language");
		if (AppCtrl.preDefLang == null || AppCtrl.preDefLang.length() != 2) {
			AppCtrl.preDefLang = null;
		}
		FirebaseApp.initializeApp(this);
		// init my.game here ===============
		MRGServiceParams params = MRGServiceParams.init(
				"YOUR_MRGS_APP_ID",
				"YOUR_MRGS_SECRET",
				MRGSPlatform.ANDROID
		);
		
		params.setDebuggable(false);
		MRGService.service(this, params);

		MRGSNotificationCenter.getInstance().setRemoteDelegate(notifyDelegate);
		MRGSNotificationCenter.getInstance().enableNotifications(1);

		// Either opens the system permission dialog, whose answer arrives in
		// onRequestPermissionsResult, or, with nothing to request, goes straight to
		// messageBox_tersm.
		requestMultiplePermissions();
	}

	/**
	 * The static permission arrays outlive the activity, so they are cleared here before the task
	 * is removed and the process exits.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameStarter != null) {
			gameStarter.onDestroy();
		}

		manifestPermissions = null;
		permissionGranted = null;
		finishAndRemoveTask();
		System.exit(0);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (gameStarter != null) {
			gameStarter.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (gameStarter != null) {
			gameStarter.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (gameStarter != null)
			gameStarter.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (gameStarter != null)
			gameStarter.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (gameStarter != null)
			gameStarter.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (gameStarter != null)
			gameStarter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (gameStarter != null) {
			gameStarter.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (gameStarter != null) {
			gameStarter.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * AppCtrl sees the event first; if it returns true, the || short-circuit skips the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (gameStarter != null)
			return gameStarter.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
		else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gameStarter != null)
			return gameStarter.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
		else
			return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		if (gameStarter != null)
			return gameStarter.dispatchTrackballEvent(ev) || super.dispatchTrackballEvent(ev);
		else
			return super.dispatchTrackballEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only when there is no AppCtrl or it reports the press as
		// not consumed.
		if (gameStarter == null || !gameStarter.onBackPressed())
			super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (gameStarter != null) {
			gameStarter.onWindowFocusChanged(hasFocus);
		}
	}

	public void start() {
		if (gameStarter != null) {
			gameStarter.start();
		}
	}

	public void stop() {
		if (gameStarter != null) {
			gameStarter.stop();
		}
	}

	/**
	 * Returns null when called before onCreate has created the AppCtrl.
	 */
	public Object act(int code, Hashtable ps) {
		if (gameStarter != null) {
			return gameStarter.act(code, ps);
		}
		return null;
	}

	/**
	 * Counts reconnects to the referrer service; at most three are tried.
	 */
	private int attemps = 0;

	/**
	 * Request code 99 must match the check in onRequestPermissionsResult.
	 */
	final private void requestMultiplePermissions() {
		manifestPermissions = getPermissionsList();
		if((manifestPermissionsCount = manifestPermissions.length) > 0) {
			permissionGranted = new boolean[manifestPermissionsCount];
			ActivityCompat.requestPermissions(this, manifestPermissions, 99);
		} else {
			needPerm = false;
			messageBox_tersm();
		}
	}

	/**
	 * Marks each granted result at the matching index of manifestPermissions (names compared
	 * ignoring case), and stops at the first denial. For example, with [CAMERA, RECORD_AUDIO]
	 * answered granted then denied, CAMERA is marked, the flag drops, and the closing dialog
	 * appears.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions,
			final int[] grantResults) {
		if (requestCode == 99) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					for (int j = 0; j < manifestPermissions.length; j++) {
						if (manifestPermissions[j].equalsIgnoreCase(permissions[i])) {
							permissionGranted[j] = true;
							break;
						}
					}
				} else {
					grantResultsIsEmpty = false;
					break;
				}
			}

			if (!grantResultsIsEmpty) {
				// show message alert .
				try {
					// Any exception while building the dialog is swallowed; the return still
					// prevents a re-request.
					showExitMess(new AlertDialog.Builder(instance, android.R.style.Theme_Material_Light_Dialog_Alert));
				} catch (Exception e) {
				}
				return;
			}

			boolean allParmGranted = true;
			for (int k = 0; k < manifestPermissions.length; k++) {
				allParmGranted = allParmGranted && permissionGranted[k];
			}

			// Not all PERMISSION_GRANT !!!
			if (!allParmGranted) {
				tryPermReq--;
				if (tryPermReq >= 0) {
					ActivityCompat.requestPermissions(this, manifestPermissions, 99);
				} else {
					SystemClock.sleep(10);
					finishAndRemoveTask();
					System.exit(0);
					finish();
				}
			} else {
				needPerm = false;
				messageBox_tersm();
			}
		}
	}

	/**
	 * Return the dangerous permissions that the application requests in its manifest.
	 */
	public final String[] getPermissionsList() {

		// Only permissions that are both in this list and in the manifest are returned. They come
		// in manifest order, spelled as in this list.
		String[] perms = { "android.permission.READ_CALENDAR",
				"android.permission.WRITE_CALENDAR",
				"android.permission.CAMERA",
				"android.permission.READ_CONTACTS",
				"android.permission.WRITE_CONTACTS",
				"android.permission.GET_ACCOUNTS",
				"android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.RECORD_AUDIO",
				"android.permission.READ_PHONE_STATE",
				"android.permission.CALL_PHONE",
				"android.permission.READ_CALL_LOG",
				"android.permission.WRITE_CALL_LOG",
				"com.android.voicemail.permission.ADD_VOICEMAIL",
				"android.permission.USE_SIP",
				"android.permission.PROCESS_OUTGOING_CALLS",
				"android.permission.BODY_SENSORS",
				"android.permission.SEND_SMS",
				"android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
				"android.permission.RECEIVE_WAP_PUSH",
				"android.permission.RECEIVE_MMS",
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE" };

		List<String> permissionsList = new ArrayList<String>();

		PackageInfo packageInfo = null;
		try {
			// GET_PERMISSIONS is what fills requestedPermissions in the returned PackageInfo.
			packageInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		for (String permission : packageInfo.requestedPermissions) {
			for (int i = 0; i < perms.length; i++) {
				if (permission.equalsIgnoreCase(perms[i])) {
					permissionsList.add(perms[i]);
					break;
				}
			}
		}

		return permissionsList.toArray(new String[permissionsList.size()]);
	}

	/** Оба уловия вместе */
	public boolean getNeedWhile() {
		
		// Works out again from permissionGranted whether everything is granted, so needPerm can
		// clear here as well. It relies on requestMultiplePermissions having set
		// manifestPermissions.
		if (needPerm && manifestPermissions.length > 0) {
			boolean allParmGranted = true;
			for (int k = 0; k < manifestPermissions.length; k++) {
				allParmGranted = allParmGranted && permissionGranted[k];
			}
			if (allParmGranted) {
				needPerm = false;
			}
		}

		return needPerm || needGdpr;
	}

	private void showExitMess(final AlertDialog.Builder alert) {
		// Handler() binds to the calling thread's Looper, here the main thread. The background
		// thread only posts, so the dialog is built and shown on the main thread.
		final Handler mHandler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The preset language from the launch intent wins over the device locale;
						// any language other than the five listed gets English.
						String lang = Locale.getDefault().getLanguage();
						if (AppCtrl.preDefLang != null) {
							lang = AppCtrl.preDefLang;
						}
						if (lang.equalsIgnoreCase("de")) {
							alert.setMessage("Bitte lass alle angeforderten Berechtigungen zu. Andernfalls funktioniert das Spiel nicht richtig.");
						} else if (lang.equalsIgnoreCase("fr")) {
							alert.setMessage("Veuillez autoriser toutes les permissions requises pour que le jeu fonctionne normalement.");
						} else if (lang.equalsIgnoreCase("es")) {
							alert.setMessage("Acepta todos los permisos solicitados, de lo contrario el juego no funcionar\u0413\u040e correctamente.");
						} else if (lang.equalsIgnoreCase("it")) {
							alert.setMessage("Consenti tutti i permessi richiesti, altrimenti il gioco non funzioner\u0413\u00a0 correttamente.");
						} else if (lang.equalsIgnoreCase("ru")) {
							alert.setMessage("Пожалуйста, дайте все необходимые разрешения, в противном случае игра не будет работать должным образом.");
						} else {
							alert.setMessage("Please allow all requested permissions otherwise the game will not work properly.");
						}

						// The app icon and label are used when they load; on failure the dialog
						// keeps its defaults.
						Drawable icon = null;
						CharSequence title = null;
						try {
							PackageManager pckManager = instance.getPackageManager();
							PackageInfo pkgInfo = pckManager.getPackageInfo(instance.getApplicationContext().getPackageName(), 0);
							icon = pkgInfo.applicationInfo.loadIcon(pckManager);
							title = pkgInfo.applicationInfo.loadLabel(pckManager);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						if (icon != null)
							alert.setIcon(icon);
						if (title != null)
							alert.setTitle(title);

						// Not cancelable, so OK, which ends the task and the process, is the only
						// way out.
						alert.setCancelable(false);

						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								SystemClock.sleep(10);
								finishAndRemoveTask();
								System.exit(0);
								finish();
							}
						});

						alert.show();
					}
				});
			}
		}).start();
	}

	/** 1- Запуск GDPR */
	public void messageBox_tersm() {
		// Runs once permissions are settled, meaning all were granted or none was needed, and
		// hands off to Main.initMAX.
		Main.initMAX();
	}

	/**
	 * Builds the terms dialog on the main thread through the same post pattern as showExitMess.
	 * Texts come from getStringByParam; the negative "ok" button records terms_of_use_read in
	 * "s4ePrivacyGDPR" and clears needGdpr.
	 */
	private void showTersm(final AlertDialog.Builder alert) {
		final Handler mHandler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						// This title is replaced by the app label below whenever the label loads.
						alert.setTitle(getStringByParam("header"));
						alert.setMessage(getStringByParam("body"));

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int buttonID) {
								switch (buttonID) {
								case DialogInterface.BUTTON_POSITIVE:
									try {
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringByParam("terms_url")));
										instance.startActivity(browserIntent);
									} catch (ActivityNotFoundException e) {
										e.printStackTrace();
									}
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									SharedPreferences prefs = instance.getSharedPreferences("s4ePrivacyGDPR", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = prefs.edit();
									editor.putBoolean("terms_of_use_read", true);
									editor.apply();
									needGdpr = false;
									break;
								}
							}
						};

						Drawable icon = null;
						CharSequence title = null;
						try {
							PackageManager pckManager = instance.getPackageManager();
							PackageInfo pkgInfo = pckManager.getPackageInfo(instance.getApplicationContext().getPackageName(), 0);
							icon = pkgInfo.applicationInfo.loadIcon(pckManager);
							title = pkgInfo.applicationInfo.loadLabel(pckManager);
						} catch (Throwable e) {
							e.printStackTrace();
						}
						if (icon != null)
							alert.setIcon(icon);
						if (title != null)
							alert.setTitle(title);

						alert.setCancelable(false);
						alert.setNegativeButton(getStringByParam("ok"), listener);
						alert.setPositiveButton(getStringByParam("terms"), listener);

						alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});

						// The dialog is created and shown before getButton because its buttons do
						// not exist until it is shown.
						AlertDialog exitMessUD = alert.create();
						
						exitMessUD.setCanceledOnTouchOutside(false);
						exitMessUD.show();

						// Keep the dialog open when the terms button is pressed
						final Button btn = exitMessUD.getButton(DialogInterface.BUTTON_POSITIVE);
						// A View listener set on the button replaces the dialog's own click
						// handling. Pressing it opens terms_url without dismissing the dialog, so
						// the BUTTON_POSITIVE case above no longer runs.
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringByParam("terms_url")));
									instance.startActivity(browserIntent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						});

					}
				});
			}
		}).start();
	}

	// For Reff !!!=====================================
	public void onInstallReferrerSetupFinished(int responseCode) {
		// Only OK reads the referrer; every other response code goes straight to endConnection.
		switch (responseCode) {
		case InstallReferrerClient.InstallReferrerResponse.OK:
			// Connection established
			try {

				ReferrerDetails response = mReferrerClient.getInstallReferrer(); // Get referral
				if (response != null) {
					String ref = response.getInstallReferrer();
					String rem = "";
					int Dadut = 0;
					// Takes the digits right after the first "fff". For "xfff25abc", rem is
					// "25abc", the loop stops at position 2, and Dadut becomes 25. With no "fff",
					// no digits, or a number too large for int, Dadut stays or falls back to 0.
					int pos = ref.indexOf("fff");
					if (pos >= 0) {
						rem = ref.substring(pos + 3);
						pos = 0;
						if (rem.length() > 0) {
							while (pos < rem.length() && Utils.isDigit(rem.charAt(pos))) {
								pos++;
							}
						}
						if (pos > 0) {
							try {
								Dadut = Integer.parseInt(rem.substring(0, pos));
								if (Dadut <= 0) {
									Dadut = 0;
								}
							} catch (Exception ex) {
								Dadut = 0;
							}
						}
					}
					// Save in SharedPreferences
					SharedPreferences s = instance.getSharedPreferences("fiLa", 0);
					SharedPreferences.Editor e = s.edit();
					// The whole referrer string is stored, not just the part after "fff".
					e.putString("Referrer", response.getInstallReferrer());
					e.putInt("Dadut", Dadut);
					e.commit();
				}
			} catch (RemoteException e) {
				System.out.println("!!! onInstallReferrerSetupFinished InstallReferrerSetupFinished. exception: " + e.getMessage());
				e.printStackTrace();
			}
			break;
		}
		// Runs after every response code, so the connection is closed once setup finishes.
		mReferrerClient.endConnection();
	}

	@Override
	public void onInstallReferrerServiceDisconnected() {
		// Reconnects up to three times using the same client, then closes it.
		if(attemps < 3) {
			attemps++;
			mReferrerClient.startConnection(this);
		} else {
			mReferrerClient.endConnection();
		}
	}

	/**
	 * Incoming notifications are ignored; only a click is handled. On a click, "gems" and "coins"
	 * from the payload are converted with -1 as the fallback, and only positive values are stored
	 * on Main. For example, gems "50" sets TJpushGems to 50, while "0" or a missing key leaves it
	 * unchanged.
	 */
	final MRGSPushNotificationHandler.MRGSPushNotificationDelegate notifyDelegate = new MRGSPushNotificationHandler.MRGSPushNotificationDelegate() {

		public void receivedNotification(final int badgeNumber, 
				final String notificationId, 
				final String message, // текст клиенту
				final MRGSMap payload, 
				final boolean isSilent) {
		}

		public void clickOnNotification(final int badgeNumber, 
				final String notificationId, 
				final String message, // текст клиенту
				final MRGSMap payload, 
				final boolean isSilent) {
			int gems = Utils.str2int((String)payload.get("gems"), -1);
			if(gems > 0) {
				Main.TJpushGems = gems;
			}
			int coins = Utils.str2int((String)payload.get("coins"), -1);
			if(coins > 0) {
				Main.TJpushCoins = coins;
			}
		}
	};
}
