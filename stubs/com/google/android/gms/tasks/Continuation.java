// Stand-in for Play services' Continuation (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
	TContinuationResult then(Task<TResult> task) throws Exception;
}
