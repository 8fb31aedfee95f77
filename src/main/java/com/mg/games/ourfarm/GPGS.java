/*
 * Connects the game to Google Play Games Services. It tries a silent sign-in first and falls back
 * to the interactive sign-in activity, then builds achievement, leaderboard and snapshot clients
 * and pulls the cloud save. Static flags inLogin, syncGPGSstate and needToLoadFromGPGS are shared
 * with the game, which polls needWait and needLoad and then finishes a sync through loadDA,
 * loadNET or processLoadCancel. Saves go through SnapshotCoordinator into two snapshots: one holds
 * the profile byte array, the other a colon-separated string that is also kept in HCLib global
 * properties. The signFor code set before signing in decides what posleConnect opens once
 * connected, and every completed connection ends by loading the game snapshot.
 */
package com.mg.games.ourfarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.google.GooglePlayBilling;
import com.mg.engine.drivers.MG_RM;
import com.mg.games.ourfarm.menu.MenuKopilka;
import com.mg.games.ourfarm.menu.MenuMapsMain;
import com.mg.games.ourfarm.menu.MenuOurFarm;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import javax.microedition.lcdui.AndroidUtils;

/**
 * Receives activity results for the sign-in intent and activity lifecycle events, through the
 * AndroidUtils listener lists that setup registers this instance with.
 */
public class GPGS implements AndroidUtils.ActivityResultListener,
		AndroidUtils.ActivityEventListener {

	private static final String TAG = "GPGS";
	private static final boolean needLog = false;

	/**
	 * RC_SIGN_IN is the only code onActivityResult acts on. RC_UNUSED launches the leaderboard and
	 * achievement screens, whose results are ignored.
	 */
	private static final int RC_UNUSED = 5001;
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LOAD_SNAPSHOT = 9005;
	private static final int RC_SAVE_SNAPSHOT = 9004;

	/**
	 * Tells posleConnect what to do after a sign-in finishes. The code is stored in signFor, and
	 * FOR_LOGIN is the only one that keeps inLogin set.
	 */
	public static final int FOR_LOGIN = 1;
	private static final int FOR_RESUME = 2;
	private static final int FOR_LIDER = 3;
	private static final int FOR_ACHI = 4;
	private static final int FOR_NONE = 0;
	
	/**
	 * NONE means no sync has happened or it was cancelled. IN_SYNC lasts while the game snapshot
	 * is read, and needWait reports it. READY means the cloud data was read or judged not needed;
	 * processSave and the resume handler act only in READY.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_IN_SYNC = 1;
	private static final int STATE_READY = 2;
	
	/**
	 * Indexed by the id argument of submitLiderboardGPGS, so only 0 and 1 are valid ids.
	 */
	private static final String LIDER_NAME[] = {
		"CgkI_uWFhKYMEAIQHQ",
		"CgkI_uWFhKYMEAIQHg"
	};

	/**
	 * Set from construction until the startup sync is settled, and reported by needWait.
	 */
	public static boolean inLogin = false;

	private SnapshotsClient mSnapshotsClient = null;
	
	/**
	 * Raw bytes of the last game snapshot read. needToLoadFromGPGS becomes true only when that
	 * read succeeded, and stays true until the game resolves the sync.
	 */
	private static byte[] GPGSloadData = null;
	public static boolean needToLoadFromGPGS = false;

    /**
     * Bytes waiting to be written by writeSnapshotGame. inAsyProc blocks a second game save while
     * one is in flight; it is volatile because task callbacks clear it.
     */
    private static byte GPGSsavedData[] = null; 
    private static volatile boolean inAsyProc = false;   

	private static int signFor = FOR_NONE;
	private PlayersClient mPlayersClient;
	public static long TIME_LOGIN = 5000;

	// Client used to sign in with Google APIs
	private GoogleSignInClient mGoogleSignInClient;

	// Actually used to display Achievements and Leaderboards
	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;

	static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;
	GoogleSignInAccount mSignedInAccount = null;
	
	/**
	 * Set once the current player was fetched after sign-in. isSignedIn needs it as well as a
	 * cached account, so a cached account alone does not count.
	 */
	private static boolean uzeLog = false;
	
	public static int syncGPGSstate =  STATE_NONE;
	
	/**
	 * Filled asynchronously by getIdThread, and stays null until then or if the lookup fails.
	 */
	public static String googleAdID = null;
	
// -----------------------------------------------------------------------
	
	public GPGS() {
		if (needLog) Log.i(TAG, "--- GPGS() ---");
		// Sign-in starts right at construction, and AppCtrl.context is used as the activity, so
		// that activity must already exist.
		setup();
	}

	/**
	 * inLogin is raised before sign-in so needWait holds the game until the startup sync is
	 * settled. If building the client throws, inLogin is cleared so the game does not wait for a
	 * sign-in that never started.
	 */
	private void setup() {
		inLogin = true;
		try {
			mGoogleSignInClient = GoogleSignIn.getClient(
					AppCtrl.context,
					new GoogleSignInOptions.Builder(
							GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
						.requestScopes(Games.SCOPE_GAMES_LITE)
						.build()
					);
			signInSilently(FOR_LOGIN);
		} catch (Exception e) {
			inLogin = false;
			e.printStackTrace();
		}
		// Registered after the try, so the listeners are added even when the sign-in client could
		// not be built.
		AndroidUtils.addActivityResultListener(this);
		AndroidUtils.addActivityStatusListener(this);
	}

	@Override
	public void onActivityEvent(int event) {
		debugPrint("(HCSDK) onActivityEvent<"+event +">");
		// Only event code 3 is handled, and its branch treats it as a resume.
		switch (event) {
			case 3:
				debugPrint("onResume()");
				// Signs in again only after an earlier sync reached READY, so a resume during the
				// first sync does not start a second one.
				if( GameUtility.haveNetworkConnection() && syncGPGSstate == STATE_READY) {
					debugPrint("onResume() ---> signInSilently(FOR_RESUME)");
					signInSilently(FOR_RESUME);
				} 
				break;
		}
	}


	public boolean isSignedIn() {
		// Both parts must hold, so this stays false until onConnected's player check has
		// succeeded.
		return uzeLog && GoogleSignIn.getLastSignedInAccount(AppCtrl.context) != null;
	}


	/**
	 * Records why sign-in was asked for, then tries a silent sign-in. Success sets up popups and
	 * goes to onConnected. Failure clears the clients and opens the interactive sign-in with the
	 * same signFor, whose result returns to onActivityResult. If the call throws at once, for
	 * example because setup left the client unset, signFor and inLogin are reset instead.
	 */
	public void signInSilently( int signFor ) {
		if (needLog) debugPrint("signInSilently()");
		GPGS.signFor = signFor;
		try {
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(AppCtrl.context,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(
							Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							// Achievement and sign-in popups are placed bottom-left and attached
							// to the activity's content view so they can be drawn over the game.
							Games.getGamesClient(
											AppCtrl.context,
											GoogleSignIn
													.getLastSignedInAccount(AppCtrl.context))
									.setGravityForPopups(
											Gravity.BOTTOM
													| Gravity.LEFT);
							GamesClient g = Games.getGamesClient(
									AppCtrl.context,
									GoogleSignIn
											.getLastSignedInAccount(AppCtrl.context));
							g.setViewForPopups(AppCtrl.context
									.findViewById(android.R.id.content));

							if (needLog)
								debugPrint("signInSilently(): success <"
										+ (g == null) + ">");
							onConnected(task.getResult());
						} else {
							debugPrint("signInSilently(): failure"
									+ task.getException());
							onDisconnected();
							startSignInIntent(GPGS.signFor);
						}
					}
				});
		} catch (Exception e) {
			if (needLog)
				debugPrint("signInSilently(): catch " + e);
			GPGS.signFor = FOR_NONE;
			inLogin = false;
		}
	}

	/**
	 * FOR_LOGIN keeps inLogin set because the startup snapshot load still follows; any other
	 * reason clears it. The requested screen is opened before signFor is reset. The game snapshot
	 * is then loaded every time, and loadFromSnapshot returns at once if a load is already
	 * running.
	 */
	public void posleConnect(){
		if (needLog) debugPrint("posleConnect()");
		
		switch( GPGS.signFor ){
			case FOR_LOGIN:
				break;
			default:
				inLogin = false;
				break;
			}
		
		if( GPGS.signFor == FOR_LIDER ){
			openLiderboardGPGS();
		}
		if( GPGS.signFor == FOR_ACHI ){
			openAwardGPGS();
		}
		GPGS.signFor = FOR_NONE ;
		
		loadFromSnapshot( null );
	}

	/**
	 * Does nothing unless isSignedIn holds. When sign-out completes, successfully or not, signFor
	 * is reset and the clients are dropped.
	 */
	public void signOut() {
		if (needLog) debugPrint("signOut()");

		if (!isSignedIn()) {
			if (needLog)
				debugPrint("signOut() called, but was not signed in!");
			return;
		}
		try {

			mGoogleSignInClient.signOut().addOnCompleteListener(
					AppCtrl.context, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(
								Task<Void> task) {
							boolean successful = task.isSuccessful();
							if (needLog)
								debugPrint("signOut(): "
										+ (successful ? "success"
												: "failed"));
							GPGS.signFor = FOR_NONE;
							onDisconnected();
						}
					});
		} catch (Exception e) {
			if (needLog)
				debugPrint("signOut(): catch " + e);
			signFor = FOR_NONE;
		}

	}

	/**
	 * Works in two stages. While uzeLog is false, it only verifies that the current player can be
	 * fetched and, on success, calls itself again with the stored account. The second call builds
	 * the three clients and runs posleConnect. It returns true only from that second stage; the
	 * first returns false because its result arrives later.
	 */
	private boolean onConnected(GoogleSignInAccount googleSignInAccount) {
		if (needLog) debugPrint("onConnected(): connected to Google APIs");
		mSignedInAccount = googleSignInAccount;
		boolean res = false;
		try {
			if( !uzeLog ) {
				mPlayersClient = Games.getPlayersClient( AppCtrl.context, googleSignInAccount );
				if (needLog) debugPrint("onConnected(): mPlayersClient <"+(mPlayersClient == null) +">");
				mPlayersClient.getCurrentPlayer()
						.addOnCompleteListener(new OnCompleteListener<Player>() {
							@Override
							public void onComplete( Task<Player> task ) {
								if (task.isSuccessful()) {
									uzeLog = true;
									onConnected(mSignedInAccount);
								} else {
									if (needLog) debugPrint("Games.getPlayersClient: failure" + task.getException());
									// A failed player fetch is treated like a failed silent
									// sign-in: clients are cleared and the interactive sign-in is
									// opened.
									onDisconnected();
									startSignInIntent(GPGS.signFor);
								}
							}
						});
			} else {
				uzeLog = true;
				mAchievementsClient = Games.getAchievementsClient(AppCtrl.context, googleSignInAccount);
				mLeaderboardsClient = Games.getLeaderboardsClient(AppCtrl.context, googleSignInAccount);
				mSnapshotsClient = Games.getSnapshotsClient(AppCtrl.context, googleSignInAccount);
				
				if (needLog) debugPrint("onConnected() --->>  isSignedIn() = <" + isSignedIn() + ">");
				res = true;
				posleConnect();
			}
		} catch (Exception e) {
			if (needLog) debugPrint("onConnected(): catch " + e); } 
		
		return res;
	}

	/**
	 * The sign-in activity's result comes back through onActivityResult with RC_SIGN_IN. A launch
	 * failure is only logged.
	 */
	public void startSignInIntent( int signFor ) {
		if (needLog) debugPrint("startSignInIntent()");
		GPGS.signFor = signFor;
		try {
			AppCtrl.context.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
		} catch (Exception e) {
			if (needLog) debugPrint("startSignInIntent(): catch" + e); }
	}

	/**
	 * When not signed in, starts a silent sign-in tagged FOR_LIDER so posleConnect opens this
	 * screen once connected. If the interactive sign-in follows, it keeps that tag.
	 */
	public void openLiderboardGPGS() {
		if (isSignedIn()) {
			try {
				mLeaderboardsClient.getAllLeaderboardsIntent()
						.addOnSuccessListener(
								new OnSuccessListener<Intent>() {
									@Override
									public void onSuccess(
											Intent intent) {
										try {
											AppCtrl.context.startActivityForResult(intent, RC_UNUSED);
										} catch (ActivityNotFoundException e) {}
									}
								})
						.addOnFailureListener(
								new OnFailureListener() {
									@Override
									public void onFailure(
											Exception e) {
										if (needLog)
											debugPrint("ShowLeaderboardsRequested onFailure  "
													+ e);
									}
								});
			} catch (Exception e) {
				if (needLog)
					debugPrint("catch ShowLeaderboardsRequested ");
			}
		} else {
			signInSilently(FOR_LIDER);
		}
	}

	/**
	 * Scores are dropped, not queued, when not signed in. An id outside LIDER_NAME throws, and the
	 * exception is caught and ignored.
	 */
	public void submitLiderboardGPGS(int id, long est) {
		if (needLog)
			debugPrint("submitLiderboardGPGS(" + id + ", " + est + ")");
		if( !isSignedIn() ) return;
		
		try {
			mLeaderboardsClient.submitScore( LIDER_NAME[ id ], est );
		} catch (Exception e) {
			if (needLog)
				debugPrint("submitLiderboardGPGS(): catch " + e);
		}
	}
	
	/**
	 * Called by the game while a sync is pending. It returns {cloudLevel, localLevel} when the
	 * cloud save reaches further, for example cloud 12 and local 9 give {12, 9}. The flags then
	 * stay set, so the same pair comes back on every call until loadDA, loadNET or
	 * processLoadCancel clears them. Otherwise it returns null and settles the sync to READY.
	 */
	public int[] needLoad() {
		int mas[] = null;
		if ( GPGS.needToLoadFromGPGS ){
			if( GPGS.GPGSloadData!=null && GPGS.GPGSloadData.length>0 ){
			try {
				int lev = gameData.getNextLevel(0);
				int levGPGS = -1;
				
				try {
				levGPGS = Profile .getNextLevelFromGPGSsave( GPGS.GPGSloadData );
				} catch (Exception e) {
					// A cloud save that cannot be parsed counts as level -1, so the local save is
					// kept for any local level of -1 or more.
					levGPGS = -1;
				}
				debugPrint("!!! Level gpgs "+levGPGS + " Level tut "+lev);
				if( levGPGS>lev ){
					mas = new int[2];
					mas[0] = levGPGS;
					mas[1] = lev;
					return mas;
				} else {
					debugPrint("process !!! (Локальная версия старше) syncGPGSstate = STATE_READY; !!!");
					syncGPGSstate = STATE_READY;
					GPGS.needToLoadFromGPGS = false;
				}
			} catch (Exception e) {
				debugPrint("process !!! (Exception) syncGPGSstate = STATE_READY; !!!");
				syncGPGSstate = STATE_READY;
				GPGS.needToLoadFromGPGS = false;
				e.printStackTrace();
			}
			// Reached when the local save wins or the comparison threw; the startup sync is over
			// and saving may start.
			GPGS.needToLoadFromGPGS = false;
			syncGPGSstate = STATE_READY;
			GPGS.inLogin = false;
			} else {
				GPGS.needToLoadFromGPGS = false;
				debugPrint("process !!! (GPGSloadData == nul) syncGPGSstate = STATE_READY; !!!");
				syncGPGSstate = STATE_READY;
				GPGS.inLogin = false;
			}
		}
		return mas;
	}
	
	/**
	 * Takes the cloud save. The bytes are loaded into the active profile before getGameData
	 * rebuilds game state, and the result is saved locally and the map refreshed. Achievements,
	 * purchases and the colon-separated values are then synced. A failure to restore purchases is
	 * ignored.
	 */
	public void loadDA() {
		Profile.active.ByteArray_toSavedata(GPGS.GPGSloadData);
		Profile.active.getGameData( false);
		debugPrint("process !!! (zalili iz GPGS) syncGPGSstate = STATE_READY; !!!");
		syncGPGSstate = STATE_READY;
		gameData.saveUserData();
		MenuMapsMain.isRefresh = true;
		debugPrint("All test: Зачитываем награды с сервера");
		loadAwards();
		GPGS.needToLoadFromGPGS = false;
		syncGPGSstate = STATE_READY;
		GPGS.inLogin = false;
		
		try {
		GooglePlayBilling.getInstance().restorePurchases();
		} catch (Exception e) {}
		loadUA();
	}
	
	/**
	 * Keeps the local save: GPGSloadData is not applied, only achievements are synced before the
	 * sync is marked READY.
	 */
	public void loadNET() {
		loadAwards();
		GPGS.needToLoadFromGPGS = false;
		syncGPGSstate = STATE_READY;
		GPGS.inLogin = false;
	}
	
	/**
	 * Leaves the state at NONE rather than READY, so processSave and the resume re-sign-in stay
	 * off.
	 */
	public static void processLoadCancel() {
		GPGS.needToLoadFromGPGS = false;
		GPGS.syncGPGSstate = STATE_NONE;
		GPGS.inLogin = false;
	}

	/**
	 * getResult(ApiException.class) throws when sign-in failed or was cancelled. In that case the
	 * clients are dropped and signFor is reset; otherwise the account goes through the same
	 * onConnected path as a silent sign-in.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (needLog)
			debugPrint("onActivityResult " + requestCode);
		switch (requestCode) {
		case RC_SIGN_IN:
			Task<GoogleSignInAccount> task = GoogleSignIn
					.getSignedInAccountFromIntent(intent);
			GoogleSignInAccount signedInAccount = null;
			try {
				signedInAccount = task.getResult(ApiException.class);
				onConnected(task.getResult());
			} catch (ApiException apiException) {
				onDisconnected();
				signFor = FOR_NONE;
				if (needLog)
					debugPrint("onActivityResult(): catch " + apiException);
			}

			break;
		}
	}

	/**
	 * Logs regardless of needLog. The status is the ApiException code, or 0 for any other
	 * exception type.
	 */
	private void handleException(Exception e, String details) {
		int status = 0;
		if (e instanceof ApiException) {
			ApiException apiException = (ApiException) e;
			status = apiException.getStatusCode();
		}
		String message = "<" + details + "> <" + status + "> <" + e + ">" ;
		Log.i("GPGS", "!!! err<<" + message);
	}

	/**
	 * Waits, through SnapshotCoordinator, until the named snapshot is not held by another
	 * operation, then opens it. Game data uses "SAVED_JOLLY" and the other data "JOLLY_UA". It
	 * opens by metadata when that carries a unique name, and by file name otherwise.
	 * continueWithTask runs even when the wait failed, so the open is still attempted. The
	 * returned task fails if the open fails, and callers see that failure.
	 */
	private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(
			final SnapshotMetadata snapshotToOpen, final boolean isGame) {
		final boolean useMetadata = snapshotToOpen != null && 
				snapshotToOpen.getUniqueName() != null;
		final String filename = isGame ? "SAVED_JOLLY" : "JOLLY_UA" ;

		return SnapshotCoordinator
				.getInstance()
				.waitForClosed(filename)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						handleException(e, 
								"There was a problem waiting for the file to close!");
					}
				})
				.continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
					@Override
					public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(
							Task<Result> task) throws Exception {
						Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = 
								useMetadata ?
								SnapshotCoordinator
										.getInstance()
										.open(mSnapshotsClient,
												snapshotToOpen) :
								SnapshotCoordinator
										.getInstance()
										.open(mSnapshotsClient, filename, true);
						return openTask
							.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								handleException(e, useMetadata ? "error_opening_metadata"
														: "error_opening_filename");
							}
						});
					}
				});
	}

	/**
	 * Without a conflict, the opened snapshot is returned as is. On a conflict, the later
	 * last-modified time wins; for example, 1000 against 2000 picks the conflicting copy, and a
	 * tie keeps the first one. Any exception gives null, which callers treat as nothing to read or
	 * write.
	 */
	Snapshot processOpenDataOrConflict(int requestCode,
			SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {
		if (!result.isConflict()) {
			return result.getData();
		}

		try {
			SnapshotsClient.SnapshotConflict conflict = result.getConflict();
			Snapshot snapshot = conflict.getSnapshot();
			Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

			// the most recently modified snapshot wins
			Snapshot resolvedSnapshot = snapshot;
			if (snapshot.getMetadata().getLastModifiedTimestamp()
					< conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
				resolvedSnapshot = conflictSnapshot;
			}

			return resolvedSnapshot;
		} catch (Exception e) {}

		return null;
	}

	/**
	 * Only the three service clients are dropped; mPlayersClient and mSignedInAccount are kept.
	 */
	private void onDisconnected() {
		if (needLog)
			debugPrint("onDisconnected()");

		mLeaderboardsClient = null;
		mAchievementsClient = null;
		mSnapshotsClient = null;
	}

	// ---------------------------Awards---------------------------------------
	public void openAwardGPGS() {
		if (isSignedIn()) {
			try {
				mAchievementsClient.getAchievementsIntent()
						.addOnSuccessListener(
								new OnSuccessListener<Intent>() {
									@Override
									public void onSuccess(
											Intent intent) {
										try {
											AppCtrl.context.startActivityForResult(intent, RC_UNUSED);
										} catch (ActivityNotFoundException e) {}
									}
								})
						.addOnFailureListener(
								new OnFailureListener() {
									@Override
									public void onFailure(
											Exception e) {
										if (needLog)
											debugPrint("openAchievementsGPGS onFailure  "
													+ e);
									}
								});
			} catch (Exception e) {
				if (needLog)
					debugPrint("openAchievementsGPGS catch");
			}
		} else {
			signInSilently(FOR_ACHI);
		}
	}

	/**
	 * Adds one step to the incremental achievement at index id of GameConfig.GPGS_ID. Calls while
	 * signed out are dropped.
	 */
	public void addIncAwards(int id) {
		if (needLog)
			debugPrint(" INC Award " + id);
		if (isSignedIn()) {
			try {
				mAchievementsClient.increment(GameConfig.GPGS_ID[id], 1);
			} catch (Exception e) {
				if (needLog)
					debugPrint("addIncAwards(): catch " + e);
			}
		}

	}

	public void addIncAwards(int id, int addPoint) {
		if (needLog)
			debugPrint("INC Award " + id);
		if (isSignedIn()) {
			try {
				mAchievementsClient.increment(GameConfig.GPGS_ID[id], addPoint);
			} catch (Exception e) {
				if (needLog)
					debugPrint("addIncAwards(): catch " + e);
			}
		}
	}

	/**
	 * Unlocks the achievement at index id. Calls while signed out are dropped, and errors are only
	 * logged.
	 */
	public void addAwards(int id) {
		if (isSignedIn()) {
			debugPrint(" SSS Award start " + GameConfig.GPGS_ID[id]);
			try {
				mAchievementsClient.unlock(GameConfig.GPGS_ID[id]);
			} catch (Exception e) {
				debugPrint("addAwards(): catch " + e);
			}
		}
	}

	/**
	 * Linear search that maps a service achievement id back to its index in GameConfig.GPGS_ID, or
	 * returns -1 when it is not listed.
	 */
	private int findAwardID( String name ) {
		int ret = -1;
		for( int i=0; i<GameConfig.GPGS_ID.length; i++){
			if( name.equals(GameConfig.GPGS_ID[i]) ) return i;
		}
		return ret;
	}

	/**
	 * One slot per entry of gameData.awardInfo. awardsStat holds 2 for unlocked and 0 otherwise;
	 * awardsStepStat holds current steps for incremental achievements and stays 0 for the rest.
	 */
	private static int[] awardsStat = null;
	private static int[] awardsStepStat = null;

	/**
	 * Forces a fresh load from the server and copies each known achievement's state into the
	 * arrays by its GPGS_ID index. Ids that are not listed, or whose index is beyond awardInfo,
	 * are skipped. The arrays are allocated before the asynchronous load, and the result reaches
	 * the game through gameData.syncAwardGPGS.
	 */
	public void loadAwards() {
		awardsStat = new int[ gameData.awardInfo.length ];
		awardsStepStat = new int[ gameData.awardInfo.length ];
		mAchievementsClient
				.load(true)
				.addOnSuccessListener(
						new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
							@Override
							public void onSuccess(
									AnnotatedData<AchievementBuffer> annotatedData) {
								AchievementBuffer buffer = annotatedData
										.get();
								Iterator<Achievement> iter = buffer
										.iterator();
								while (iter.hasNext()) {
									Achievement ach = iter.next();
										String achIdGpg = ach
												.getAchievementId();
										boolean achState = ach.getState() == Achievement.STATE_UNLOCKED;
										
										int idUA = findAwardID( achIdGpg );
										
										if( idUA < 0 || idUA>=awardsStat.length ) continue;
										
										awardsStat[idUA] = achState ? 2 : 0;
										boolean isStep = ach.getType() == Achievement.TYPE_INCREMENTAL;
										if( isStep )
											awardsStepStat[idUA] = ach.getCurrentSteps();
								}
								gameData.syncAwardGPGS( awardsStat, awardsStepStat );
							}
						});
	}

	// --------------------------------------------------------------

	public boolean needWait() {
		// The game should keep waiting while sign-in is in progress or the game snapshot is being
		// read.
		return inLogin || syncGPGSstate == STATE_IN_SYNC ;
	}

	/**
	 * Clears inLogin in every case. When signed in, a READY state is kept and any other state
	 * becomes NONE; for example, IN_SYNC becomes NONE. When signed out, the state always becomes
	 * NONE.
	 */
	public void endWait() {
		if (isSignedIn()) {
			inLogin = false;
			if( syncGPGSstate != STATE_READY )
				syncGPGSstate = STATE_NONE;
		} else {
			inLogin = false;
			syncGPGSstate = STATE_NONE;
		}
	}
	
	/**
	 * Runs on its own thread because the advertising id lookup blocks and is not allowed on the
	 * main thread. Any Throwable leaves googleAdID unchanged.
	 */
	public static void getIdThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppCtrl.context);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
				if (adInfo != null) {
					googleAdID =adInfo.getId();
				}
		}}).start();
	}
	
	public void processSave(){
		// Gated on READY so nothing is uploaded while the cloud copy is still being read or
		// waiting for the game's decision.
		if( !isSignedIn() || syncGPGSstate != STATE_READY ) return;
		Profile.active.setGameData();
		
		byte[] tmpData = Profile.active.savedata_toByteArray();
		
		if (tmpData != null) {
			debugPrint(" processSave() --------------------> saveGameGPGS   1");
			saveGameGPGS(Profile.active.savedata_toByteArray());
		}
	}
	
	/**
	 * Only one game save runs at a time, and later calls are dropped until inAsyProc is cleared.
	 * Null or empty data is ignored. The bytes are kept in GPGSsavedData for writeSnapshotGame to
	 * pick up after the snapshot opens.
	 */
	public void saveGameGPGS( byte[] data ) {
		if (inAsyProc) {
			debugPrint(" kopirovat nizia inAsyProc = "+inAsyProc);
			return;
		}

		if (data != null && data.length > 0) {
			inAsyProc = true;
			debugPrint(" inAsyProc = "+inAsyProc);
			GPGSsavedData = data;
			try {
				saveSnapshotGame( null );
			} catch (Exception e) {
				// Only a synchronous throw clears the flag here; asynchronous failures clear it
				// inside saveSnapshotGame.
				inAsyProc = false;
				debugPrint("  7777777777777777777777  " + e);
				debugPrint(" inAsyProc = "+inAsyProc);
				e.printStackTrace();
			}

		} else {
			debugPrint(" kopirovat netu");
		}
	}

	/**
	 * Opens "SAVED_JOLLY", picks a snapshot with processOpenDataOrConflict, then writes and
	 * commits it. inAsyProc is cleared when the commit completes or when any step throws.
	 */
	void saveSnapshotGame(final SnapshotMetadata snapshotToOpen) {
		//  Open a snapshot.
		waitForClosedAndOpen(snapshotToOpen, true).addOnCompleteListener(
				new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					public void onComplete(
							Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
						try {
							SnapshotsClient.DataOrConflict<Snapshot> result = task
									.getResult();
							Snapshot snapshot = processOpenDataOrConflict(
									RC_SAVE_SNAPSHOT, result, 0);
									
							if (snapshot == null) {
									return;
							}
							writeSnapshotGame( snapshot )
									.addOnCompleteListener( new OnCompleteListener<SnapshotMetadata>() {
										@Override
										public void onComplete(
												Task<SnapshotMetadata> task) 
										{
											inAsyProc = false;
											if (task.isSuccessful()) {} else {
												handleException(task.getException(), "write_snapshot_game_error");}
										}
									});
						} catch (Throwable e) {
							inAsyProc = false;
							// Release temporary resources.
							SnapshotCoordinator.getInstance().setClosed("SAVED_JOLLY");
						}
					}
				});
	}
	
	/**
	 * Writes the pending GPGSsavedData bytes, tags the metadata with the current time, and commits
	 * and closes the snapshot through the coordinator.
	 */
	private Task<SnapshotMetadata> writeSnapshotGame( Snapshot snapshot) {
		// Set the data payload for the snapshot.
		debugPrint("writeSnapshot GPGSsavedData.length = "+GPGSsavedData.length);
		snapshot.getSnapshotContents().writeBytes( GPGSsavedData );

		// Create metadata
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription(
						"Modified data at: "
								+ Calendar.getInstance().getTime()).build();

		// Commit and close the snapshot
		return SnapshotCoordinator
				.getInstance()
				.commitAndClose(mSnapshotsClient,
						snapshot, metadataChange);
	}
	
	/**
	 * Builds 17 colon-terminated fields: four animaLev values, levelForUA, then twelve udvoenZa1
	 * values. For example, "1:0:2:0:80:0:0:0:0:0:0:0:0:0:0:0:0:". The string is stored locally and
	 * uploaded when signed in. Unlike processSave, this path does not wait for READY.
	 */
	public void processSaveUA(){
		debugPrint("!!! processSaveUA()");
		
		String ua = "";
		ua += MenuOurFarm.animaLev[0] + ":";
		ua += MenuOurFarm.animaLev[1] + ":";
		ua += MenuOurFarm.animaLev[2] + ":";
		ua += MenuOurFarm.animaLev[3] + ":";

		ua += MenuOurFarm.levelForUA+ ":" ;
		
		for( int i=0; i<12; i++ ){
			ua += MenuKopilka.udvoenZa1[i] + ":" ;
		}
		
		HCLib.setGlobalProperty("JOLLY_UA", ua);
		HCLib.saveGlobalProperties();
		debugPrint("!!! processSaveUA() ua = "+ua);
		if( isSignedIn() ) {
			debugPrint(" processSaveUA() --------------------> saveUAGPGS   1");
			saveUAGPGS();
		}
	}

	/**
	 * Zeros every field both in memory and in storage, resets UA_UZE to 0, and uploads the zeroed
	 * string when signed in.
	 */
	public void clearSaveUA(){
		debugPrint("!!! clearSaveUA()");
		
		for( int i=0; i<4; i++ ) {
			MenuOurFarm.animaLev[i] = 0;
		}
		
		MenuOurFarm.levelForUA = 0;
		
		String ua = "";
		ua += MenuOurFarm.animaLev[0] + ":";
		ua += MenuOurFarm.animaLev[1] + ":";
		ua += MenuOurFarm.animaLev[2] + ":";
		ua += MenuOurFarm.animaLev[3] + ":";
		ua += MenuOurFarm.levelForUA+ ":" ;
		
		for( int i=0; i<12; i++ ){
			MenuKopilka.udvoenZa1[i] = 0;
			ua += MenuKopilka.udvoenZa1[i] + ":" ;
		}
		
		HCLib.setGlobalProperty("JOLLY_UA", ua);
		HCLib.setGlobalProperty("UA_UZE", 0);
		HCLib.saveGlobalProperties();
		debugPrint("!!! processSaveUA() ua = "+ua);
		if( isSignedIn() ) {
			debugPrint(" processSaveUA() --------------------> saveUAGPGS   1");
			saveUAGPGS();
		}
	}
	
	/**
	 * Unlike saveGameGPGS, there is no in-flight flag, so overlapping calls rely only on the
	 * coordinator's wait for the file.
	 */
	public void saveUAGPGS(){
		try {
			saveSnapshotUA( null );
		} catch (Exception e) {
			debugPrint("  7777777777777777777777  " + e);
			debugPrint(" inAsyProc = "+inAsyProc);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same open, pick and commit sequence as saveSnapshotGame, but on "JOLLY_UA" and without
	 * touching inAsyProc.
	 */
	void saveSnapshotUA(final SnapshotMetadata snapshotToOpen) {
		debugPrint("saveSnapshotUA");
		//  Open a snapshot.
		waitForClosedAndOpen(snapshotToOpen, false).addOnCompleteListener(
				new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					public void onComplete(
							Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
						try {
							SnapshotsClient.DataOrConflict<Snapshot> result = task
									.getResult();
							Snapshot snapshot = processOpenDataOrConflict(
									RC_SAVE_SNAPSHOT, result, 0);
									
							if (snapshot == null) {
									return;
							}
							writeSnapshotUA( snapshot )
									.addOnCompleteListener( new OnCompleteListener<SnapshotMetadata>() {
										@Override
										public void onComplete(
												Task<SnapshotMetadata> task) 
										{
											if (task.isSuccessful()) {} else {
												handleException(task.getException(), "write_snapshot_ua_error");}
										}
									});
						} catch (Throwable e) {
							// Release temporary resources.
							SnapshotCoordinator.getInstance().setClosed("JOLLY_UA");
						}
					}
				});
	}
	
	/**
	 * Uploads the stored property rather than the live fields, so the snapshot matches the last
	 * string written by processSaveUA, clearSaveUA or parceUA. When the property is missing,
	 * "0:0:0:0:" is sent.
	 */
	private Task<SnapshotMetadata> writeSnapshotUA( Snapshot snapshot) {
		// Set the data payload for the snapshot.
		String ua = HCLib.getGlobalProperty("JOLLY_UA", "0:0:0:0:");
		debugPrint("writeSnapshot ua = "+ua);
		byte[] ttpp = ua.getBytes();
		snapshot.getSnapshotContents().writeBytes( ttpp );
		debugPrint("writeSnapshot ttpp = "+ (new String(ttpp)) );

		// Create metadata
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription(
						"Modified data at: "
								+ Calendar.getInstance().getTime()).build();

		// Commit and close the snapshot
		return SnapshotCoordinator
				.getInstance()
				.commitAndClose(mSnapshotsClient,
						snapshot, metadataChange);
	}

	/**
	 * IN_SYNC both blocks re-entry and makes needWait hold the game. After a successful read, the
	 * state stays IN_SYNC; needLoad, loadDA, loadNET or processLoadCancel move it on later. Every
	 * failure path sets READY instead.
	 */
	public void loadFromSnapshot(final SnapshotMetadata snapshotToOpen) {
		debugPrint("loadFromSnapshot !!! syncGPGSstate = STATE_IN_SYNC; !!!");
		if( syncGPGSstate == STATE_IN_SYNC ) return;
		syncGPGSstate = STATE_IN_SYNC;
		waitForClosedAndOpen(snapshotToOpen, true).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						debugPrint("loadFromSnapshot !!! (open onFailure) syncGPGSstate = STATE_READY; !!!");
						syncGPGSstate = STATE_READY;
					}
				}).addOnSuccessListener(
				new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					@Override
					public void onSuccess(
							SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {
						Snapshot snapshot = processOpenDataOrConflict(
								RC_LOAD_SNAPSHOT, dataOrConflict, 0);

						if (snapshot == null) {
							debugPrint("loadFromSnapshot !!! (snapshot == null) syncGPGSstate = STATE_READY; !!!");
							syncGPGSstate = STATE_READY;
						} else {
							try {
								readSavedGamefromGPGS(snapshot);
							} catch (IOException e) {
								debugPrint("loadFromSnapshot !!! (IOException) syncGPGSstate = STATE_READY; !!!");
								syncGPGSstate = STATE_READY;
							}
						}

						// Closes the snapshot without committing, so reading never changes the
						// cloud copy.
						SnapshotCoordinator
								.getInstance()
								.discardAndClose(mSnapshotsClient,
										snapshot, true)
								.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(
											Exception e) {
										handleException(e, "There was a problem discarding the snapshot!");
										debugPrint("loadFromSnapshot !!! (onFailure) syncGPGSstate = STATE_READY; !!!");
										syncGPGSstate = STATE_READY;
									}
								});
					}
				});
	}

	/**
	 * Old data is cleared first, so a failed read leaves needToLoadFromGPGS false and GPGSloadData
	 * null, and the sync moves to READY.
	 */
	private void readSavedGamefromGPGS(Snapshot snapshot) throws IOException 
	{
		
		debugPrint("readSavedGame");
		needToLoadFromGPGS = false;
		GPGSloadData = null;
		try {
			
			GPGSloadData = snapshot.getSnapshotContents().readFully();
			needToLoadFromGPGS = true;
		} catch (IOException e) {
			debugPrint("readSavedGame !!! (IOException) syncGPGSstate = STATE_READY; !!!");
			syncGPGSstate = STATE_READY;
		}

	}
	
	/**
	 * Applies the locally stored string first, then, when signed in, reads the "JOLLY_UA" snapshot
	 * and merges it through parceUA as well. The snapshot is discarded after reading, so the cloud
	 * copy is not changed.
	 */
	public void loadUA(){
		debugPrint("!!! loadUA() --> parceUA");
		parceUA( HCLib.getGlobalProperty( "JOLLY_UA", "") );
		if(Main.gpgs != null && Main.gpgs.isSignedIn() ){
			if (needLog)
				debugPrint("loadUA !!! syncGPGSstate = STATE_IN_SYNC; !!!");
			waitForClosedAndOpen( null, false)
			.addOnSuccessListener(
					new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
						@Override
						public void onSuccess(
								SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {
							Snapshot snapshot = processOpenDataOrConflict(
									RC_LOAD_SNAPSHOT, dataOrConflict, 0);

							if (snapshot == null) {
								if (needLog)
									debugPrint("loadFromSnapshot UA!!! (snapshot == null) syncGPGSstate = STATE_READY; !!!");
							} else {
								try {
									readUAfromGPGS(snapshot);
								} catch (IOException e) {
									if (needLog)
										debugPrint("loadFromSnapshot UA !!! (IOException) syncGPGSstate = STATE_READY; !!!");
								}
							}

							SnapshotCoordinator
									.getInstance()
									.discardAndClose(mSnapshotsClient,
											snapshot, false)
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(
												Exception e) {
											handleException(e, "There was a problem discarding the snapshot!");
											if (needLog)
												debugPrint("loadFromSnapshot !!! (onFailure) syncGPGSstate = STATE_READY; !!!");
										}
									});
						}
					});
		}
	}

	private void readUAfromGPGS(Snapshot snapshot) throws IOException 
	{
		debugPrint("readUA");
		byte ttpp[] = null;
		
		try {
			ttpp = snapshot.getSnapshotContents().readFully();
			// Content of 7 bytes or fewer is ignored, for example an empty newly created snapshot.
			if( ttpp.length > 7 )
				parceUA( new String(ttpp) );
		} catch (IOException e) {
			debugPrint("readUA !!! (IOException) syncGPGSstate = STATE_READY; !!!");
		}
	}
	
	/**
	 * Merges a colon-separated string into the in-memory values, then writes the normalized result
	 * back to storage. The first four fields only raise animaLev, clamped to 0..5; with current 3,
	 * a stored 2 keeps 3 and a stored 7 gives 5. With at least 17 pieces, levelForUA and the
	 * twelve udvoenZa1 values are overwritten from fields 4 to 16. With fewer pieces, levelForUA
	 * becomes 80 if UA_UZE is 1, else 0, and udvoenZa1 is zeroed.
	 */
	public static void parceUA( String saveString ){
		debugPrint("!!! parceUA (1) ua = <"+saveString+">");
		try {
			// Strings of 7 characters or fewer skip parsing, but the current values are still
			// written back below.
			if( saveString.length() > 7 ){
				String nama[] = MG_RM.SplitValue(saveString, ':');
				if( nama.length >= 4 ){
					for( int i=0; i<4; i++ ){
						int o = Integer.parseInt( nama[i] );
						if( MenuOurFarm.animaLev[i] < o ) {
							MenuOurFarm.animaLev[i] = o;
						}
						if( MenuOurFarm.animaLev[i] < 0 ) MenuOurFarm.animaLev[i] = 0;
						if( MenuOurFarm.animaLev[i] > 5 ) MenuOurFarm.animaLev[i] = 5;
					}
				}
				if( nama.length >= 17 ) {
					MenuOurFarm.levelForUA = Integer.parseInt( nama[4] );

					for( int i=0; i<12; i++ ) {
						int o = Integer.parseInt( nama[i+5] );
						MenuKopilka.udvoenZa1[i] = o;
					}
				} else {
					int tutUZE = HCLib.getGlobalProperty("UA_UZE", 0);
					if( tutUZE == 1 ) {
						MenuOurFarm.levelForUA = 80;
					} else {
						MenuOurFarm.levelForUA = 0;
					}
					for(int i=0; i<12; i++){
						MenuKopilka.udvoenZa1[i] = 0;
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure, including a null string, resets every value to zero before it is
			// stored.
			for( int i=0; i<4; i++ ) {
				MenuOurFarm.animaLev[i] = 0;
			}
			MenuOurFarm.levelForUA = 0;
			for( int i=0; i<12; i++ ) {
				MenuKopilka.udvoenZa1[i] = 0;
			}
		}
		
		String ua = "";
		ua += MenuOurFarm.animaLev[0] + ":";
		ua += MenuOurFarm.animaLev[1] + ":";
		ua += MenuOurFarm.animaLev[2] + ":";
		ua += MenuOurFarm.animaLev[3] + ":";
		ua += MenuOurFarm.levelForUA + ":";
		
		for( int i=0; i<12; i++ ) {
				ua += MenuKopilka.udvoenZa1[i] + ":";
		}
		
		HCLib.setGlobalProperty("JOLLY_UA", ua);
		
		// UA_UZE is only ever raised here, never lowered; clearSaveUA is what resets it.
		if( MenuOurFarm.levelForUA > 0 ) {
			HCLib.setGlobalProperty("UA_UZE", 1);
		}
		
		HCLib.saveGlobalProperties();
		debugPrint("!!! parceUA (2) ua = <"+ua+">");
	}
	
	/**
	 * Prints only when needLog is set. With needLog false, nothing is printed, although callers
	 * still build their message strings.
	 */
	private static void debugPrint(String str){
		if (needLog) Log.i(TAG, str);
	}
}
