// Stand-in for Play services' Result (com.google.android.gms.common.api): the result type of a call.
package com.google.android.gms.common.api;

/**
 * Declares no getStatus(), which Play services' Result requires.
 */
public interface Result {
}
