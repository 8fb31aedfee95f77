// Stand-in for Play Games (v1) Player (com.google.android.gms.games). No player is ever signed in, so none is made.
package com.google.android.gms.games;

/**
 * Declares none of Play Games' Player getters, such as getPlayerId.
 */
public interface Player {
}
