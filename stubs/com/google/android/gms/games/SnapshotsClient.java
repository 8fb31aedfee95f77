// Stand-in for Play Games (v1) SnapshotsClient (com.google.android.gms.games): saved games in the cloud. Nobody is
// signed in, so every call fails with SIGN_IN_REQUIRED (4) and nothing is read or written.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public final class SnapshotsClient {

	SnapshotsClient() {
	}

	public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
		return Games.signInRequired();
	}

	public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
		return Games.signInRequired();
	}

	public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		return Games.signInRequired();
	}

	public Task<Void> discardAndClose(Snapshot snapshot) {
		return Games.signInRequired();
	}

	/** An opened snapshot, or a conflict between two versions of it. */
	public interface DataOrConflict<T> {
		boolean isConflict();

		T getData();

		SnapshotConflict getConflict();
	}

	/**
	 * Lacks getConflictId and getResolutionSnapshotContents, which Play Games' conflict offers.
	 */
	public interface SnapshotConflict {
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();
	}
}
