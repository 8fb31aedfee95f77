// Stand-in for Play Games (v1) Snapshot (com.google.android.gms.games.snapshot): an opened saved game. Snapshots
// never open here, so none is made.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
	SnapshotMetadata getMetadata();

	SnapshotContents getSnapshotContents();
}
