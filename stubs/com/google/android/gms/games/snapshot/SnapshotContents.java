// Stand-in for Play Games (v1) SnapshotContents (com.google.android.gms.games.snapshot): the bytes of a saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
	boolean writeBytes(byte[] content);

	byte[] readFully() throws IOException;
}
