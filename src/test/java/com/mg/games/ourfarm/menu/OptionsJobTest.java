/*
 * Toggles music and sound from map buttons, switches the language in MenuOptions and sends a promo
 * code through an AlertDialog reached with Robolectric shadows. Engine state is checked after each
 * step. The saved config file is checked after the toggles and after the language change, so a
 * step that changes state without saving fails the array comparison.
 */
package com.mg.games.ourfarm.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.objects.MG_ANIMATION;
import com.mg.games.ourfarm.gameData;
import com.mg.games.ourfarm.game.Play;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: the options. Music and sound toggles on the map, the language in the options window, the promo code. */
@RunWith(AcquireJavaxRunner.class)
public class OptionsJobTest {
	/** The stored config (gameData.saveConfig): language, sound, music. */
	private static int[] config(GameHost host) throws Exception {
		// The whole mgffcfg file is read from the app's files dir and treated as little-endian
		// ints. For example, bytes 01 00 00 00 followed by eight zero bytes give {1, 0, 0}.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(host.activity.getFilesDir(), "mgffcfg").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Each getInt advances the buffer's position, so the three calls read bytes 0-3, 4-7 and
		// 8-11. A file shorter than 12 bytes throws BufferUnderflowException.
		return new int[] { b.getInt(), b.getInt(), b.getInt() };
	}

	@Test
	public void soundMusicLanguageAndPromoCode() throws Exception {
		GameHost host = Play.toMap();
		// Both start enabled, so each toggle below can be seen turning exactly one of them off.
		assertTrue(MG_ENGINE.Sound.isEnableMusic() && MG_ENGINE.Sound.isEnableSound());
		host.tapMapButton(1);
		// Buttons 10 and 11 are tapped only after button 1 and 20 frames. The asserts show that 10
		// switches music and 11 switches sound.
		host.frames(20);
		host.tapMapButton(10);
		assertFalse("music off", MG_ENGINE.Sound.isEnableMusic());
		assertTrue(MG_ENGINE.Sound.isEnableSound());
		host.tapMapButton(11);
		assertFalse("sound off", MG_ENGINE.Sound.isEnableSound());
		// Language 1 is unchanged, and sound and music are both saved as 0.
		assertArrayEquals("saved", new int[] { 1, 0, 0 }, config(host));

		host.tapMapButton(16);
		assertTrue(host.until(() -> GameHost.modalWindow() == MenuOptions.WinID, 100));
		// Text 22 is read before the switch so the new language shows up as a different string for
		// the same id.
		String quit = MG_ENGINE.getTexts(22);
		host.tapObject(3);
		assertEquals("English, then Polish", 2, MG_ENGINE.getLanguage());
		assertNotEquals("the texts are Polish now", quit, MG_ENGINE.getTexts(22));
		assertEquals("Polish flag", 6, ((MG_ANIMATION) GameHost.topWindow().GetObject(2)).getFrame());
		// The language change is saved at once: the first int goes from 1 to 2 while the toggles
		// stay 0.
		assertArrayEquals(new int[] { 2, 0, 0 }, config(host));

		// Promo code: the window closes at once and the game goes on while the form waits for the player.
		int money = gameData.money, gems = gameData.Game_VIPCOIN;
		host.tapObject(12);
		// Robolectric's getLatestAlertDialog is null until some dialog has been shown, so this
		// waits for both the window to close and the form to appear.
		assertTrue(host.until(() -> GameHost.modalWindow() == -1 && ShadowAlertDialog.getLatestAlertDialog() != null, 100));
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		host.frames(20);
		((EditText) ((LinearLayout) shadowOf(form).getView()).getChildAt(0)).setText("ABCD-EFGH-IJK");
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The 100 frames give the code's request time to fail before the balances are compared.
		host.frames(100);
		assertFalse(form.isShowing());
		assertEquals("no server, no bonus", money, gameData.money);
		assertEquals(gems, gameData.Game_VIPCOIN);
		assertEquals(-1, GameHost.modalWindow());
	}
}
