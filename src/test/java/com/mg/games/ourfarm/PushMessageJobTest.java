package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_FONT;
import com.mg.engine.objects.MG_TEXT;
import com.mg.games.ourfarm.game.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: a push message, handed on to MRGS, whose notification tap brings the gift window on the map.
 * With gems and coins both, the window draws the pair itself where its single amount (text 3, hidden) stands.
 */
@RunWith(AcquireJavaxRunner.class)
public class PushMessageJobTest {
	@Test
	public void pushShowsANotificationWhoseTapGivesTheGift() throws Exception {
		// First start: take the first gift, then leave the first level that opens by itself.
		GameHost host = Play.toMap();

		// Android starts the manifest service with the push; the player taps the notification it posts.
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "A gift")
				.putExtra("gems", "30").putExtra("coins", "500");
		// startCommand(0, 1) delivers the push intent as the system would, with flags 0 and start
		// id 1.
		Robolectric.buildService(FCMMessageService.class, push).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) takes the push's notification as the first one posted; send() fires its content
		// intent, as a tap does.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();

		assertTrue(host.until(() -> GameHost.modalWindow() == 42, 200));
		MG_TEXT single = (MG_TEXT) GameHost.topWindow().GetObject(3);
		// Kept so it can be put back after the frame, since the render keeps fonts by id for all
		// later drawing.
		MG_FONT font = MG_ENGINE.Render.GetFont(single.GetFontID());
		List<String> drawn = new ArrayList<>();
		MG_ENGINE.Render.SetFont(new MG_FONT((short) 0) {
			@Override
			public void RenderText(String s, int x, int y, int w, int h, boolean clip, int align, int distance, boolean bold, int thai, int rgba) {
				// Only lines carrying the amounts are kept, with y taken relative to the hidden
				// text's centre, so the check does not depend on screen size.
				if (s.contains("30") || s.contains("500")) drawn.add(s + " at " + (y - single.getDrawCy()));
			}
		}, single.GetFontID());
		host.frame();
		MG_ENGINE.Render.SetFont(font, single.GetFontID());
		assertEquals("[~ 500 at -13, § 30 at 13]", drawn.toString());
		int gems = gameData.Game_VIPCOIN, money = gameData.money;
		// Object 2 takes the gift, and both amounts are added to the totals read just before.
		host.tapObject(2);
		assertEquals(gems + 30, gameData.Game_VIPCOIN);
		assertEquals(money + 500, gameData.money);
	}
}
