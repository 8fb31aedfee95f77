// Stand-in for Play Games (v1) GamesClient (com.google.android.gms.games): where the Games popups would show.
// Nobody is signed in, so no popup is ever shown and the settings do nothing.
package com.google.android.gms.games;

import android.view.View;

public final class GamesClient {

	GamesClient() {
	}

	public void setGravityForPopups(int gravity) {
	}

	public void setViewForPopups(View view) {
	}
}
