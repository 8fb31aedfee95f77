// Stand-in for Play Games (v1) SnapshotMetadata (com.google.android.gms.games.snapshot): the name and time of a
// saved game.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
	String getUniqueName();

	long getLastModifiedTimestamp();
}
