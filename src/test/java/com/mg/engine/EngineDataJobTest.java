/*
 * Launches the game to the map, then checks every sprite, font and text by index range, the value
 * table's size, and that each sound and music file opens as an asset. Each id under 100 that has
 * an overload window in MG_CONFIG must be the very window MG_ENGINE.UI holds. That window's .java
 * source under src/main/java is scanned with CAST, and slot resolves the slot each cast names. A
 * slot that is missing, null or of another type is collected, so a single assertion lists every
 * mismatch.
 */
package com.mg.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_SOUND_TRACK;
import com.mg.engine.drivers.MG_SYSTEM;
import com.mg.engine.objects.MG_OBJECT2D;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job: the engine loads the shipped data (ds.12, d.12, font.12, value.12, texts, sounds) on the way
 * to the map, and every window the game registers is loaded into its class with, slot by slot, the
 * object types its code casts: each "(MG_X) GetObject(k)" in the window's source, k a number or a
 * static int of the class.
 */
@RunWith(AcquireJavaxRunner.class)
public class EngineDataJobTest {
	/**
	 * Group 1 is the MG_ type and group 2 the slot. It matches "(MG_BUTTON) GetObject(3)",
	 * "(MG_TEXT)this.GetObject(0x1F)" and "(MG_X) FormThis.GetObject(SLOT)"; any other receiver,
	 * or an expression as the argument, is not matched.
	 */
	private static final Pattern CAST = Pattern.compile(
			"\\(\\s*(MG_[A-Z0-9_]+)\\s*\\)\\s*(?:this\\.|FormThis\\.)?GetObject\\s*\\(\\s*(0[xX][0-9A-Fa-f]+|\\d+|[A-Za-z_]\\w*)\\s*\\)");

	@Test
	public void shippedDataGivesEveryWindowItsObjects() throws Exception {
		GameHost host = GameHost.launch(null);
		assertTrue("map shown", host.until(() -> GameHost.activeWindow() == 0, 3000));
		for (int id = 0; id <= 312; id++) {
			assertNotNull("sprite " + id, MG_ENGINE.Render.GetSprite(id));
		}
		for (int id = 0; id <= 12; id++) {
			assertNotNull("font " + id, MG_ENGINE.Render.GetFont(id));
		}
		for (int i = 0; i <= 516; i++) {
			assertNotNull("text " + i, MG_ENGINE.getTexts(i));
		}
		assertTrue(MG_ENGINE.Value.length > 100);
		for (int id = 0; id <= 58; id++) {
			if (id < 40 || id >= 50) {
				// Ids 40 to 49 are skipped. Below 40 an id maps through HeshSoundID into Sounds;
				// from 50 up it maps through HeshMusicID into Musics.
				int[] hesh = id < 40 ? MG_SOUND.HeshSoundID : MG_SOUND.HeshMusicID;
				MG_SOUND_TRACK t = (id < 40 ? MG_SOUND.Sounds : MG_SOUND.Musics)[hesh[id]];
				// stored uncompressed, as SoundPool needs (not closed: Robolectric can't, on Java 17)
				assertNotNull(MG_SYSTEM.context.getAssets().openFd(MG_RM.delSlash(t.getFileName())));
			}
		}

		List<String> wrong = new ArrayList<>();
		for (int id = 0; id < 100; id++) {
			MG_WINDOW w = MG_CONFIG.GetOverloadWindow(id);
			if (w == null) {
				continue;
			}
			Class<?> c = w.getClass();
			assertEquals(c.getSimpleName() + " loaded from data", w, MG_ENGINE.UI.getWindow(id));
			// The path is relative to the working directory, so the test must run from the project
			// root.
			String src = new String(Files.readAllBytes(Paths.get("src/main/java", c.getName().replace('.', '/') + ".java")), "UTF-8");
			Matcher m = CAST.matcher(src);
			while (m.find()) {
				Integer k = slot(c, m.group(2));
				MG_OBJECT2D[] objs = w.getObjects();
				Class<?> type = Class.forName("com.mg.engine.objects." + m.group(1));
				// A cast whose slot cannot be resolved is ignored. Otherwise a slot past the
				// array, or an object that is null or of another type, is reported as class, slot
				// and type.
				if (k != null && (objs == null || k >= objs.length || !type.isInstance(objs[k]))) {
					wrong.add(c.getSimpleName() + " " + k + ":" + m.group(1));
				}
			}
		}
		assertEquals("slots without the type their window casts", "[]", wrong.toString());
	}

	/** The slot a cast names: a number, or a static int of the window class; null for anything else. */
	private static Integer slot(Class<?> c, String s) throws IllegalAccessException {
		if (Character.isDigit(s.charAt(0))) {
			// decode takes the decimal and 0x forms that CAST allows. A leading 0 makes it octal,
			// so 010 gives 8.
			return Integer.decode(s);
		}
		// Walks up the superclasses, so a constant declared in a base window class is found too;
		// the first field with the name wins.
		for (; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(s) && f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					return f.getInt(null);
				}
			}
		}
		return null;
	}
}
