/*
 * Tracks open saved game files by name in one shared instance. open marks the name before asking
 * GPGS, then track records which snapshot objects belong to it. commitAndClose and discardAndClose
 * find the name from the snapshot and free it once GPGS finishes. A failed open frees the name at
 * once, and setClosed frees it from outside; all reads and changes of the two collections go
 * through synchronized methods.
 */
package com.mg.games.ourfarm;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps GPGS from opening a saved game file that is still open: every open goes through here, and
 * a file counts as open from its open until it is committed, discarded or marked closed.
 * An open, commit or discard that breaks this rule fails with an IllegalStateException.
 */
public class SnapshotCoordinator
{
	private static final SnapshotCoordinator INSTANCE = new SnapshotCoordinator();

	/** File names now open or being opened. */
	private final Set<String> open = new HashSet<String>();
	/** The file each opened snapshot belongs to. */
	private final Map<Snapshot, String> files = new IdentityHashMap<Snapshot, String>();

	private SnapshotCoordinator()
	{
	}

	public static SnapshotCoordinator getInstance()
	{
		return INSTANCE;
	}

	public synchronized boolean isAlreadyOpen(String filename)
	{
		return open.contains(filename);
	}

	/** Succeeds when the file is closed; fails while it is still open. */
	public Task<Result> waitForClosed(String filename)
	{
		// Checks once and answers at once; it does not wait, and success carries a null result.
		if (isAlreadyOpen(filename))
			return Tasks.forException(new IllegalStateException(filename + " is still open"));
		return Tasks.forResult((Result) null);
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, final String filename, boolean createIfNotFound)
	{
		// The name is taken before the GPGS call, so a second open of the same file fails at once
		// even while the first is still running.
		if (!setOpening(filename))
			return Tasks.forException(new IllegalStateException(filename + " is already open"));
		return track(client.open(filename, createIfNotFound), filename);
	}

	public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata)
	{
		final String filename = metadata.getUniqueName();
		if (!setOpening(filename))
			return Tasks.forException(new IllegalStateException(filename + " is already open"));
		return track(client.open(metadata), filename);
	}

	public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change)
	{
		final String filename = fileOf(snapshot);
		if (filename == null)
			return Tasks.forException(new IllegalStateException("the snapshot is not open"));
		// The name is freed when the commit completes, whether it succeeded or failed.
		return client.commitAndClose(snapshot, change).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
			public void onComplete(Task<SnapshotMetadata> task) {
				setClosed(filename);
			}
		});
	}

	/**
	 * Discards the snapshot's changes and closes its file. isGame tells GPGS's two files apart
	 * (the game save or the other data); the file itself is known from the snapshot, so the flag
	 * only appears in the error.
	 */
	public Task<Void> discardAndClose(SnapshotsClient client, Snapshot snapshot, boolean isGame)
	{
		final String filename = fileOf(snapshot);
		if (filename == null)
			return Tasks.forException(new IllegalStateException("the " + (isGame ? "game" : "data") + " snapshot is not open"));
		return client.discardAndClose(snapshot).addOnCompleteListener(new OnCompleteListener<Void>() {
			public void onComplete(Task<Void> task) {
				setClosed(filename);
			}
		});
	}

	/** Marks the file closed (GPGS does so when it gives up on an open file). */
	public synchronized void setClosed(String filename)
	{
		open.remove(filename);
		// Removes every snapshot tied to the name, so after one side of a conflict is committed or
		// discarded, the other is no longer accepted.
		files.values().removeIf(filename::equals);
	}

	private synchronized boolean setOpening(String filename)
	{
		// Set.add returns false when the name is already there, so checking and marking happen as
		// one step.
		return open.add(filename);
	}

	private synchronized String fileOf(Snapshot snapshot)
	{
		String filename = files.get(snapshot);
		// A snapshot that track did not record falls back to its metadata name; either way, a name
		// that is no longer open gives null.
		if (filename == null && snapshot != null && snapshot.getMetadata() != null)
			filename = snapshot.getMetadata().getUniqueName();
		return filename != null && open.contains(filename) ? filename : null;
	}

	private synchronized void opened(Snapshot snapshot, String filename)
	{
		if (snapshot != null)
			files.put(snapshot, filename);
	}

	private Task<SnapshotsClient.DataOrConflict<Snapshot>> track(Task<SnapshotsClient.DataOrConflict<Snapshot>> task, final String filename)
	{
		return task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> t) {
				if (!t.isSuccessful()) {
					// A failed open frees the name, so the file can be opened again.
					setClosed(filename);
					return;
				}
				SnapshotsClient.DataOrConflict<Snapshot> result = t.getResult();
				// Both sides of a conflict are recorded under the one name, so either can be
				// committed or discarded.
				if (result.isConflict()) {
					opened(result.getConflict().getSnapshot(), filename);
					opened(result.getConflict().getConflictingSnapshot(), filename);
				} else {
					opened(result.getData(), filename);
				}
			}
		});
	}
}
