/*
 * A single static lookup from Android key codes to HCLib key actions.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;

import com.jalrorel.sdk.HCLib;

/**
 * The key side of the MIDlet's view. getCanvasKey turns an Android key code into the key code
 * HCLib.keyEvent takes: one of HCLib.KEY_ACTION_*.
 */
public class MidletView {

	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private MidletView() {
	}

	/**
	 * The D-pad gives the four directions, its centre and Enter give FIRE, the soft keys give
	 * LSK/RSK and Back gives BACK. Any other key gives KEY_ACTION_NONE.
	 */
	public static int getCanvasKey(int androidKeyCode) {
		switch (androidKeyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return HCLib.KEY_ACTION_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return HCLib.KEY_ACTION_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return HCLib.KEY_ACTION_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return HCLib.KEY_ACTION_RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		// Three Android codes all map to FIRE, so keyboards and D-pads confirm the same way.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			return HCLib.KEY_ACTION_FIRE;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return HCLib.KEY_ACTION_LSK;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return HCLib.KEY_ACTION_RSK;
		case KeyEvent.KEYCODE_BACK:
			return HCLib.KEY_ACTION_BACK;
		default:
			// Unmapped keys give NONE rather than an error, so callers can pass every key through.
			return HCLib.KEY_ACTION_NONE;
		}
	}
}
