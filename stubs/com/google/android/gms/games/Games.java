// Stand-in for Play Games (v1) Games (com.google.android.gms.games): the scopes and the client factories. No one
// can be signed in here, so every client's calls fail with SIGN_IN_REQUIRED (4) and nothing is sent.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Games {

	/**
	 * These names are not the scope URIs Play services uses.
	 */
	public static final Scope SCOPE_GAMES_SNAPSHOTS = new Scope("games.snapshots");
	public static final Scope SCOPE_GAMES_LITE = new Scope("games.lite");

	/** Status code of a call that needs a signed-in account. */
	static final int SIGN_IN_REQUIRED = 4;

	private Games() {
	}

	static <T> Task<T> signInRequired() {
		return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
	}

	/**
	 * Context and account are ignored here, while Play Games ties each client to that account.
	 */
	public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
		return new GamesClient();
	}

	public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
		return new PlayersClient();
	}

	public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
		return new AchievementsClient();
	}

	public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient();
	}

	public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
		return new SnapshotsClient();
	}
}
