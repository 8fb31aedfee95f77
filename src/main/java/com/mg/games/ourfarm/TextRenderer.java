/*
 * Forwards text drawing unchanged to GameConfig.drawText, so callers can draw text without naming
 * GameConfig.
 */
package com.mg.games.ourfarm;

/**
 * Text drawing helper used by MenuOurFarm.
 */
public class TextRenderer {

	/** Same as GameConfig.drawText: text in font fontId at (x, y). */
	public static void drawText(String text, int fontId, int x, int y) {
		GameConfig.drawText(text, fontId, x, y);
	}
}
