/*
 * Calls Application's install-referrer and notification handlers directly with hand-made input and
 * checks what they store. The referrer test plugs in a fake InstallReferrerClient that returns the
 * current referrer field and sets the built Activity as the static Application.instance, putting
 * the old one back afterwards. The push test clicks the notification delegate twice and checks
 * Main's static gift counters, which it zeroes at the end.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.mg.games.ourfarm.Main;

import games.my.mrgs.MRGSMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Rules of the gifts that come from outside: the install referrer's number, a push's payload. */
@RunWith(AcquireJavaxRunner.class)
public class GiftRuleTest {
	private String referrer;

	/** The gift in an install referrer is the run of digits right after the first "fff". */
	@Test
	public void referrerGiftIsTheDigitsAfterTheFirstFff() {
		Application a = Robolectric.buildActivity(Application.class).get();
		// The fake reports ready and reads referrer at call time, so one client serves every case
		// by changing that field.
		a.mReferrerClient = new InstallReferrerClient() {
			public boolean isReady() { return true; }
			public void startConnection(InstallReferrerStateListener l) { }
			public void endConnection() { }
			public ReferrerDetails getInstallReferrer() {
				Bundle b = new Bundle();
				b.putString("install_referrer", referrer);
				return new ReferrerDetails(b);
			}
		};
		Application old = Application.instance;
		// Application.instance is static, so it is put back in finally even when an assertion
		// fails.
		Application.instance = a;
		try {
			// Referrers paired with the expected gift. The first fff wins, giving 75 rather than
			// 9. An fff followed by no digits, by 0, or by a minus sign gives 0, as do a plain ff
			// and 99999999999, which is larger than an int.
			String[] cases = { "c=fff75&fff9", "75", "c=fff&x=9", "0", "fff0", "0", "fff-5", "0", "c=ff9", "0",
					"fff99999999999", "0" };
			for (int i = 0; i < cases.length; i += 2) {
				referrer = cases[i];
				// Reset to -1 before each case, so a 0 afterwards shows the handler wrote 0 and
				// did not just leave the value alone.
				a.getSharedPreferences("fiLa", 0).edit().putInt("Dadut", -1).commit();
				a.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
				assertEquals(referrer, Integer.parseInt(cases[i + 1]), a.getSharedPreferences("fiLa", 0).getInt("Dadut", -1));
			}
			referrer = "fff40";
			// No reset here: the last case left 0, and a non-OK response must keep it instead of
			// reading fff40.
			a.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);
			assertEquals("only an OK answer is read", 0, a.getSharedPreferences("fiLa", 0).getInt("Dadut", -1));
		} finally {
			Application.instance = old;
		}
	}

	/** A push's gems and coins are taken only when positive; others leave a pending gift as it is. */
	@Test
	public void pushGiftTakesOnlyPositiveAmounts() {
		Application a = Robolectric.buildActivity(Application.class).get();
		MRGSMap payload = new MRGSMap();
		payload.put("gems", "40");
		try {
			a.notifyDelegate.clickOnNotification(0, "1", "", payload, false);
			payload.put("gems", "-3");
			payload.put("coins", "x");
			// The second click carries -3 gems and a coin amount that is not a number; neither may
			// replace the 40 gems or set any coins.
			a.notifyDelegate.clickOnNotification(0, "2", "", payload, false);
			assertEquals(40, Main.TJpushGems);
			assertEquals(0, Main.TJpushCoins);
		} finally {
			// Main's counters are static and would otherwise carry over into later tests in the
			// sandbox.
			Main.TJpushGems = 0;
			Main.TJpushCoins = 0;
		}
	}
}
