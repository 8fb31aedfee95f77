// Stand-in for Play Games (v1) PlayersClient (com.google.android.gms.games): no player is signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {

	PlayersClient() {
	}

	public Task<Player> getCurrentPlayer() {
		return Games.signInRequired();
	}
}
