/*
 * Runs the referrer path end to end. The test registers a store package, its referrer service and
 * the service's bind intent filter with Robolectric's package manager, and binds a Stub whose c
 * method returns a fixed referrer. Launching through GameHost lets the installreferrer client
 * connect and the game store the raw referrer. Frames then run until modal window 42 shows;
 * tapping its object 2 must add 250 gems and set Dadut to 0.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.mg.games.ourfarm.gameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Job: the install-referrer gift. The Play Store's referrer service is played by the host: the
 * store package is installed and its service answers the real installreferrer library's bind
 * with a referrer holding "fff250". On the first launch the game reads it, the map turns it into
 * the gift window, and taking the gift credits the 250 gems.
 */
@RunWith(AcquireJavaxRunner.class)
public class InstallReferrerGiftJobTest {
	@Test
	public void referrerFromTheStoreBecomesTheMapsGift() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = 80837300;
		shadowOf(app.getPackageManager()).installPackage(store);
		ComponentName service = new ComponentName(store.packageName,
				"com.google.android.finsky.externalreferrer.GetInstallReferrerService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
		ShadowApplication shadowApp = shadowOf(app);
		// With false, unbindService does not call onServiceDisconnected, so the client sees no
		// disconnect when it ends the connection.
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		shadowApp.setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
			@Override
			public Bundle c(Bundle request) {
				Bundle answer = new Bundle();
				answer.putString("install_referrer", "utm_source=gift&utm_campaign=fff250x");
				return answer;
			}
		});

		GameHost host = GameHost.launch(null);
		assertEquals("utm_source=gift&utm_campaign=fff250x",
				host.activity.getSharedPreferences("fiLa", 0).getString("Referrer", null));
		assertTrue(host.until(() -> GameHost.modalWindow() == 42, 3000));
		// Read just before the tap, so only the gift's credit is measured.
		int gems = gameData.Game_VIPCOIN;
		host.tapObject(2);
		assertEquals(gems + 250, gameData.Game_VIPCOIN);
		assertEquals("gift taken once", 0, host.activity.getSharedPreferences("fiLa", 0).getInt("Dadut", -1));
	}
}
