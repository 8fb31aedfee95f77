package com.mg.games.ourfarm;

/**
 * Text drawing helper of the older windows (MenuNeedVIPpur, MenuSOF_SP).
 */
public class d_2 {

	/** Same as GameConfig.drawText: text in font fontId at (x, y). */
	public static void drawText(String text, int fontId, int x, int y) {
		GameConfig.drawText(text, fontId, x, y);
	}
}
