package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Rule: the gift number in an install referrer is the run of digits right after the first "fff". */
@RunWith(AcquireJavaxRunner.class)
public class ReferrerGiftRuleTest {
	private String referrer;

	@Test
	public void giftIsTheDigitsAfterTheFirstFff() {
		Application a = Robolectric.buildActivity(Application.class).get();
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
		Application.instance = a;
		try {
			String[] cases = { "c=fff75&fff9", "75", "c=fff&x=9", "0", "fff0", "0", "fff-5", "0", "c=ff9", "0",
					"fff99999999999", "0" };
			for (int i = 0; i < cases.length; i += 2) {
				referrer = cases[i];
				a.getSharedPreferences("fiLa", 0).edit().putInt("Dadut", -1).commit();
				a.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
				assertEquals(referrer, Integer.parseInt(cases[i + 1]), a.getSharedPreferences("fiLa", 0).getInt("Dadut", -1));
			}
			referrer = "fff40";
			a.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);
			assertEquals("only an OK answer is read", 0, a.getSharedPreferences("fiLa", 0).getInt("Dadut", -1));
		} finally {
			Application.instance = old;
		}
	}
}
