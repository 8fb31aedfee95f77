/*
 * Callback through which a won level reports its result array.
 */
package com.mg.games.ourfarm.game.farm;

/**
 * Told by Game when a level is won. levelResult is {farm, level, stars 1..3, seconds, coins}.
 */
public interface GameListener {
	void onLevelComplete(int[] levelResult);
}
