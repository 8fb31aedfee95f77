/*
 * Moves balloons upward one tick per next call and wraps each to below the bottom once it leaves
 * the top; info copies one out.
 */
package com.mg.games.ourfarm.game.farm;

/**
 * Victory balloons: count balloons rise through a w x h area from below and start again at the bottom.
 */
public class ballonsAnim {

	private int[][] ball;
	private int w, h;

	public ballonsAnim(int count, int w, int h) {
		this.w = w;
		this.h = h;
		ball = new int[count][];
		for (int i = 0; i < count; i++) {
			// {x, y, frame, speed}; the first ones start spread over the area height
			ball[i] = new int[]{Util.getRandom(w), h + Util.getRandom(h), Util.getRandom(4), 3 + Util.getRandom(5)};
		}
	}

	public void next() {
		for (int[] b : ball) {
			b[1] -= b[3];
			// At 80 pixels above the top it restarts 0..79 below the bottom, keeping frame and
			// speed.
			if (b[1] < -80) {
				b[0] = Util.getRandom(w);
				b[1] = h + Util.getRandom(80);
			}
		}
	}

	/** {x, y, frame} of balloon i. */
	public int[] info(int i) {
		return new int[]{ball[i][0], ball[i][1], ball[i][2]};
	}
}
