/*
 * Checks the platform layer's storage and lifecycle rules under Robolectric, with a Robolectric
 * Activity set as AppCtrl.context before the layer is touched. A profile is saved through
 * ProfileManager into a RecordStore, then read back by a second init. Global properties are
 * written and the layer destroyed; its in-memory properties and start flag are reset by hand to
 * stand for a new process, and a second HCLib.init must read the properties back from storage.
 * AppCtrl's Activity must pass activity results and pause/resume events to the AndroidUtils
 * listeners in the order they happen.
 */
package com.jalrorel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.android.Application;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.AndroidUtils;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Rules of the platform layer: profiles, global properties, settings, the Activity's controller. */
@RunWith(AcquireJavaxRunner.class)
@Config(instrumentedPackages = "com.jalrorel.sdk.own_sandbox.") // no such package: HCLib starts once a process, so this class gets a sandbox of its own
public class PlatformLayerTest {
	/** A game's profile that keeps one number; onLoad notes what it was handed. */
	public static class Kept extends YourCraftProfile {
		/**
		 * value is the one number the profile stores. handed stays -1 until onLoad runs, so it
		 * tells a fresh profile from a loaded one, and after loading it holds how many bytes were
		 * available.
		 */
		int value, handed = -1;
		boolean activated;

		@Override
		protected void onActivate() {
			activated = true;
		}

		@Override
		protected void onSave(DataOutputStreamEx out) throws IOException {
			out.writeInt(value);
		}

		@Override
		protected void onLoad(DataInputStreamEx in, int version) throws IOException {
			// Read before readInt, so it counts every byte passed in rather than what is left
			// after the value.
			handed = in.available();
			value = in.readInt();
		}

		@Override
		protected void onReceiveBonuses(Hashtable bonuses) {
		}

		@Override
		protected void onPurchaseStateChanged(int id, int count, int state, int growSense) {
		}

		@Override
		protected boolean canApplyProduct(int productId) {
			return false;
		}
	}

	/**
	 * Every test calls this before it touches the layer, so a context is in place before any init
	 * runs.
	 */
	private static void activity() {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void profileSavedAndLoadedThroughRecordStore() throws Exception {
		activity();
		// With nothing stored yet, init creates and activates a Kept without calling onLoad, which
		// is why handed is still -1 below.
		ProfileManager.init(Kept.class);
		Kept first = (Kept) ProfileManager.getActiveProfile();
		assertTrue("a first run makes one and activates it", first.activated);
		assertEquals(-1, first.handed);
		first.value = 42;
		// No other call here can write the profile, so this call with true must be what stores it;
		// value is set to 42 first so that this write carries it, as the reload below proves.
		first.setPermanentProperty("nick", "Ann", true);
		// With createIfNecessary false, MIDP's openRecordStore fails on a missing store, so
		// reaching getNumRecords already proves the profile's store was written.
		RecordStore rs = RecordStore.openRecordStore(LocalProfile.getRSName(first.getProfileRMSID()), false);
		assertEquals("one record", 1, rs.getNumRecords());
		rs.closeRecordStore();

		// A second init stands for the next start: it must build a new instance and fill it from
		// the store rather than reuse the first.
		ProfileManager.init(Kept.class);
		Kept again = (Kept) ProfileManager.getActiveProfile();
		assertNotSame(first, again);
		assertTrue(again.activated);
		assertEquals(42, again.value);
		assertEquals("onLoad gets exactly what onSave wrote", 4, again.handed);
		assertEquals("Ann", again.getPermanentProperty("nick"));
		assertEquals(first.getProfileName(), again.getProfileName());
	}

	@Test
	public void globalPropertiesSurviveARestartOfTheLayer() throws Exception {
		activity();
		// Constructed and not kept, before each init.
		new HCMIDlet() {
		};
		HCLib.init(1024, 600, "EN", false, 0, 0, 0, Kept.class);
		assertTrue(HCLib.isFirstAppLaunch());
		assertTrue(ProfileManager.getActiveProfile() instanceof Kept);
		HCLib.setGlobalProperty("rule", 7);
		HCLib.setGlobalProperty("name", "Ann");
		HCLib.destroy();

		// A new process: HCLib's once-only start flag and its properties in memory begin afresh.
		HCLib.clearGlobalProperties();
		Field inited = HCLib.class.getDeclaredField("bInited");
		inited.setAccessible(true);
		inited.setBoolean(null, false);
		new HCMIDlet() {
		};
		HCLib.init(1024, 600, "EN", false, 0, 0, 0, Kept.class);
		// Memory was cleared above, so both values can only come from what the first run stored;
		// each is read with a default of its own type.
		assertEquals(7, HCLib.getGlobalProperty("rule", 0));
		assertEquals("Ann", HCLib.getGlobalProperty("name", ""));
		assertFalse(HCLib.isFirstAppLaunch());
	}

	@Test
	public void appCtrlHandsResultsAndPauseResumeToTheListeners() {
		List<String> got = new ArrayList<>();
		// Registered before the Activity exists, and got is cleared after setup, so only the
		// events caused below are compared.
		AndroidUtils.addActivityResultListener((request, result, data) -> got.add("result " + request + " " + result + " " + data.getAction()));
		AndroidUtils.addActivityStatusListener(event -> got.add("event " + event));
		ActivityController<Application> app = Robolectric.buildActivity(Application.class).setup();
		assertSame(app.get(), AppCtrl.context);
		got.clear();
		shadowOf(app.get()).callOnActivityResult(9001, Activity.RESULT_OK, new Intent("sign-in"));
		app.pause();
		app.resume();
		// RESULT_OK shows as -1 in the string; pause is expected to arrive as event 2 and resume
		// as event 3, in that order.
		assertEquals(List.of("result 9001 -1 sign-in", "event 2", "event 3"), got);
	}
}
