/*
 * Exercises Main's store statics: the product sku table, the prices held in Main.detailki, and the
 * sale windows that processSaleTime opens from start and end dates in the server parameters. It
 * also checks that consent lets the loader go on and creates the ad object only once. The server
 * parameters sit in a private static map of Strings, reached by reflection. After each test,
 * forget() empties both maps and reruns processSaleTime, so no price or sale carries into the next
 * test.
 */
package com.mg.games.ourfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalrorel.sdk.Strings;
import com.jalrorel.sdk.android.AcquireJavaxRunner;
import com.jalrorel.sdk.android.Application;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The rules of Main's statics that the shop windows rest on. */
@RunWith(AcquireJavaxRunner.class)
public class MainRulesTest {
	/**
	 * The products of the SALE50 set: the sale opens only when every one of them has a price, as
	 * the test shows by leaving out the first.
	 */
	private static final int[] SALE50 = { 68, 70, 72, 74, 76, 78, 80, 82 };

	@After
	public void forget() throws Exception {
		Main.detailki.clear();
		server().clear();
		// Runs again with both maps empty, so SALE50 and the other sale flags are cleared from the
		// statics too.
		Main.processSaleTime();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> server() throws Exception {
		// The map is private, so reflection is the only way here to put sale dates in without a
		// server.
		Field f = Strings.class.getDeclaredField("serverParams");
		f.setAccessible(true);
		return (Map<String, String>) f.get(null);
	}

	private static void price(int product) {
		// 1990000 shows below as 1.99 USD, so the amount is given in millionths of the currency
		// unit.
		Main.detailki.put(Main.getProdLibSku(product), new Tovar("USD", 1990000L));
	}

	/** A server date for now + ms, in the form the sales are read (local wall time less the raw offset). */
	private static String at(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
		// Subtracting the raw offset matches how the sales read these strings: in a zone at UTC+3
		// with local time 12:00, "now" is written as 09:00.
		return f.format(new Date(System.currentTimeMillis() + ms - TimeZone.getDefault().getRawOffset()));
	}

	@Test
	public void pricesAndSalesFollowTheStore() throws Exception {
		assertTrue(Main.getProdLibSku(3).endsWith(".1560gems"));
		// 87 is past the sku table, so it gives null here and, below, no purchase and an empty
		// price.
		assertNull("no such product", Main.getProdLibSku(87));
		assertFalse("no price yet", Main.canKupit(3));
		assertEquals("", Main.getPriceStr(3));
		price(3);
		assertTrue(Main.canKupit(3));
		assertEquals("1.99 USD", Main.getPriceStr(3));
		assertFalse(Main.canKupit(87));
		assertEquals("", Main.getPriceStr(87));

		server().put("SALE50_start", at(-3600000));
		server().put("SALE50_end", at(3600000));
		for (int i = 1; i < SALE50.length; i++) {
			price(SALE50[i]);
		}
		Main.processSaleTime();
		// SALE50[0] has no price yet, so the window stays shut even though the dates are open.
		assertFalse("a discounted product without a price", Main.SALE50);
		price(SALE50[0]);
		Main.processSaleTime();
		assertTrue("open", Main.SALE50);
		assertFalse(Main.SALE30 || Main.SALE80);
		// SALE50_TIME is the end in epoch milliseconds; the 2000 ms slack covers the milliseconds
		// the date format drops and the time the test takes.
		assertEquals(3600000, Main.SALE50_TIME - System.currentTimeMillis(), 2000);
		server().put("SALE50_end", at(-1000));
		Main.processSaleTime();
		assertFalse("closed once over", Main.SALE50);
		server().put("SALE50_start", at(3600000));
		server().put("SALE50_end", at(7200000));
		Main.processSaleTime();
		assertFalse("not yet open", Main.SALE50);
		// An unparsable date leaves the sale shut, and processSaleTime still returns normally.
		server().put("SALE50_start", "soon");
		Main.processSaleTime();
		assertFalse(Main.SALE50);
	}

	@Test
	public void consentLetsTheLoaderGoOn() throws Exception {
		// needPerm is private; setting it to false makes getNeedWhile depend on consent alone.
		Field perm = Application.class.getDeclaredField("needPerm");
		perm.setAccessible(true);
		Application app = Robolectric.buildActivity(Application.class).get();
		try {
			perm.set(null, false); // the permissions step is over
			assertTrue("the loader waits for consent", app.getNeedWhile());
			// Accepting the terms ends the wait and creates Main.fyber.
			app.messageBox_tersm();
			assertFalse(app.getNeedWhile());
			fyberSP ads = Main.fyber;
			assertNotNull(ads);
			Main.initMAX();
			// A second initMAX keeps the same object, so the ad setup runs once.
			assertSame("again: nothing new", ads, Main.fyber);
		} finally {
			// Puts back the statics the test changed, so later tests in the same classes start
			// from a first run.
			Main.fyber = null;
			Application.needGdpr = true;
			perm.set(null, true);
		}
	}
}
