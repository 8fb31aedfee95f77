package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.GameHost;
import com.mg.games.ourfarm.game.Play;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.notifications.MRGSNotificationCenter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job: a push message, handed on to MRGS, whose notification click brings the gift window on the map. */
@RunWith(AcquireJavaxRunner.class)
public class PushMessageJobTest {
	@Test
	public void pushReachesMrgsAndItsClickGivesTheGift() throws Exception {
		// First start: take the first gift, then leave the first level that opens by itself.
		GameHost host = Play.toMap();

		// Android starts the manifest service and hands it the message; it passes it on to MRGS's service.
		FCMMessageService fcm = Robolectric.buildService(FCMMessageService.class).create().get();
		fcm.onMessageReceived(new RemoteMessage(Map.of("gems", "30", "coins", "500")));
		Field f = FCMMessageService.class.getDeclaredField("messagingServices");
		f.setAccessible(true);
		assertSame("MRGS's service works in the service's context", fcm,
				((ContextWrapper) ((List<?>) f.get(fcm)).get(0)).getBaseContext());

		// MRGS shows it; the player taps the notification.
		MRGSMap payload = new MRGSMap();
		payload.put("gems", "30");
		payload.put("coins", "500");
		MRGSNotificationCenter.getInstance().getRemoteDelegate().clickOnNotification(0, "1", "gift", payload, false);
		assertTrue(host.until(() -> GameHost.modalWindow() == 42, 200));
		int gems = gameData.Game_VIPCOIN, money = gameData.money;
		host.tapObject(2);
		assertEquals(gems + 30, gameData.Game_VIPCOIN);
		assertEquals(money + 500, gameData.money);
	}
}
