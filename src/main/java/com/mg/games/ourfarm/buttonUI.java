/*
 * Holds one map-screen button's rectangle, state and alpha, and steps its fade only when asked:
 * nothing moves on its own, and each info() call both advances a running fade and returns the
 * snapshot the caller draws. setVisible starts a fade, forceSetVisible jumps straight to the end
 * state, and test and testMove give the caller hit testing by overlap with a touch rectangle.
 */
package com.mg.games.ourfarm;

/**
 * A button of the map screen (MenuMapsMain): HUD buttons, level buttons and VIP buttons. It holds
 * its place, its state and a fade; MenuMapsMain draws it from info() and hit-tests it.
 */
public class buttonUI
{
	/** Alpha change per info() call while fading; info() is called once a frame. */
	private static final int FADE_STEP = 25;

	/** Command id. */
	public int id;
	/** Drawing order (MenuMapsMain.sortButtonZ). */
	public int z;
	/** 0 push, 1 toggle, 2 language. */
	public int type;
	/** 0 normal, 1 pressed or on, 2 locked; the language index for type 2. */
	public int val;
	/** Timer shown on the button, ms; 0 for none. */
	public int time;
	/** 1 while shown, including a fade out in progress. */
	public int isVisible;
	/** Alpha, 0..255. */
	public int transparent;

	/**
	 * Screen rectangle used by test(); it changes only through setPos, setPosY and reSetButtonUI.
	 */
	private int x, y, w, h;
	/** 0 for HUD buttons, 100 for level and VIP buttons. */
	private int flag;
	/** Index into MenuMapsMain.buttonAnim. */
	private int disp;
	/** Picture variant (VIP type, or 1 for the second frame set). */
	private int variant;
	/** 0 stable, 1 fading in, -1 fading out. */
	private int fading;

	public buttonUI(int id, int z, int x, int y, int w, int h, int flag, int disp, int val, int variant)
	{
		this.id = id;
		this.z = z;
		this.type = z;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.flag = flag;
		this.disp = disp;
		this.val = val;
		this.variant = variant;
		this.time = 0;
		this.isVisible = 1;
		this.transparent = 255;
		this.fading = 0;
	}

	/**
	 * {x, y, w, h, disp, id, type, flag, val, isVisible, fading, transparent, variant, time}.
	 * A running fade moves one step per call.
	 */
	public int[] info()
	{
		// A fade in from 0 takes 11 calls: 25, 50 ... 250, then 275 is clamped to 255 and the fade
		// stops.
		if (fading > 0) {
			transparent += FADE_STEP;
			if (transparent >= 255) {
				transparent = 255;
				fading = 0;
			}
		} else if (fading < 0) {
			transparent -= FADE_STEP;
			if (transparent <= 0) {
				transparent = 0;
				fading = 0;
				// isVisible drops only once alpha reaches 0, so a button that is fading out still
				// passes test().
				isVisible = 0;
			}
		}
		return new int[] { x, y, w, h, disp, id, type, flag, val, isVisible, fading, transparent, variant, time };
	}

	/** Overlap area of the rect {x, y, w, h} with the button; 0 when hidden or apart. */
	public int test(int[] rect)
	{
		if (isVisible != 1)
			return 0;
		// Overlap on each axis is the nearer right edge minus the farther left edge; e.g. button x
		// 100 w 50 and rect x 130 w 40 give min(150, 170) - max(100, 130) = 20.
		int ow = Math.min(x + w, rect[0] + rect[2]) - Math.max(x, rect[0]);
		int oh = Math.min(y + h, rect[1] + rect[3]) - Math.max(y, rect[1]);
		if (ow <= 0 || oh <= 0)
			return 0;
		return ow * oh;
	}

	/** While dragging: a push button shows pressed only while the rect is over it. */
	public void testMove(int[] rect)
	{
		// Toggle and language buttons, and a locked push button (val 2), keep their val while
		// dragging.
		if (type != 0 || val == 2)
			return;
		val = test(rect) > 0 ? 1 : 0;
	}

	/** Fades the button in (1) or out (0). */
	public void setVisible(int v)
	{
		if (v == 1) {
			if (isVisible != 1) {
				isVisible = 1;
				transparent = 0;
			}
			// A button already at full alpha gets no fade; one that was hidden restarts from alpha
			// 0.
			fading = transparent < 255 ? 1 : 0;
		} else {
			if (isVisible == 1)
				fading = -1;
		}
	}

	/** Shows (1) or hides (0) the button at once. */
	public void forceSetVisible(int v)
	{
		isVisible = v == 1 ? 1 : 0;
		transparent = v == 1 ? 255 : 0;
		fading = 0;
	}

	public void setPos(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setPosY(int y)
	{
		this.y = y;
	}

	/** New size after the button's picture changed. */
	public void reSetButtonUI(int w, int h)
	{
		this.w = w;
		this.h = h;
	}
}
