// Stand-in for Play Games (v1) AnnotatedData (com.google.android.gms.games): loaded data. The stand-in never loads
// any, so none is made.
package com.google.android.gms.games;

/**
 * An interface with no isStale(), unlike the Play Games class.
 */
public interface AnnotatedData<T> {
	T get();
}
