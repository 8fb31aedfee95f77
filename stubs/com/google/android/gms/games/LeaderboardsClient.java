// Stand-in for Play Games (v1) LeaderboardsClient (com.google.android.gms.games): nobody is signed in, so the
// leaderboards screen fails with SIGN_IN_REQUIRED and scores are sent nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {

	LeaderboardsClient() {
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Games.signInRequired();
	}

	public void submitScore(String leaderboardId, long score) {
	}
}
