package com.jalrorel.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.drivers.GLGameView;
import com.mg.engine.drivers.MG_HCVIEW;
import com.mg.engine.drivers.MG_RENDERER;
import com.mg.engine.host.StandInGL10;
import com.mg.games.ourfarm.buttonUI;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.GameMenu;
import com.mg.games.ourfarm.game.farm.Game;
import com.mg.games.ourfarm.game.farm.level;
import com.mg.games.ourfarm.menu.MenuMapsMain;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run under Robolectric: it launches the Activity as Android would, and, as
 * the GL thread would, calls the renderer that the game handed its GLGameView, frame by frame,
 * with a stand-in GL10. Touches and keys go in through the Activity, as from the screen. It
 * creates none of the game's classes itself.
 */
public final class GameHost {
	public static final int WIDTH = 1024;
	public static final int HEIGHT = 600;

	public final ActivityController<Application> controller;
	public final Application activity;
	public final GL10 gl = StandInGL10.create();
	private MG_RENDERER renderer;
	private PrintStream log;
	private String lastState = "";

	private GameHost(PrintStream log) {
		this.log = log;
		controller = Robolectric.buildActivity(Application.class).setup();
		activity = controller.get();
		// Drained before MG_HCVIEW.gameView is read, so anything setup queued on the main thread
		// has run first.
		idle();
		renderer = rendererOf(MG_HCVIEW.gameView);
		// Created, then sized, in the order a GL surface gives them, with WIDTH x HEIGHT as the
		// screen. No frame is drawn before both calls.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
	}

	/** Launches the Activity and gives the renderer its surface; log may be null. */
	public static GameHost launch(PrintStream log) {
		return new GameHost(log);
	}

	private static MG_RENDERER rendererOf(GLGameView view) {
		try {
			// GLGameView keeps its renderer in a private field. The host reads that field instead
			// of running a GL thread, so a renamed field fails here with IllegalStateException.
			Field f = GLGameView.class.getDeclaredField("renderer");
			f.setAccessible(true);
			return (MG_RENDERER) f.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what the main thread has queued. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame, as the GL thread draws it. */
	public void frame() {
		// Draws first, then drains the looper, so messages the frame posted are handled before
		// report reads the state and before the next frame.
		renderer.onDrawFrame(gl);
		idle();
		report();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Draws frames until the condition holds; false when it did not within max frames. */
	public boolean until(BooleanSupplier condition, int max) {
		// Checked before each frame, so a condition that already holds costs no frame. After max
		// frames it is checked once more, so the last frame's effect still counts; with max 0 it
		// is checked just once.
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			frame();
		}
		return condition.getAsBoolean();
	}

	/** Draws frames until the map (window 0) is shown with nothing over it. */
	public boolean toMap(int max) {
		return until(() -> activeWindow() == 0 && modalWindow() == -1, max);
	}

	public void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event whose downTime and eventTime are both now, with meta state 0. It
		// is recycled straight after the synchronous dispatch.
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A tap at screen point (x, y): down, a few frames, up, a few frames. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The frames between down and up let the game handle the press in its own frames before
		// the release arrives.
		frames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	/** A key pressed and released, e.g. KeyEvent.KEYCODE_BACK. */
	public void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(2);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(3);
	}

	/** Screen point {x, y} at the middle of object id of the window on top (a button's active area). */
	public static int[] centre(int id) {
		// topWindow() or GetObject can give null, and then the call on o throws
		// NullPointerException.
		MG_OBJECT2D o = topWindow().GetObject(id);
		if (o instanceof MG_BUTTON) {
			try {
				Field f = MG_BUTTON.class.getDeclaredField("ActiveArea");
				f.setAccessible(true);
				short[] a = (short[]) f.get(o);
				if (a != null) {
					// The active area is offset from the draw position and its middle is taken:
					// drawn at (100, 50) with area {10, 5, 80, 30}, the point is (100+10+40,
					// 50+5+15) = (150, 70).
					return new int[] { o.getDrawCx() + a[0] + a[2] / 2, o.getDrawCy() + a[1] + a[3] / 2 };
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Without an active area, the middle of the drawn box is used: drawn at (10, 20) and
		// 200x30 gives (110, 35).
		return new int[] { o.getDrawCx() + o.getWidth() / 2, o.getDrawCy() + o.getHeight() / 2 };
	}

	/** Taps object id of the window on top, where it is drawn. */
	public void tapObject(int id) {
		int[] p = centre(id);
		tap(p[0], p[1]);
	}

	/** Taps the map's HUD or level button whose command id is id (MenuMapsMain's buttonUI). */
	public void tapMapButton(int id) {
		buttonUI[] buttons;
		try {
			Field f = MenuMapsMain.class.getDeclaredField("button");
			f.setAccessible(true);
			// The buttons are a private field of MenuMapsMain and are read from window 0, so the
			// map must be that window's object.
			buttons = (buttonUI[]) f.get(MG_ENGINE.UI.getWindow(0));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (buttonUI b : buttons) {
			if (b != null && b.id == id) {
				// info() is used as {x, y, width, height} and the tap goes to its middle. Null
				// entries are skipped, and an id matching no button ends in the exception below.
				int[] i = b.info();
				tap(i[0] + i[2] / 2, i[1] + i[3] / 2);
				return;
			}
		}
		throw new IllegalArgumentException("no map button " + id);
	}

	public static int activeWindow() {
		return MG_ENGINE.UI == null ? -1 : MG_ENGINE.UI.getActiveWindow();
	}

	public static int modalWindow() {
		return MG_ENGINE.UI == null ? -1 : MG_ENGINE.UI.getModalWindow();
	}

	/** The window on top, modal or active, or null. */
	public static MG_WINDOW topWindow() {
		if (MG_ENGINE.UI == null) {
			return null;
		}
		// A modal window covers the active one, so it wins when both exist; null means neither is
		// set.
		int id = modalWindow() != -1 ? modalWindow() : activeWindow();
		return id == -1 ? null : MG_ENGINE.UI.getWindow(id);
	}

	/** What the screen holds: windows by class and id, money and gems, level and mode. */
	public static String state() {
		StringBuilder b = new StringBuilder();
		b.append("active=").append(windowName(activeWindow()));
		b.append(" modal=").append(windowName(modalWindow()));
		b.append(" money=").append(gameData.money).append(" gems=").append(gameData.Game_VIPCOIN);
		GameMenu menu = MG_ENGINE.UI == null ? null : (GameMenu) MG_ENGINE.UI.getWindow(GameMenu.winID);
		// Level and mode are added only while the game window is active with a running game.
		// levelIndex is shown counting from 1, so farm 2 with index 0 reads level=2.1.
		if (activeWindow() == GameMenu.winID && menu != null && menu.game != null) {
			b.append(" level=").append(level.farmIndex).append('.').append(level.levelIndex + 1);
			b.append(" mode=").append(Game.mode);
		}
		return b.toString();
	}

	private static String windowName(int id) {
		if (id == -1 || MG_ENGINE.UI == null) {
			return "-";
		}
		MG_WINDOW w = MG_ENGINE.UI.getWindow(id);
		return (w == null ? "?" : w.getClass().getSimpleName()) + "(" + id + ")";
	}

	private void report() {
		if (log == null) {
			return;
		}
		String s = state();
		// Prints only on a change, so a long run of frames logs each screen once rather than every
		// frame.
		if (!s.equals(lastState)) {
			log.println(s);
			lastState = s;
		}
	}

	/**
	 * Plays a list of steps separated by ';': "tap X Y", "down X Y", "move X Y", "up X Y",
	 * "back", "key CODE", "wait N" (N frames), "obj ID" (tap object ID of the window on top),
	 * "mapbutton ID" (tap the map's button with command ID), "map" (wait for the map, at most 3000
	 * frames).
	 */
	public void play(String steps) {
		// An empty piece, such as the one after a trailing ';' or an empty script, splits to one
		// empty word and is skipped. A step missing its numbers throws
		// ArrayIndexOutOfBoundsException, and a word that is not a number throws
		// NumberFormatException.
		for (String step : steps.split(";")) {
			String[] p = step.trim().split("\\s+");
			if (p[0].isEmpty()) {
				continue;
			}
			if (log != null) {
				log.println("> " + step.trim());
			}
			switch (p[0]) {
			case "tap":
				tap(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
				break;
			case "down":
				// Unlike tap, a raw down, move or up gives two frames and no automatic release, so
				// drags are built step by step, as in "down 50 450; move 50 350; up 50 350".
				touch(MotionEvent.ACTION_DOWN, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
				frames(2);
				break;
			case "move":
				touch(MotionEvent.ACTION_MOVE, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
				frames(2);
				break;
			case "up":
				touch(MotionEvent.ACTION_UP, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
				frames(2);
				break;
			case "back":
				key(KeyEvent.KEYCODE_BACK);
				break;
			case "key":
				key(Integer.parseInt(p[1]));
				break;
			case "wait":
				frames(Integer.parseInt(p[1]));
				break;
			case "obj":
				tapObject(Integer.parseInt(p[1]));
				break;
			case "mapbutton":
				tapMapButton(Integer.parseInt(p[1]));
				break;
			case "map":
				// toMap's result is dropped, so the script goes on even if the map did not show
				// within 3000 frames.
				toMap(3000);
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}
	}
}
