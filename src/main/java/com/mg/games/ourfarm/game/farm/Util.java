/*
 * Shared static helpers: thin forwards to engine and game utilities, plus integer maths for
 * timing, oscillation, straight-line motion and screen anchoring, a price string and the nine-part
 * dialog frame. None keeps state; DrawRamka only reads the frame sprite.
 */
package com.mg.games.ourfarm.game.farm;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.utility.Utility;
import com.mg.games.ourfarm.GameUtility;

/**
 * Small helpers shared by the game and the menus. getRandom, sqrt and slowEffect hand on to the engine's
 * Utility, getTime and addZero to GameUtility.
 */
public class Util {

	/** Sprite of the dialog frame drawn by DrawRamka: 9 frames, row by row (top, middle, bottom; left, centre, right). */
	public static final int RAMKA_SPRITE = 30;

	public static int getRandom(int n) {
		return Utility.getRandom(n);
	}

	public static int sqrt(int v) {
		return Utility.sqrt(v);
	}

	public static int slowEffect(int cur, int target, int step) {
		return Utility.slowEffect(cur, target, step);
	}

	/** "mm:ss" of a number of seconds. */
	public static String getTime(long seconds) {
		return GameUtility.getTime(seconds);
	}

	public static String addZero(long value, int digits) {
		return GameUtility.addZero(value, digits);
	}

	/** Units covered at ratePerSecond between two millisecond times. */
	public static int lengthStep(long from, long to, int ratePerSecond) {
		// The difference is multiplied as a long before dividing, so long spans don't overflow and
		// the result truncates: 1000 to 1500 ms at 60 per second gives 500*60/1000 = 30.
		return (int) ((to - from) * ratePerSecond / 1000);
	}

	/** Triangle wave: rises from 0 to amplitude over half a period and falls back over the other half. */
	public static int getCicle(int t, int amplitude, int period) {
		// A period of 0 or 1 would make half zero and divide by it, so it gives 0.
		if (period < 2) return 0;
		int half = period / 2;
		// floorMod keeps a negative t in range; an odd period drops its last tick, so 11 runs as
		// 10.
		int p = Math.floorMod(t, half * 2);
		// Period 10, amplitude 100: half is 5, t = 3 gives 100*3/5 = 60 rising, t = 7 gives
		// 100*(10-7)/5 = 60 falling.
		return p < half ? amplitude * p / half : amplitude * (half * 2 - p) / half;
	}

	/** Point at distance dist from (fromX,fromY) on the way to (toX,toY), the whole way being length long. */
	public static int[] getLinePos(int toX, int toY, int fromX, int fromY, int length, int dist) {
		// A zero or negative length, or a distance at or past the end, lands on the target.
		if (length <= 0 || dist >= length) return new int[]{toX, toY};
		// From (0,0) to (100,50) with length 100 and dist 40 gives (40,20).
		return new int[]{fromX + (toX - fromX) * dist / length, fromY + (toY - fromY) * dist / length};
	}

	/**
	 * Screen position of a w x h panel placed at (x,y) from the side the anchor names on a scrW x scrH screen.
	 * Anchor bits: 1 measures x from the right edge, 2 measures y from the bottom edge, 4 centres
	 * horizontally (x is then an offset), 8 centres vertically.
	 */
	public static int[] posAncor(int scrW, int scrH, int x, int y, int w, int h, int anchor) {
		int px = x, py = y;
		// An 800 wide screen, w 200, x 10 with bit 1 gives 800-200-10 = 590.
		if ((anchor & 1) != 0) px = scrW - w - x;
		// Centre bits are checked after edge bits, so with both set centring wins.
		if ((anchor & 4) != 0) px = (scrW - w) / 2 + x;
		if ((anchor & 2) != 0) py = scrH - h - y;
		if ((anchor & 8) != 0) py = (scrH - h) / 2 + y;
		return new int[]{px, py};
	}

	/**
	 * The store price in US dollars as a decimal string, for revenue reports. Only a price already in
	 * dollars can be given; there are no exchange rates here, so any other currency gives null and the
	 * caller keeps its own figure.
	 */
	public static String getPriceFromSpace(String currencyCode, String price) {
		if (currencyCode == null || price == null || !currencyCode.trim().equalsIgnoreCase("USD")) return null;
		try {
			// The price is printed the way Double prints it, so " 4.99 " gives "4.99" and "5"
			// gives "5.0"; text that is not a number gives null.
			return Double.toString(Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Draws a dialog frame at (x,y), 190 + 23*wSteps wide and 189 + 27*hSteps high: corners 95 wide (top
	 * row 96 high, bottom row 93 high), then tiles 23 wide and 27 high for the edges and the inside.
	 */
	public static void DrawRamka(int x, int y, int wSteps, int hSteps) {
		MG_SPRITE s = MG_ENGINE.Render.GetSprite(RAMKA_SPRITE);
		if (s == null) return;
		int[] rowY = {y, y + 96, y + 96 + 27 * hSteps};
		int[] rowN = {1, hSteps, 1};
		int[] colX = {x, x + 95, x + 95 + 23 * wSteps};
		int[] colN = {1, wSteps, 1};
		// Each of the nine parts repeats frame r*3+c; wSteps 2 and hSteps 1 give 190+46 = 236 wide
		// and 189+27 = 216 high, and zero for both leaves only the corners.
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				for (int j = 0; j < rowN[r]; j++)
					for (int i = 0; i < colN[c]; i++)
						s.Draw(colX[c] + i * 23, rowY[r] + j * 27, r * 3 + c);
	}
}
