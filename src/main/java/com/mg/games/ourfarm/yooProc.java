/*
 * Runs in-game purchases against a remote payment backend. yooProcess is polled from the game and
 * starts background threads that fetch the shop price list, fetch paid but unconsumed payments,
 * create a payment and mark a payment consumed, all through Zapros. The threads talk to the
 * polling loop only through static boolean flags and the shared INVENT_ITEMS vector, so results
 * reach the game only while yooProcess keeps being called. Prices are cached in shared preferences
 * so the shop can still open when the backend fails. A purchase runs yooKupit, the tokenization
 * screen, TokenReceived, yooKupit_, an optional browser confirmation, then an inventory reload
 * whose items are handed to the game through toGame.
 */
package com.mg.games.ourfarm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.Utils;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.games.ourfarm.game.farm.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers an instance as both activity result and activity status listener;
 * almost all state is static, so every instance shares it and a new instance replaces ONA.
 */
public class yooProc implements AndroidUtils.ActivityResultListener, AndroidUtils.ActivityEventListener
{
	/**
	 * Request code for the browser confirmation page; onActivityResult matches on it to queue an
	 * inventory reload.
	 */
	private static final int RC_PAYSTATION = 2;
	/**
	 * Mixed into the HC_SIGN header of every request, and Zapros uses the same salt to verify
	 * replies, so both directions depend on it.
	 */
	private static final String SALT = "SIGN_SALT_PLACEHOLDER";
	/**
	 * Appended to every endpoint path only when sandbox is true.
	 */
	private static final String SANBOX_PARAM = "?sandbox=true";
	
	/**
	 * Endpoint paths, each appended to the base address selected by currentURL.
	 */
	private static final String URL_GET_SHOP_ITEMS	 = "/shop_items";
	private static final String URL_GET_INVENTORY	 = "/payment/my_nonconsumed";
	private static final String URL_NEW_PAYMENT		 = "/payment/new";
	private static final String URL_CONSUME_ITEM	 = "/payment/mark_consumed";
	
	
	/**
	 * Set after prices come from the server or from the cache; yooProcess starts inventory loads
	 * and deliveries only once it is true.
	 */
	public static boolean YooStarted = false; // кнопки заблочены пока не загрузим товары из Юмани
    /**
     * Set when the price fetch thread starts; while it stays set, yooProcess does not start a
     * second fetch.
     */
    public static boolean YooStartedLoadTov = false;
	/**
	 * Request for an inventory reload. A price load, a resume after a long pause, the confirmation
	 * result and a SUCCESS payment reply set it; yooProcess clears it when it starts the load.
	 */
	private static boolean YooNeedLoadInv = false;
	/**
	 * True while the inventory thread runs; every exit path of yooGetInventory clears it.
	 */
	private static boolean YooStartedLoadInv = false;
	/**
	 * True while INVENT_ITEMS still holds items to hand over; yooProcess handles one per call and
	 * clears it when the vector is empty.
	 */
	private static boolean YooNeedUpdateInv = false;
	/**
	 * Must be true before yooProcess starts the price fetch.
	 */
	public  static boolean rubli = false;
	/**
	 * Held from yooKupit until the payment request ends or the token is canceled, so a second tap
	 * cannot start a parallel purchase.
	 */
	private static boolean YooLock = false;
	/**
	 * True while one mark-consumed request is in flight, so yooProcess does not send another for
	 * the same head item.
	 */
	private static boolean YooInConsum = false;
	
	/**
	 * Filled by the inventory thread and drained from index 0 by yooProcess and the consume
	 * thread; Vector synchronizes each call, not the read-then-remove pairs.
	 */
	private static final Vector<invItemYoo> INVENT_ITEMS = new Vector<invItemYoo>();
	/**
	 * SKUs of one-time items already seen in an inventory, saved comma-joined by saveYooPokup; an
	 * item found here comes back marked restored.
	 */
	private static Vector<String> KUPLENO = new Vector<String>();
	/**
	 * True until the first inventory parse finishes; while true, every item found is marked
	 * restored. Saved with KUPLENO.
	 */
	private static boolean firstTime = true;

	private static final String TAG = "yooProc";
	
	/**
	 * Activity used to open the tokenization screen and the browser; the constructor sets it.
	 */
	private static Activity ONA = null;
	/**
	 * While false, debugPrint writes nothing.
	 */
	private static boolean needLog = false;

	/**
	 * Being final and false, the sandbox suffix is never appended.
	 */
	public static final boolean sandbox = false;
	

    /**
     * Event 2 records the pause time. On event 3 an inventory reload is queued if the app was
     * paused for over 600000 ms and no inventory work is pending. Example: pause at 1000000,
     * resume at 1700000 gives 700000 > 600000, so YooNeedLoadInv becomes true.
     */
    @Override
    public void onActivityEvent(int event)
    {
        debugPrint("(HCSDK) onActivityEvent<" + event + ">");
        switch (event)
        {
        case 0:
            break;
        case 2: // onPause
        {
            debugPrint("onPause()");
            biloTime = System.currentTimeMillis();
            break;
        }
        case 3: // onResume
        {
            debugPrint("onResume()");
			// A load that is queued, running or still being delivered already covers the resume,
			// so nothing more is queued.
			if (YooStarted && (YooNeedLoadInv || YooStartedLoadInv || YooNeedUpdateInv) )
			{
				debugPrint("onResume()  XLAstarted && XLAneedLoadInv");
			}
			else
			{
				// biloTime of 0 means no pause was recorded before this resume.
				if (biloTime != 0 && System.currentTimeMillis() - biloTime > 600000 && YooStarted)  // 10 минут (600000) 1 минуту = 60000
				{
					YooNeedLoadInv = true;
				}
			}
			// Reset so a later resume without a pause is not measured from a stale time.
			biloTime = 0;
            break;
        }
        default:
            break;
        }
    }

    /**
     * Result code and data are ignored; the payment outcome is read back from the server by the
     * inventory reload this queues.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        debugPrint("onActivityResult " + requestCode);
        switch (requestCode)
        {
        case RC_PAYSTATION:
		{
			YooNeedLoadInv = true;
            break;
        }
        }
    }

    /**
     * Wall-clock milliseconds of the last pause, 0 when none is pending.
     */
    private static long biloTime = 0;
	/**
	 * Base addresses tried in order; Zapros moves to the next one on any failure.
	 */
	private static final String[] BASE_API_URL_ARRAY = { "https://pay.primary.example/api/ymoney",   // основной URL
														 "https://pay.backup.example/api/ymoney"   // дублирующий
														   };
	
	/**
	 * Index into BASE_API_URL_ARRAY. Zapros only increments it, so once it has moved on, later
	 * requests start from the second address.
	 */
	private static int currentURL = 0;

	
    /**
     * Restores KUPLENO and firstTime before any inventory load can run, so the restored marks use
     * the saved set.
     */
    public yooProc(Activity ona)
	{
		ONA = ona;
		AndroidUtils.addActivityResultListener(this);
        AndroidUtils.addActivityStatusListener(this);
		
		loadYooPokup();
		YooNeedLoadInv = false;  // Если YooStarted = false; то мы без покупки при старте игры
		YooStartedLoadInv = false;
	}
	
	
	

	/**
	 * Each call runs up to three gated steps: start the price fetch, start an inventory fetch,
	 * then deliver or consume one inventory item. At most one thread of each kind runs at a time.
	 */
	public final void yooProcess() 
	{
		if (!YooStarted && rubli && !YooStartedLoadTov)
		{
            YooStartedLoadTov = true;
			yooLoadVseTov();
		}
		// No reload while earlier items are still being delivered, because the fetch clears
		// INVENT_ITEMS before refilling it.
		if (YooStarted && YooNeedLoadInv && !YooStartedLoadInv && !YooNeedUpdateInv) 
		{
			debugPrint("yooProcess -->  yooGetInventory()");
			YooStartedLoadInv = true;
			YooNeedLoadInv = false;
			yooGetInventory();
		}
		if (YooStarted && YooNeedUpdateInv && !YooInConsum) 
		{
			Vector<invItemYoo> inv = (Vector<invItemYoo>) INVENT_ITEMS;

			debugPrint("yooProcess INVENT_ITEMS.size() = "+inv.size());
			// Only the head item is handled per call; the rest wait for later calls.
			if (inv.size() > 0)
			{
				invItemYoo ie = inv.elementAt(0);
				// Items flagged needConsum are first marked consumed on the server, and the
				// consume thread removes and delivers them. Other items are delivered here and
				// removed at once.
				if (ie.needConsum)
				{
					debugPrint("startConsume <"+ie.sku+">");
					YooInConsum = true;
					yooConsum(ie.payment_id);
				}
				else
				{
					// Result 6 for restored items and 0 for new ones; toGame sends revenue
					// analytics only for 0.
					toGame(ie.sku, ie.isRestored ? 6:0, ie.nomer, ie.payment_id);
					inv.removeElement(ie);
				}
			}
			else
			{
				YooNeedUpdateInv = false;
			}
		}
	}
	
	/**
	 * Reports the purchase to Profile.active using the product index nomer. For result 0 it also
	 * logs analytics with the price from Main.detailki. Analytics exceptions are swallowed so a
	 * reporting failure does not stop delivery.
	 */
	private static void toGame(final String productID, final int result, final int nomer, final String orderID)
	{
        debugPrint("toGame( " + productID + ", " + result + ", " + nomer + ")");
		Profile.active.onPurchaseStateChanged(nomer, 1,
                                              result, 0);
		// Restored items (result 6) are not counted as revenue again.
		if (result == 0)
		{
			pokupToAmpl(productID, "success");
			if (Main.detailki.containsKey(productID))
			{
				try
                {
					 Bundle params = new Bundle();

					 params.putString("content", productID);
					 params.putDouble("value", Main.detailki.get(productID).cenaSmall);
					 params.putString("currency", Main.detailki.get(productID).valuta);

					 Main.mFirebaseAnalytics.logEvent("purchase", params);
				}
				catch (Exception e)
				{
				}
				
				try
				{
					DTDAnalytics.INSTANCE.realCurrencyPayment(orderID, Main.detailki.get(productID).cenaSmall,
															  productID, Main.detailki.get(productID).valuta);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

    /**
     * Fetches prices on a background thread. On success it replaces Main.detailki, caches it, sets
     * YooStarted and queues an inventory load. On network, signature or parse failure it falls
     * back to the cached prices, which sets YooStarted but queues no load.
     */
    public static void yooLoadVseTov()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    String requestId = RandomRequesId();
                    JSONObject body;
                    try
                    {
                        body = GetBody(requestId);
                        if (body == null)
                        { // Ошибка
                            debugPrint("loadVseTov() JSONException");
                            return;
                        }
                        body.put("lang", "RU");
                        body.put("currency", "RUB");
                    }
                    catch (JSONException e)
                    {
                        debugPrint("loadVseTov() JSONException");
                        yooLoadTovariU();
                        return;
                    }

                    // Zapros returns null only after every base address has failed.
                    String respStr = Zapros(URL_GET_SHOP_ITEMS + (sandbox ? SANBOX_PARAM : ""), body.toString(), requestId);
                    if (respStr == null)
                    {
                        debugPrint("loadVseTov() OSIBKA !!!");
                        yooLoadTovariU();
                        return;
                    }

                    // Cleared only after a verified reply; server SKUs missing from tovariYoo are
                    // skipped below.
                    Main.detailki.clear();

                    JSONObject response = new JSONObject(respStr);
                    JSONObject items = response.getJSONObject("items");
                    // The items object is keyed by SKU, so its names are the SKUs.
                    JSONArray skuS = items.names();

                    for (int i = 0; i < skuS.length(); i++)
                    {
                        String sku = (String) skuS.get(i);
                        debugPrint(" " + i + ") <" + sku + ">");
                        int ttti = getProdNomBySku(sku);
                        if(ttti >=0)
                        {
                            JSONObject it = items.getJSONObject(sku);
                            String _no_tax_price = it.optString("no_tax_price", "");
                            String _price = it.optString("price", "");

                            String _name = it.optString("name", "");
                            String _descr = it.optString("desc", "");

                            debugPrint("sku = <" + sku + ">");
                            debugPrint("currency = <" + "RUB" + ">");
                            debugPrint("no_tax_price = <" + _no_tax_price + "> (" + _no_tax_price + ")");
                            debugPrint("price = <" + _price + "> (" + _price + ")");
                            debugPrint("name = <" + _name + ">");
                            debugPrint("desc = <" + _descr + ">");
                            Main.detailki.put(tovariYoo[ttti], new Tovar(  "RUB", _price, _no_tax_price, _name, _descr));
                        }
                        else
                        {
                            debugPrint(" Ne Nashli <" + sku + ">");
                        }
                    }
                    // Saves the prices so yooLoadTovariU can unlock the shop from them when a
                    // later fetch fails.
                    yooSaveTovariU();
                    YooStarted = true;
                    YooNeedLoadInv = true;
                }
                catch (Throwable t)
                {
                    debugPrint("OSIBKA  (" + t.toString());
                    yooLoadTovariU();
                    t.printStackTrace();
                }

            }
        }).start();
    }
    

    /**
     * Fetches paid but unconsumed payments and rebuilds INVENT_ITEMS from those with status
     * SUCCESS and a known SKU. It records one-time items in KUPLENO, saves firstTime and KUPLENO,
     * then sets YooNeedUpdateInv so yooProcess delivers the items.
     */
    public static void yooGetInventory()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    String requestId = RandomRequesId();
                    JSONObject body = GetBody(requestId);
                    if (body == null)
                    { // Ошибка
                        YooStartedLoadInv = false;
                        debugPrint("GetInventory() JSONException");
                        return;
                    }
                    String respStr = Zapros(URL_GET_INVENTORY + (sandbox ? SANBOX_PARAM : ""), body.toString(), requestId);
                    if (respStr == null)
                    {
                        YooStartedLoadInv = false;
                        debugPrint("GetInventory() OSIBKA !!!");
                        return;
                    }

					INVENT_ITEMS.clear();
                    JSONObject mainG = new JSONObject(respStr);
					debugPrint(" <" + respStr + ">");
					JSONArray payments = mainG.getJSONArray("payments");
					debugPrint(" payments = <" + payments.toString() + ">");
					debugPrint(" L = <" + payments.length() + ">");
					for (int i = 0; i < payments.length(); i++)
					{
						JSONObject it = (JSONObject) payments.get(i);
						debugPrint(" payments.get(" + i + ") = <" + it.toString() + ">");
						String status = it.optString("status", "");
						debugPrint("status = <" + status + ">");
						// Other statuses are ignored; such payments can show up in a later reload
						// once they reach SUCCESS.
						if (status.equalsIgnoreCase("SUCCESS"))
						{
							String item_id = it.optString("item_id", "");
                            debugPrint("item_id = <" + item_id + ">");
							String payment_id = it.optString("payment_id", "");
							debugPrint("payment_id = <" + payment_id + ">");

							int ttti = getProdNomBySku(item_id);
							
							if (ttti >= 0)
							{
								// one-time purchases, remembered in KUPLENO
								if (((ttti >= 15) && (ttti <= 17)) ||
                                    ((ttti >= 19) && (ttti <= 29)) ||
                                    ((ttti >= 56) && (ttti <= 66)) ||
                                    ((ttti >= 85) && (ttti <= 86)) )
                                {

                                    // A one-time item counts as restored on the first inventory or
                                    // when its SKU was seen before. Example: so_plane (index 60),
                                    // already in KUPLENO, comes back restored, so yooProcess
                                    // passes 6 to toGame and no revenue is logged.
                                    debugPrint("(1) INVENT_ITEMS.add(new invItemYoo(false, " + item_id + ", " + (firstTime || KUPLENO.contains(item_id)) + ", " + ttti + ")");
                                    INVENT_ITEMS.add(new invItemYoo(false, item_id, (firstTime || KUPLENO.contains(item_id)), ttti, payment_id));
                                    if (!KUPLENO.contains(item_id))
                                    {
                                        KUPLENO.add(item_id);
                                    }
							    }
								else
                                {
                                    debugPrint("(2) INVENT_ITEMS.add(new invItemYoo(true, " + item_id + ", " + (firstTime) + ", " + ttti + ")");
                                    // Other items count as restored only during the first
                                    // inventory after a fresh install or cleared preferences.
                                    INVENT_ITEMS.add(new invItemYoo(true, item_id, (firstTime), ttti, payment_id));
                                }
							}
						}
					}
					// From now on only SKUs in KUPLENO are treated as restored.
					firstTime = false;
					saveYooPokup();
					// Starts the delivery loop in yooProcess when anything was found.
					YooNeedUpdateInv = INVENT_ITEMS.size() > 0;
					
					YooStartedLoadInv = false;
					debugPrint("getInventCB  onSuccess ----------------------");
				}
				catch (Throwable t)
				{
					YooStartedLoadInv = false;
					debugPrint("OSIBKA  (" + t.toString());
					t.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Takes YooLock, logs the start event and opens the tokenization screen with the item's name,
	 * description and cenaBig. The lock is released here on failure, in TokenCanceled, or when
	 * yooKupit_ ends.
	 */
	public void yooKupit(final String sku, Tovar tt)
	{
		debugPrint("yooKupit");
		if (YooLock)
			return;

		YooLock = true;

		debugPrint("yooKupit ------------> YMoneyTokenizeActivity.Tokenize");

		pokupToAmpl(sku, "started");

		try
		{
			YMoneyTokenizeActivity.Tokenize(ONA, sku, tt.name, tt.descr, (float) tt.cenaBig, false);
		}
		catch (Throwable t)
		{
			YooLock = false;
			debugPrint("OSIBKA  (" + t.toString());
		}
	}
    
	/**
	 * Sends the payment token to the new-payment endpoint. PENDING with a confirm_url longer than
	 * 5 characters opens the browser with RC_PAYSTATION, so coming back queues an inventory
	 * reload. SUCCESS queues the reload directly. Every path releases YooLock.
	 */
	public static void yooKupit_(final String sku, final String token, final String method)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					String requestId = RandomRequesId();
					JSONObject body;
					try
					{
						body = GetBody(requestId);
						if (body == null)
						{ // Ошибка
							YooLock = false;
							debugPrint("yooKupit() JSONException");
							return;
						}
						body.put("lang", "RU");
						body.put("currency", "RUB");

						body.put("item_id", sku);
						
						// The email is sent only when the stored global property is longer than 2
						// characters.
						String email = HCLib.getGlobalProperty("Yoo_Email", "");
						if (email.length() > 2)
						{
							body.put("user_email", email);
						}

						body.put("payment_token", token);
						body.put("payment_method", method);
					}
					catch (JSONException e)
					{
						YooLock = false;
						debugPrint("yooKupit() JSONException");
						return;
					}

					String respStr = Zapros(URL_NEW_PAYMENT + (sandbox ? SANBOX_PARAM : ""), body.toString(), requestId);
					if (respStr == null)
					{
						YooLock = false;
						debugPrint("yooKupit() OSIBKA !!!");
						return;
					}
					JSONObject response = new JSONObject(respStr);
					debugPrint("response = <" + respStr + ">");
					
					String status = response.optString("status", "");
					
					String confirm_url = response.optString("confirm_url", "");
					String payment_id = response.optString("payment_id", "");
					
					debugPrint("status = <"+status+">");
					debugPrint("confirm_url = <"+confirm_url+">");
					debugPrint("payment_id = <"+payment_id+">");

					if (confirm_url.length() > 5 && status.equalsIgnoreCase("PENDING"))
					{
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(confirm_url));
                        ONA.startActivityForResult(intent, RC_PAYSTATION);
                        SystemClock.sleep(10);
						YooLock = false;
					}
					else if (status.equalsIgnoreCase("SUCCESS"))
					{
						YooNeedLoadInv = true;
						YooLock = false;
					}
                    else
                    {
                        YooLock = false;
                    }
				}
				catch (Throwable th)
				{
					YooLock = false;
					debugPrint("OSIBKA  (" + th.toString());
					th.printStackTrace();
				}
			}
		}).start();
	}

    /**
     * Marks one payment consumed. On success it removes the head of INVENT_ITEMS, taken to be this
     * payment because yooProcess passes only the head's id and sends nothing else while
     * YooInConsum is set. On failure the item stays at the head and yooProcess retries on a later
     * call.
     */
    public static void yooConsum(final String payment_id)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
					String requestId = RandomRequesId();
					JSONObject body;
					try
					{
						body = GetBody(requestId);
						if (body == null)
						{ // Ошибка
							YooInConsum = false;
							debugPrint("yooConsum() JSONException");
							return;
						}
						body.put("payment_id", payment_id);
					}
					catch (JSONException e)
					{
						YooInConsum = false;
						debugPrint("yooConsum() JSONException");
						return;
					}

					String respStr = Zapros(URL_CONSUME_ITEM + (sandbox ? SANBOX_PARAM : ""), body.toString(), requestId);
					if (respStr == null)
					{
						YooInConsum = false;
						debugPrint("yooConsum() OSIBKA !!!");
						return;
					}
					// Parsed only to make sure the reply is JSON; Zapros has already checked
					// request_id and error_id.
					JSONObject response = new JSONObject(respStr);
					
					if (INVENT_ITEMS.size() > 0)
					{
						invItemYoo ie = INVENT_ITEMS.elementAt(0);
						// Restored items are consumed on the server but not passed to toGame.
						if (!ie.isRestored)
							toGame(ie.sku, ie.isRestored ? 6:0, ie.nomer, ie.payment_id);
						INVENT_ITEMS.removeElement(ie);
					}
					
					YooInConsum = false;
				}
                catch (Throwable t)
                {
                    YooInConsum = false;
                    
					debugPrint("OSIBKA  (" + t.toString());
                    t.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 36 characters: lowercase letters and digits.
     */
    private static final String glyphs = ("abcdefghijklmnopqrstuvwxyz" + "0123456789");
    
    /**
     * Builds an id Util.getRandom(5) + 5 characters long. Zapros compares the request_id echoed in
     * the reply with it, ignoring case, to reject replies to other requests.
     */
    private static String RandomRequesId()
    {
        int L = Util.getRandom(5) + 5;
        String str = "";
        for (int i = 0; i < L; i++)
        {
            str += glyphs.charAt(Util.getRandom(glyphs.length()));
        }
        
        return str;
    }

	/**
	 * A SKU's array index is the product number passed to Profile, the "yoo"+index key of the
	 * price cache and the basis of the one-time ranges in yooGetInventory, so inserting or
	 * reordering entries shifts all three.
	 */
	public static final String tovariYoo[] = {
			//--- gemmy ---- 0
			"com.jalrorel.game.free.jollydaysfarm.120gems_off",
			"com.jalrorel.game.free.jollydaysfarm.400gems",
			"com.jalrorel.game.free.jollydaysfarm.720gems",
			"com.jalrorel.game.free.jollydaysfarm.1560gems",
			"com.jalrorel.game.free.jollydaysfarm.4200gems",
			"com.jalrorel.game.free.jollydaysfarm.9000gems",
			//--- gold --- 6
			"com.jalrorel.game.free.jollydaysfarm.5000gold",
			"com.jalrorel.game.free.jollydaysfarm.18000gold",
			"com.jalrorel.game.free.jollydaysfarm.35000gold",
			"com.jalrorel.game.free.jollydaysfarm.82000gold",
			"com.jalrorel.game.free.jollydaysfarm.230000gold",
			"com.jalrorel.game.free.jollydaysfarm.550000gold",
			//--- limity --
			"com.jalrorel.game.free.jollydaysfarm.replenishlife_off",
			"com.jalrorel.game.free.jollydaysfarm.time",
			
			//------------- 14
			"com.jalrorel.game.free.jollydaysfarm.starter",
			"com.jalrorel.game.free.jollydaysfarm.storage",
			"com.jalrorel.game.free.jollydaysfarm.well",
			"com.jalrorel.game.free.jollydaysfarm.plane",
			"com.jalrorel.game.free.jollydaysfarm.timestop",
			
			//------------- 19
			"com.jalrorel.game.free.jollydaysfarm.sohen",
			"com.jalrorel.game.free.jollydaysfarm.sotrapcage",
			"com.jalrorel.game.free.jollydaysfarm.sopump",
			"com.jalrorel.game.free.jollydaysfarm.sotruck",
			"com.jalrorel.game.free.jollydaysfarm.sowarehouse",
			"com.jalrorel.game.free.jollydaysfarm.soautowell",
			"com.jalrorel.game.free.jollydaysfarm.socopter",
			"com.jalrorel.game.free.jollydaysfarm.soplane",
			"com.jalrorel.game.free.jollydaysfarm.sostoutcage",
			"com.jalrorel.game.free.jollydaysfarm.sosupercat",
			"com.jalrorel.game.free.jollydaysfarm.sohuntdog",
			
			//------------- 30
			"com.jalrorel.game.free.jollydaysfarm.400gems_d",
			"com.jalrorel.game.free.jollydaysfarm.720gems_d",
			"com.jalrorel.game.free.jollydaysfarm.1560gems_d",
			"com.jalrorel.game.free.jollydaysfarm.4200gems_d",
			"com.jalrorel.game.free.jollydaysfarm.9000gems_d",

			"com.jalrorel.game.free.jollydaysfarm.5000gold_d",
			"com.jalrorel.game.free.jollydaysfarm.35000gold_d",
			"com.jalrorel.game.free.jollydaysfarm.82000gold_d",
			"com.jalrorel.game.free.jollydaysfarm.230000gold_d",
			"com.jalrorel.game.free.jollydaysfarm.550000gold_d",

            //------------- 40
            "com.jalrorel.game.free.jollydaysfarm.so_starter_1_40",
            "com.jalrorel.game.free.jollydaysfarm.so_starter_2_60",
            "com.jalrorel.game.free.jollydaysfarm.so_starter_3_80",

			"com.jalrorel.game.free.jollydaysfarm.so_booster_1",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_2",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_3",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_4",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_5",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_6",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_7",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_8",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_9",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_10",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_11",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_12",
			"com.jalrorel.game.free.jollydaysfarm.so_booster_13",
			
			//------------- 56
			"com.jalrorel.game.free.jollydaysfarm.so_speckled_hen",
			"com.jalrorel.game.free.jollydaysfarm.so_turbo_truck",
			"com.jalrorel.game.free.jollydaysfarm.so_super_warehouse",
			"com.jalrorel.game.free.jollydaysfarm.so_automatic_well",
			"com.jalrorel.game.free.jollydaysfarm.so_plane",
			"com.jalrorel.game.free.jollydaysfarm.so_stout_cage",
			"com.jalrorel.game.free.jollydaysfarm.so_hunting_dog",

			//------------- 63
			"com.jalrorel.game.free.jollydaysfarm.so_supercat",
			"com.jalrorel.game.free.jollydaysfarm.so_helicopter",
			"com.jalrorel.game.free.jollydaysfarm.so_pump",
			"com.jalrorel.game.free.jollydaysfarm.so_trappers_cage",
            
            // piggy bank

            // 67
			"com.jalrorel.game.free.jollydaysfarm.piggy_bank",

            // 68
            "com.jalrorel.game.free.jollydaysfarm.720gems_d2",
            "com.jalrorel.game.free.jollydaysfarm.720gems_d3",

            "com.jalrorel.game.free.jollydaysfarm.1560gems_d2",
            "com.jalrorel.game.free.jollydaysfarm.1560gems_d3",

            "com.jalrorel.game.free.jollydaysfarm.4200gems_d2",
            "com.jalrorel.game.free.jollydaysfarm.4200gems_d3",

            "com.jalrorel.game.free.jollydaysfarm.9000gems_d2",
            "com.jalrorel.game.free.jollydaysfarm.9000gems_d3",

            // 76
            "com.jalrorel.game.free.jollydaysfarm.35000gold_d2",
            "com.jalrorel.game.free.jollydaysfarm.35000gold_d3",

            "com.jalrorel.game.free.jollydaysfarm.82000gold_d2",
            "com.jalrorel.game.free.jollydaysfarm.82000gold_d3",

            "com.jalrorel.game.free.jollydaysfarm.230000gold_d2",
            "com.jalrorel.game.free.jollydaysfarm.230000gold_d3",

            "com.jalrorel.game.free.jollydaysfarm.550000gold_d2",
            "com.jalrorel.game.free.jollydaysfarm.550000gold_d3",

            // 84
            "com.jalrorel.game.free.jollydaysfarm.7500promo",
			//pass booster
            "com.jalrorel.game.free.jollydaysfarm.stars_pass_a",
            "com.jalrorel.game.free.jollydaysfarm.stars_pass_b",
			};
	
	/**
	 * Linear search; -1 means the SKU is not sold here, and callers skip it.
	 */
	public static int getProdNomBySku(String ss)
	{
		for (int i = 0; i < tovariYoo.length; i++)
		{
			if (ss.equals(tovariYoo[i]))
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns null for an index outside the array.
	 */
	public static String getProdSkuByNom(int ss)
	{
		if(ss >= 0 && ss < tovariYoo.length)
			return tovariYoo[ss];
		
		return null;
	}

	
	public static void debugPrint(String s)
	{
		if (needLog)
			Log.i(TAG, "!!! " + s);
	}
    

    /**
     * POSTs the JSON body to the current base address plus uri and accepts a reply only if it has
     * HTTP 200, an HC_SIGN matching the signature formula over the reply body, the same request_id
     * and an error_id of at most 2 characters. Otherwise it increments currentURL and calls itself
     * again, returning null after the last address, so recursion depth is at most the array
     * length.
     */
    public static String Zapros(String uri, String body, String requestId)
    {
        debugPrint("Zapros  url = <" + BASE_API_URL_ARRAY[currentURL] + uri + ">  currentURL = <" + currentURL + ">");
        HttpConnection hc = null;
        DataInputStream dis = null;
        String hc_sign = "";
        byte[] data = null;
        String jsonBody = body;
        debugPrint("jsonBody = <" + jsonBody + ">");
        // The same formula, with the same salt, is applied to the reply body below to check the
        // server's signature.
        String hc_sign_ = Utils.MD5(Utils.MD5(jsonBody) + Utils.MD5("347" + SALT));
        debugPrint("hc_sign = <" + hc_sign_ + ">");
        try
        {
            hc = (HttpConnection) Connector.open(BASE_API_URL_ARRAY[currentURL] + uri, Connector.READ_WRITE);
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("Content-type", "application/json");
            hc.setRequestProperty("HC_SIGN", hc_sign_);
            hc.setRequestProperty("Connection", "close");
            
            DataOutputStream outputStream = hc.openDataOutputStream();
            outputStream.write(jsonBody.getBytes());
            outputStream.close();
            
            debugPrint("hc.getResponseCode()=" + hc.getResponseCode());
            if (hc.getResponseCode() != HttpConnection.HTTP_OK)
            {
                debugPrint("hc.getResponseCode() != HttpConnection.HTTP_OK");
                data = null;
            }
            else
            {
                hc_sign = hc.getHeaderField("HC_SIGN");
                debugPrint("getHeaderField  HC_SIGN = <" + hc_sign + ">");
                
                dis = hc.openDataInputStream();
                
                
                ByteArrayOutputStream outputStream2 = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(outputStream2);
                
                int data2;
                // Copies the reply byte by byte until read returns -1 at end of stream.
                while (true)
                {
                    data2 = dis.read();
                    if (!(data2 >= 0)) break;
                    dos.write(data2);
                }
                
                data = outputStream2.toByteArray();
            }
        }
        catch (Exception e)
        {
            debugPrint("<" + e.toString() + ">");
            data = null;
        }
        finally
        {
            try
            {
                if (dis != null)
                    dis.close();
                if (hc != null)
                    hc.close();
            }
            catch (Exception e1)
            {
            }
        }
        // on failure try the next server
        if (data == null)
        {
            if (currentURL < BASE_API_URL_ARRAY.length-1)
            {
                currentURL++;
                return Zapros(uri, body, requestId);
            }
            else return null;
        }
        String bodyStr = new String(data);
        String hc_sign_chk = Utils.MD5(Utils.MD5(bodyStr) + Utils.MD5("347" + SALT));
        // A missing HC_SIGN header counts the same as a mismatch.
        if (hc_sign == null || !hc_sign.equalsIgnoreCase(hc_sign_chk))
        {
            debugPrint("hc_sign ERROR");
            if (currentURL < BASE_API_URL_ARRAY.length-1)
            {
                currentURL++;
                return Zapros(uri, body, requestId);
            }
            else return null;
        }
        try
        {
            JSONObject fStr = new JSONObject(bodyStr);
            
            String request_id_ = fStr.optString("request_id", "");
            debugPrint("request_id_ = <"+request_id_+">");
            // A reply echoing another request_id is handled like a failed request.
            if (!request_id_.equalsIgnoreCase(requestId))
            { // Ошибка, не наш requestId 
                if (currentURL < BASE_API_URL_ARRAY.length-1)
                {
                    currentURL++;
                    return Zapros(uri, body, requestId);
                }
                else return null;
            }
            else
            {
                String error_id = fStr.optString("error_id", "");
                debugPrint("error_id = <"+error_id+">");
                // An error_id longer than 2 characters marks a server error; an absent or shorter
                // one passes.
                if (error_id.length() > 2)
                { // Есть ошибка
                    debugPrint("error = <"+fStr.optString("error", "")+">");
                    if (currentURL < BASE_API_URL_ARRAY.length-1)
                    {
                        currentURL++;
                        return Zapros(uri, body, requestId);
                    }
                    else return null;
                }
                else
                {
                    return bodyStr;
                }
            }
        }
        catch (Exception e)
        {
            debugPrint("<" + e.toString() + ">");
            
            if (currentURL < BASE_API_URL_ARRAY.length-1)
            {
                currentURL++;
                return Zapros(uri, body, requestId);
            }
            else return null;
        }
        
    }
    
    /**
     * Fields every request carries; it returns null only if building the object throws
     * JSONException.
     */
    private static JSONObject GetBody(String requestId)
    {
        JSONObject root = new JSONObject();
        try
        {
            root.put("request_id", requestId);
            root.put("game_id", 347);
            root.put("provider_id", 629);
            root.put("user_id", Utils.getDeviceID());
            return root;
        }
        catch (JSONException e)
        {
            return null;
        }
    }


	/**
	 * Rebuilds Main.detailki from cache keys yoo0 to yoo84. Each value holds valuta, price, no-tax
	 * price, name and description joined by ~. It sets YooStarted even when the cache is empty, so
	 * the shop unlocks without prices.
	 */
	private static void yooLoadTovariU()
	{
		debugPrint("yooLoadTovariU()");
		Main.detailki.clear();
		SharedPreferences prefs =  AppCtrl.context.getSharedPreferences("YoOPR", Activity.MODE_PRIVATE);
		for(int ii = 0; ii < 85; ii++)
		{
			final String p_name = "yoo" + ii;
			final String tori = prefs.getString(p_name, "");
			debugPrint(" ii = <"+ii+"> name = <"+p_name+">  tov = <"+tori+">");
			if(tori.length() > 0)
			{
				final String arr[] = tori.split("~");
				Main.detailki.put(tovariYoo[ii], new Tovar(arr[0], arr[1], arr[2], arr[3], arr[4]));
			}
		}
		YooStarted = true;
		debugPrint("yooLoadTovariU() ------------------->");
	}


	/**
	 * Writes each known price as five fields, each followed by ~; split drops the trailing empty
	 * piece, so the loader gets exactly five fields. commit writes synchronously.
	 */
	private static void yooSaveTovariU()
	{
		debugPrint("yooSaveTovariU()");
		SharedPreferences prefs =  AppCtrl.context.getSharedPreferences("YoOPR", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = prefs.edit();
		for(int ii = 0; ii < 85; ii++)
		{
			if(Main.detailki.containsKey(tovariYoo[ii]))
			{
				Tovar tt = Main.detailki.get(tovariYoo[ii]);
				String tori = tt.valuta + "~"
							+ tt.cenaBigStr + "~"
							+ tt.cenaSmallStr + "~"
							+ tt.name + "~"
							+ tt.descr + "~";
				pref_editor.putString("yoo" + ii, tori);
			}
		}
		pref_editor.commit();
		debugPrint("yooSaveTovariU() -------------------->");
	}

	/**
	 * firstTime defaults to true when nothing was saved; KUPLENO is rebuilt from the comma-joined
	 * list.
	 */
	private static void loadYooPokup()
	{
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("yOoPoKuu", Activity.MODE_PRIVATE);
		firstTime = prefs.getBoolean("yOo_ft", true);
		KUPLENO.clear();
		String xr = prefs.getString("yOo_NonConsumable", "");
		if (xr.length() > 0)
		{
			String[] k = xr.split(",");
			if (k.length > 0)
			{
				for (int i = 0; i < k.length; i++)
				{
					KUPLENO.add(k[i]);
				}
			}
		}
	}


	/**
	 * Saves firstTime and KUPLENO joined by commas, or an empty string when it has no entries;
	 * commit writes synchronously.
	 */
	private static void saveYooPokup()
	{
		SharedPreferences prefs = AppCtrl.context.getSharedPreferences("yOoPoKuu", Activity.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = prefs.edit();
		pref_editor.putBoolean("yOo_ft", firstTime);

		if (KUPLENO.size() == 0)
		{
			pref_editor.putString("yOo_NonConsumable", "");
		}
		else
		{
			String res = "";
			for (int i = 0; i < KUPLENO.size(); i++)
			{
				if (res.length() > 0)
					res += ",";
				res += KUPLENO.elementAt(i);
			}
			pref_editor.putString("yOo_NonConsumable", res);
		}
		
		pref_editor.commit();
	}

	/**
	 * The token string is comma-separated as token, payment method, SKU. Example:
	 * "t1,bank_card,sku" sends token t1 and method bank_card for that SKU.
	 */
	public static void TokenReceived(final String token)
	{
		debugPrint("TokenReceived("+token+")");
		final String[] tt = token.split(",");
		final String token_ = tt[0];
		final String payment_method_id = tt[1];
		final String sku = tt[2];
		yooKupit_(sku, token_, payment_method_id);
	}
	
	/**
	 * Cancelling the tokenization screen frees YooLock so another purchase can start.
	 */
	public static void TokenCanceled(final String token)
	{
		YooLock = false;		
		debugPrint("TokenCanceled("+token+")");
	}

	/**
	 * Sends the purchase analytics event with the SKU part after the last dot, passed through
	 * Profile.forZe. Example: a SKU ending in ".plane" gives forZe("plane"). A null SKU sends
	 * nothing.
	 */
	private static void pokupToAmpl(final String sku, final String status)
	{
		if (sku == null)
			return;

		final String id = Profile.forZe(sku.substring(sku.lastIndexOf('.') + 1));
		
		final DTDCustomEventParameters eventParams = new DTDCustomEventParameters();
		eventParams.add("id", id);
		eventParams.add("state", status);
		
		Main.SendD2DEvent("evtatia_purchase", eventParams);
	}
}
