package com.mg.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.mg.engine.drivers.MG_ABSTRACT_ENGINE;
import com.mg.engine.drivers.MG_ABSTRACT_VIEW;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_SOUND_DRIVER;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.drivers.SoundManager;
import com.mg.engine.host.StandInGL10;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.engine.objects.MG_BUTTON;
import com.mg.engine.objects.MG_CONTAINER;
import com.mg.engine.objects.MG_OBJECT2D;
import com.mg.engine.objects.MG_TEXT;
import com.mg.engine.utility.MG_DATA_BUFFER;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the engine's loader, window manager, touch routing and message queue, through an
 * engine built fresh for each test (MG_ENGINE.init over a do-nothing view and the stand-in GL) and
 * driven frame by frame with MainLoop. No game is launched; the engine's statics are put back
 * afterwards.
 */
@RunWith(AcquireJavaxRunner.class)
public class EngineRulesTest {
	/**
	 * The classes whose statics are saved and restored around each test; a class missing here
	 * keeps whatever a test leaves in it.
	 */
	private static final Class<?>[] STATICS = {MG_ABSTRACT_ENGINE.class, MG_ENGINE.class, MG_DRAW_DRIVER.class,
			MG_SYSTEM.class, MG_SOUND_DRIVER.class, SoundManager.class, MG_SOUND.class, MG_LOADER.class, MG_RENDER.class};
	private final Map<Field, Object> saved = new HashMap<>();
	private final List<String> log = new ArrayList<>();
	private MG_ENGINE engine;
	private MG_UI ui;

	@Before
	public void engine() throws Exception {
		for (Class<?> c : STATICS) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					// Final statics are skipped because they cannot be set back. Only references
					// are saved, so changes inside an object a static points to are not undone.
					saved.put(f, f.get(null));
				}
			}
		}
		MG_SYSTEM.context = RuntimeEnvironment.getApplication();
		MG_DRAW_DRIVER.setGL(StandInGL10.create());
		// The proxy answers false for boolean methods, 1024 for int methods whose name holds
		// Width, 600 for Height, 0 for other int methods and null otherwise, giving the engine a
		// 1024x600 view that does nothing.
		MG_ABSTRACT_VIEW view = (MG_ABSTRACT_VIEW) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MG_ABSTRACT_VIEW.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false
						: m.getReturnType() != int.class ? null
						: m.getName().contains("Width") ? 1024 : m.getName().contains("Height") ? 600 : 0);
		engine = new MG_ENGINE(view);
		engine.init();
		// Set after init, so these values hold for every test whatever init left.
		MG_LOADER.needToLoadThai = false;
		MG_ENGINE.setEngineState(0);
		MG_ENGINE.setBlockInput(false);
		ui = MG_ENGINE.UI;
	}

	@After
	public void restore() throws Exception {
		for (Map.Entry<Field, Object> e : saved.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	@Test
	public void loaderReadsWindowsIntoTypedObjects() {
		// Window 90 has 4 objects in 5 slots and root children 0, 1, 2. Slot 0 is a text, slot 1 a
		// button, slot 2 a container whose one child is slot 4, slot 3 is empty, and slot 4 is an
		// animation at (5, 6) inside the container.
		Buf d = new Buf().win(90, 4, 5, 0, 1, 2);
		d.obj(3, 0, -3, 1, 10, 20, 200, 30).ints(0, 5, 0, 0, 0, 1, 0, 0);
		d.button(1, 100, 100, 10, 0);
		d.obj(0, 2, -3, 1, 300, 200, 400, 300).shorts(4).ints(0, 0, 0, 0);
		d.s(-1); // an empty slot
		d.obj(1, 4, 2, 1, 5, 6, 50, 50).s(-1).ints(0, 0, 0, 0, 0, 0, 0, 0);
		load(d, 1);
		assertTrue("load complete posted", has(queued(), 4));
		MG_OBJECT2D[] o = ui.getWindow(90).getObjects();
		assertTrue(o[0] instanceof MG_TEXT && o[1] instanceof MG_BUTTON && o[2] instanceof MG_CONTAINER
				&& o[4] instanceof MG_ANIMATION);
		assertNull(o[3]);
		for (int k : new int[] {0, 1, 2, 4}) {
			assertEquals(k, o[k].getID());
		}
		assertEquals(5, o[0].getParametrs(1));
		assertEquals(10, o[1].getParametrs(6));
		// -3 names the window's root container, which holds the children given to win.
		assertArrayEquals(new short[] {0, 1, 2}, ((MG_CONTAINER) ui.getWindow(90).GetObject(-3)).getChildrens());
		assertSame(o[4], ((MG_CONTAINER) o[2]).GetChildren(0));
		assertEquals(2, o[4].getParentID());
		// placed when the load completes, relative to the parent
		assertEquals(10, o[0].getDrawCx());
		assertEquals(20, o[0].getDrawCy());
		// A child's position adds its parent's: the container at (300, 200) plus (5, 6) gives
		// (305, 206). A root object keeps its own (10, 20).
		assertEquals(305, o[4].getDrawCx());
		assertEquals(206, o[4].getDrawCy());
	}

	@Test
	public void activeAndModalWindows() {
		W a = new W(1, "A");
		new W(2, "B");
		W m = new W(3, "M");
		W n = new W(4, "N");
		// StartOnce runs only on a window's first show. Switching closes the window being left,
		// and A's second show has no once.
		ui.setActiveWindow(1);
		ui.setActiveWindow(2);
		ui.setActiveWindow(1);
		assertEquals("[A.once, A.show, A.close, B.once, B.show, B.close, A.show]", log.toString());
		log.clear();
		// Opening a modal makes the active window lose focus. A second modal makes the first lose
		// focus and sits on top, while the active id stays 1.
		ui.setModalWindow(3);
		ui.setModalWindow(4);
		assertEquals(1, ui.getActiveWindow());
		MG_ENGINE.AddMessage(new int[] {9});
		// Key 19 reaches only the top modal, logged as N.key.
		engine.keyPressed(19);
		frame();
		assertTrue("messages go to the modal on top only", has(n.got, 9) && a.got.isEmpty() && m.got.isEmpty());
		assertTrue("only the top modal window runs", a.frames == 0 && n.frames == 1 && m.frames == 0);
		// Closing N with code 7 calls M's OnModalWinClose(4, 7) at once and queues {5, 4, 7}.
		// Closing M then does the same toward A with {5, 3, 2}. Both messages reach A, the active
		// window, on the next frame.
		ui.CloseModalWindow(7);
		assertEquals("the modal kept under comes back", 3, ui.getModalWindow());
		ui.CloseModalWindow(2);
		assertEquals(-1, ui.getModalWindow());
		assertEquals("[A.lost, M.once, M.modal, M.lost, N.once, N.modal, N.key, N.close, M.closed 4/7, M.close, A.closed 3/2]",
				log.toString());
		frame();
		assertTrue(has(a.got, 5, 4, 7) && has(a.got, 5, 3, 2));
	}

	@Test
	public void touchesReachButtonsAndLists() {
		// Window 91 holds a button at (100, 100), 120x40, with action 10, and a vertical list at
		// (0, 300), 400x200. The list's hidden element (slot 2, 100 high) holds a text.
		Buf d = new Buf().win(91, 4, 4, 0, 1);
		d.button(0, 100, 100, 10, 0);
		d.obj(0, 1, -3, 1, 0, 300, 400, 200).shorts(2).ints(0, 0, 0, MG_CONTAINER.LIST_VERTICAL);
		d.obj(0, 2, 1, 0, 0, 0, 400, 100).shorts(3).ints(); // the list's element, hidden
		d.obj(3, 3, 2, 1, 10, 10, 300, 30).ints(0, -1, 0, 0, 0, 0, 0, 0);
		d.win(92, 1, 1, 0).button(0, 500, 100, 7, 4); // action 7 closes the modal with code 4
		load(d, 2);
		ui.setActiveWindow(91);
		frame();
		// A tap inside the button gives a message starting 1, then the button id 0 and the window
		// id 91; a tap on empty space gives nothing.
		assertTrue(has(tap(160, 120), 1, 0, 91));
		assertTrue(tap(700, 400).isEmpty());
		ui.setModalWindow(92);
		assertTrue("the modal takes the touch", tap(160, 120).isEmpty());
		List<int[]> got = tap(560, 120);
		assertTrue(has(got, 1, 0, 92) && has(got, 5, 92, 4));
		assertEquals(-1, ui.getModalWindow());

		assertTrue(ui.getWindow(91).UseWindowList(1, 2, 0, 5));
		// A tap in the list's first 100-pixel row gives a message starting 4, 0, followed here by
		// y 350 and x 50.
		assertTrue(has(tap(50, 350), 4, 0, 350, 50));
		engine.pointerPressed(new int[][] {{50, 450, 0}}, 1);
		got = frame();
		engine.pointerDragged(new int[][] {{50, 350, 0}}, 1);
		got.addAll(frame());
		engine.pointerReleased(new int[][] {{50, 350, 0}}, 1);
		got.addAll(frame());
		assertFalse("a drag selects nothing", has(got, 4));
		assertTrue("the list settles", has(got, 3, 1));
		// The 100-pixel upward drag leaves offset -100. A tap at y 450 then lands in row (450 -
		// 300 + 100) / 100 = 2, as the next assertion expects.
		assertEquals(-100, ((MG_CONTAINER) ui.getWindow(91).GetObject(1)).getOffset());
		assertTrue(has(tap(50, 450), 4, 2));
	}

	@Test
	public void messageQueue() {
		W a = new W(1, "A");
		ui.setActiveWindow(1);
		// Twelve posts into a queue of MG_CONFIG.getMaxMessage() slots.
		for (int i = 0; i < 12; i++) {
			MG_ENGINE.AddMessage(new int[] {100 + i});
		}
		assertEquals("one slot stays free, the rest are dropped", MG_CONFIG.getMaxMessage() - 1, MG_ENGINE.MessagesCount);
		frame();
		assertEquals(MG_CONFIG.getMaxMessage() - 1, a.got.size());
		assertEquals(100, a.got.get(0)[0]);
		// Delivered in posting order: the ninth one handled is 108.
		assertEquals(108, a.got.get(8)[0]);
		// W.Process posts 200 on seeing 100. That post waits in the queue for the next frame
		// instead of joining the batch being processed.
		assertTrue("posted while processing: queued for the next frame", has(queued(), 200) && MG_ENGINE.MessagesCount == 1);
		a.got.clear();
		frame();
		assertEquals(1, a.got.size());
		assertEquals(200, a.got.get(0)[0]);
	}

	/**
	 * The timeout fails the test instead of hanging it if FormatText cannot make progress on the
	 * word.
	 */
	@Test(timeout = 10000)
	public void formatTextCutsAWordWiderThanTheLine() {
		// a font without glyphs measures every character 10 px, so not even one fits in 5
		List<?> lines = new MG_FONT((short) 0).FormatText("ab", 5, false, true);
		assertEquals(Arrays.asList("a", "b"), lines.subList(0, 2));
	}

	/** Hands the loader a buffer of window records and runs its steps from the windows to completion. */
	private static void load(Buf data, int windows) {
		MG_LOADER l = new MG_LOADER();
		l.dataBuffer = new MG_DATA_BUFFER(data.done());
		l.MenuCount = windows;
		l.StateLoad = MG_LOADER.STATE_LOAD_MENU;
		// Loding is called until StateLoad reaches 0, at most 20 times, and the assertion fails if
		// it never does.
		for (int i = 0; i < 20 && l.StateLoad != 0; i++) {
			l.Loding();
		}
		assertEquals(0, l.StateLoad);
	}

	/** One frame; returns what it posted. */
	private List<int[]> frame() {
		engine.MainLoop();
		return queued();
	}

	private static List<int[]> queued() {
		// Copies the first MessagesCount entries into a new list, which callers such as tap append
		// to.
		return new ArrayList<>(Arrays.asList(MG_ENGINE.Messages).subList(0, MG_ENGINE.MessagesCount));
	}

	private List<int[]> tap(int x, int y) {
		engine.pointerPressed(new int[][] {{x, y, 0}}, 1);
		List<int[]> got = frame();
		// Press and release each get a frame, and the messages of both are returned together.
		engine.pointerReleased(new int[][] {{x, y, 0}}, 1);
		got.addAll(frame());
		return got;
	}

	/** A message that starts with head is among msgs. */
	private static boolean has(List<int[]> msgs, int... head) {
		// Matches on a prefix: {1, 0, 91, 5} matches has(msgs, 1, 0, 91), and a message shorter
		// than head never matches.
		return msgs.stream().anyMatch(m -> m.length >= head.length && Arrays.equals(Arrays.copyOf(m, head.length), head));
	}

	/** A window that logs what the window manager calls on it. */
	private final class W extends MG_WINDOW {
		final String n;
		final List<int[]> got = new ArrayList<>();
		int frames;

		W(int id, String n) {
			super(id);
			this.n = n;
			// Registers itself with ui on construction, so creating a W is enough for
			// setActiveWindow and setModalWindow to find it.
			setScriptID(new int[] {-1});
			ui.AddWindow(id, this);
		}

		@Override
		public boolean StartOnce() {
			// log.add always returns true, so each callback both records its call and reports
			// success.
			return log.add(n + ".once");
		}

		@Override
		public boolean OnShow(boolean modal) {
			log.add(n + (modal ? ".modal" : ".show"));
			return super.OnShow(modal);
		}

		@Override
		public boolean OnClose() {
			return log.add(n + ".close");
		}

		@Override
		public boolean OnFocusLost() {
			return log.add(n + ".lost");
		}

		@Override
		public boolean OnModalWinClose(int id, int code) {
			return log.add(n + ".closed " + id + "/" + code);
		}

		@Override
		public boolean PerformKeyDown(int key) {
			return log.add(n + ".key");
		}

		@Override
		public boolean DoFrame() {
			frames++;
			return true;
		}

		@Override
		public boolean Process(int[][] msgs, int count) {
			for (int i = 0; i < count; i++) {
				got.add(msgs[i]);
				// Message 100 posts 200 while the batch is being processed; messageQueue uses this
				// to see where such posts go.
				if (msgs[i][0] == 100) {
					MG_ENGINE.AddMessage(new int[] {200});
				}
			}
			return true;
		}
	}

	/** Window records in the loader's format (little-endian MG_DATA_BUFFER). */
	private static final class Buf {
		/**
		 * 4096 bytes; writing past that throws BufferOverflowException.
		 */
		private final ByteBuffer out = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);

		Buf s(int... v) {
			for (int x : v) {
				out.putShort((short) x);
			}
			return this;
		}

		Buf b(int v) {
			out.put((byte) v);
			return this;
		}

		Buf shorts(int... v) {
			// A counted list: the count as a short, then the shorts. ints writes the same short
			// count, followed by 4-byte ints.
			return s(v.length).s(v);
		}

		Buf ints(int... v) {
			s(v.length);
			for (int x : v) {
				out.putInt(x);
			}
			return this;
		}

		/** Window id (level 1: a UI window) with objs objects in slots slots, script -1, root children. */
		Buf win(int id, int objs, int slots, int... root) {
			// Header shorts: id, level 1, object count, 1024, 600, slot count. Then a one-int list
			// holding the script -1, then the root children as a counted short list.
			return s(id, 1, objs, 1024, 600, slots).ints(-1).shorts(root);
		}

		/** The fields every object slot starts with (align 20: left, top). */
		Buf obj(int type, int id, int parent, int visible, int x, int y, int w, int h) {
			// type, id and parent as shorts; visible as a byte; x, y, w, h and two zero shorts;
			// then the align byte.
			return s(type, id, parent).b(visible).s(x, y, w, h, 0, 0).b(20);
		}

		/** A simple 120x40 button without sprite, with engine action and its argument, message length 3. */
		Buf button(int id, int x, int y, int action, int arg) {
			obj(2, id, -3, 1, x, y, 120, 40).s(-1, 0, 0);
			s(4).b(0).b(1).b(2).b(3).b(0); // StateFrame {0,1,2,3}, Type Simple
			shorts(0, 0, 120, 40).b(1).s(new int[11]);
			// Ten ints, with action seventh, message length 3 eighth and arg ninth; button(0, 500,
			// 100, 7, 4) puts 7 and 4 in those places.
			return ints(0, 0, 0, 0, -1, 0, action, 3, arg, 0);
		}

		byte[] done() {
			// Only the bytes written, up to the buffer's position, reach the loader.
			return Arrays.copyOf(out.array(), out.position());
		}
	}
}
