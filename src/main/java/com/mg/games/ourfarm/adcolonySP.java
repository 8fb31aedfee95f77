package com.mg.games.ourfarm;

/**
 * The game's AdColony video state, read by MenuMoneyBox. AdColony is not part of this build, so
 * no video is ever available.
 */
public class adcolonySP {

	/** 1 while an AdColony video is available, 0 otherwise. */
	public static int mode = 0;
}
