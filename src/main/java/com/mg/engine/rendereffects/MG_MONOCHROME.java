/*
 * Gray effect whose Animate moves CurrentGray toward GrayTo by GrayStep on each call. SetAction
 * picks GrayMax or GrayMin as the target and, unlike the base class, leaves the completion flags
 * untouched.
 */
package com.mg.engine.rendereffects;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;

public class MG_MONOCHROME extends MG_EFFECT {

	int GrayTo, CurrentGray;
	int GrayMin, GrayMax;
	int GrayStep;
	int GrayIncrement;

	MG_TEXTURE texture;

	public MG_MONOCHROME(int min, int max, int step) {
		CurrentGray = 0;
		GrayTo = 0;
		GrayMin = min;
		GrayMax = max;
		GrayStep = step;
	}

	public boolean SetAction(int dir) {
		GrayIncrement = 0;
		if (dir >= 0)
			GrayTo = GrayMax;
		else
			GrayTo = GrayMin;

		return true;
	}

	public boolean Draw() {
		return true;
	}

	/**
	 * Moves color_org toward color_to_grey by CurrentGray without passing it: 200 toward 128 with
	 * CurrentGray 30 gives 170, and with CurrentGray 100 gives 128.
	 */
	private int ColorToGrey(int color_to_grey, int color_org) {
		if (color_org > color_to_grey) {
			color_org -= CurrentGray;
			if (color_org < color_to_grey)
				return color_to_grey;
		} else if (color_org < color_to_grey) {
			color_org += CurrentGray;
			if (color_org > color_to_grey)
				return color_to_grey;
		}
		return color_org;

	}

	public boolean Animate() {
		try {
			if (CurrentGray > GrayTo) {
				CurrentGray -= GrayStep;
			} else if (CurrentGray < GrayTo) {
				CurrentGray += GrayStep;
			}
			return true;
		} catch (Exception e) {
			MG_LOG.Print("MG_MONOCHROME: Animate: Error: " + e.getMessage());
			return false;
		}
	}
}
