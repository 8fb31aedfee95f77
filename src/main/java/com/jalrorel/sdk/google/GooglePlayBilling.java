/*
 * Connects to Google Play Billing, loads product prices, starts purchase flows and turns every
 * purchase result into a call on a StateListener. init builds the client and connects. A
 * successful setup queries product details, and onGotSkuDetails caches them and then refreshes
 * owned purchases. New and owned purchases both pass through processPurchaseList: subscriptions
 * are reported and acknowledged at once, and other products are first checked by a background
 * VerifyPurchase request and then consumed or acknowledged. The singleton, the static
 * htProductType map and the billingSetupComplete flag are shared across these steps, so init must
 * run before any other call.
 */
package com.jalrorel.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.google.common.collect.ImmutableList;
import com.jalrorel.sdk.GooglePlayPurchaser;
import com.jalrorel.sdk.android.AppCtrl;
import com.mg.games.ourfarm.Main;
import com.mg.games.ourfarm.Tovar;
import com.mg.games.ourfarm.yooProc;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSPurchaseEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All billing callbacks arrive on one instance, because init registers sInstance rather than this
 * as purchase, connection and product-details listener. The instance init is called on should
 * therefore be the one from getInstance.
 */
public final class GooglePlayBilling
        implements PurchasesUpdatedListener,
        BillingClientStateListener,
        ProductDetailsResponseListener {

    /**
     * These codes reach StateListener.onError and also travel internally as the purchaseState
     * argument of processPurchaseList and VerifyPurchase, which decides whether a verified
     * purchase is reported as onPurchase or as onRestore.
     */
    public final static int ABILLING_PURCHASE_STATE_PURSCHASING = 0;
    public final static int ABILLING_PURCHASE_STATE_PURCHASED = 1;
    public final static int ABILLING_PURCHASE_STATE_FAILED = 2;
    public final static int ABILLING_PURCHASE_STATE_RESTORED = 3;
    public final static int ABILLING_PURCHASE_STATE_REFUNDED = 4;
    public final static int ABILLING_PURCHASE_STATE_FAILED_VERIFY = 5;
    public final static int ABILLING_PURCHASE_STATE_CANCELED = 6;

    private final static String TAG = "GooglePlayBilling";
    /**
     * Gates every debug_print call and the product dump in onProductDetailsResponse. Because it is
     * false here, none of those log lines are written.
     */
    private static boolean DEBUG = false;
    private BillingClient mBillingClient;
    // Default value of reconnectMilliseconds
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;

    // Maximum reconnection time
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15L * 60L * 1000L; // 15 minutes

    /**
     * Delay before the next reconnect attempt. It doubles after each scheduled retry and returns
     * to one second after a successful setup.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * True only between a successful setup and the next disconnect. While it is false,
     * querySkuDetailsAsync does nothing and addPurchase fails at once with onError.
     */
    private boolean billingSetupComplete = false;
    private Activity activity = null;
    private StateListener stateListener = null;
    /**
     * Maps each SKU to a type code. Code 2 is queried as a subscription and acknowledged without
     * online verification, code 1 is consumed after verification, and code 0 is the only one
     * restored on a null ITEM_ALREADY_OWNED result and cached as verified. Any other code is
     * queried as in-app and acknowledged.
     */
    private static Hashtable<String, Integer> htProductType;


    private final static boolean VERIFY_PURCHASE_ONLINE = true;
    /**
     * Store id, sent in the request URL and mixed into both hashes in verifyPurchaseOnline.
     */
    private final static int VERIFY_PURCHASE_ONLINE_STORE_ID = 2;
    /**
     * Blocks a second restorePurchases while one is running. Every product details response clears
     * it, whatever its result.
     */
    private static volatile boolean inRestore = false;



    /**
     * Byte constant, turned into a String and appended to the input of the expected-response hash
     * in verifyPurchaseOnline.
     */
    private final static byte[] TRUE =new byte[]{ 116, 114, 117, 101 };

    /**
     * Endpoint used by verifyPurchaseOnline when init was given a null or empty vrfyUrl.
     */
    private final static byte[] VERIFY_PURCHASE_ONLINE_URL_DEFAULT =
            new byte[]{ 104, 116, 116, 112, 58, 47, 47, 121, 99, 46, 104, 101, 114, 111, 99, 114, 97, 102, 116, 46, 99, 111, 109, 47, 117, 115, 101, 114, 115, 47, 97, 112, 105 };

    /**
     * Query-string template appended to the verification URL. Its bracketed placeholders are
     * replaced by the replace chain in verifyPurchaseOnline.
     */
    private final static byte[] VERIFY_PURCHASE_ONLINE_URL_PARAMS = new byte[]{ 118, 61, 50, 38, 97, 99, 116, 105, 111, 110, 61, 115, 116, 111, 114, 101, 95, 118, 101, 114, 105, 102, 121, 38, 100, 97, 116, 97, 61, 91, 100, 93, 38, 115, 105, 103, 110, 61, 91, 115, 93, 38, 116, 105, 109, 101, 61, 91, 116, 93, 38, 103, 97, 109, 101, 95, 105, 100, 61, 91, 103, 105, 100, 93, 38, 115, 116, 111, 114, 101, 95, 105, 100, 61, 91, 115, 105, 100, 93, 38, 116, 97, 103, 61, 91, 116, 97, 103, 93 };


    /**
     * Receives every outcome: onInited(true) after a successful setup, onPurchase for new
     * purchases, onRestore for owned ones, and onError with one of the state codes above.
     */
    public interface StateListener {
        void onInited(boolean inited);

        void onPurchase(final String sku, final int quantity);

        void onRestore(final String sku, final int quantity);

        void onRefund(final String sku);

        void onError(final String sku, final int code);
    }

    /**
     * Purchases whose consumeAsync call is still pending, so the same Purchase is not consumed
     * twice. Each entry is removed in the consume callback, whether or not the consume succeeded.
     */
    private final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();
    /**
     * SKU of the latest addPurchase. Results that arrive without a purchase list, and a null list
     * in processPurchaseList, are reported against it.
     */
    public String lastProductSKU = "";

    private static volatile GooglePlayBilling sInstance;

    /**
     * Lazy, synchronized creation, so concurrent first calls still share a single instance.
     */
    public static synchronized GooglePlayBilling getInstance() {
        if (sInstance == null) {
            sInstance = new GooglePlayBilling();
        }

        return sInstance;
    }

    String mSignatureBase64 = null;
    /**
     * Mixed into both verification hashes and sent as the game id parameter.
     */
    private String gameId = null;
    /**
     * Optional override for the verification endpoint. A null or empty value selects the built-in
     * default.
     */
    private String vrfyUrl = null;


    /**
     * Records which product types the last query requested: 0 none, 1 in-app only, 2 subscriptions
     * only, 3 both.
     */
    private int productsTypes = 0;
    /**
     * Set once product details of that type arrive after the last querySkuDetailsAsync, which
     * resets both flags. onGotSkuDetails compares them with productsTypes to decide whether all
     * requested types have arrived.
     */
    private boolean skuDetEnable = false;
    private boolean subsDetEnable = false;



    /**
     * Stores the configuration at once, but builds the client later on the UI thread.
     * mBillingClient therefore stays null until that runnable runs, and the connection result
     * arrives in onBillingSetupFinished. A null listener is rejected straight away, because every
     * result path calls it.
     */
    public synchronized void init(final Hashtable<String, Integer> htProductType_, Activity _activity,
                                  final String mSignatureBase64_, final StateListener stateListener_,
                                  String gameId_, String vrfyUrl_) {
        if (stateListener_ == null) {
            throw new NullPointerException("G_P null lst");
        }

        htProductType = htProductType_;
        activity = _activity;
        stateListener = stateListener_;
        gameId = gameId_;
        vrfyUrl = vrfyUrl_;
        mSignatureBase64 = mSignatureBase64_;


        // The client is built from AppCtrl.context, not from the _activity argument. With pending
        // purchases enabled, a purchase can arrive in PENDING state, and processPurchaseList
        // ignores it until it reaches PURCHASED.
        AppCtrl.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBillingClient = BillingClient.newBuilder(AppCtrl.context)
                        .setListener(sInstance)
                        .enablePendingPurchases()
                        .build();

                mBillingClient.startConnection(sInstance);

            }
        });


    }


    /**
     * On OK this resets the backoff, marks billing ready, tells the listener and loads all product
     * details. The flag must be set before querySkuDetailsAsync, because that method returns early
     * while it is false. Any other code schedules another connection attempt and does not call
     * onInited(false).
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        int responseCode = billingResult.getResponseCode();
        debug_print(  "onBillingSetupFinished: " + responseCode
                + " " + billingResult.getDebugMessage());
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                billingSetupComplete = true;
                stateListener.onInited(true);


                // Passing null requests every SKU in htProductType, split into in-app and
                // subscription queries.
                querySkuDetailsAsync(null);

                debug_print("GooglePlayBilling.onBillingSetupFinished()");
                break;
            default:
                debug_print("GooglePlayBilling.onBillingSetupFinished() error: " + responseCode);
                retryBillingServiceConnectionWithExponentialBackoff();
                break;
        }

    }

    /**
     * Clearing the flag first makes addPurchase and querySkuDetailsAsync fail fast until a
     * reconnect succeeds.
     */
    @Override
    public void onBillingServiceDisconnected() {
        billingSetupComplete = false;
        debug_print("GooglePlayBilling.onBillingServiceDisconnected()");

        retryBillingServiceConnectionWithExponentialBackoff();
    }

    /**
     * Bound to the main looper, so delayed reconnect attempts always run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Retries the billing service connection with exponential backoff, maxing out at the time
     * specified by RECONNECT_TIMER_MAX_TIME_MILLISECONDS.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        // When the connection to the Google Play is lost, implement the "exponential backoff"
        // technique to incrementally increase the waiting period before retry the reconnection

        handler.postDelayed(
                () -> mBillingClient.startConnection(sInstance),
                reconnectMilliseconds);

        // The first retry waits 1000 ms, then 2000, 4000 and so on up to 512000. After that the
        // doubled value 1024000 is capped to 900000, which all later retries keep.
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);

    }



    /**
     * Receives the result of a billing flow started by addPurchase. A null list carries no product
     * ids, so the result is pinned to lastProductSKU. A non-null list is handled per purchase, or
     * per product for errors.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<com.android.billingclient.api.Purchase> purchases) {

        debug_print( "GooglePlayBilling.onPurchasesUpdated()");

        int responseCode = billingResult.getResponseCode();


        if (purchases == null) {
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                debug_print( "GooglePlayBilling.onPurchasesUpdated() ITEM_ALREADY_OWNED 1");

                // containsKey comes first because get on a missing key returns null, and unboxing
                // null for the == 0 test would throw. Only type 0 products are restored here, with
                // quantity 1. Other types get no callback on this path.
                if (htProductType.containsKey(lastProductSKU) && htProductType.get(lastProductSKU) == 0) {
                    stateListener.onRestore(lastProductSKU, 1);
                }
            }else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

                stateListener.onError(lastProductSKU, ABILLING_PURCHASE_STATE_CANCELED);


            } else {
                stateListener.onError(lastProductSKU, ABILLING_PURCHASE_STATE_FAILED);
            }
        } else  if (responseCode == BillingClient.BillingResponseCode.OK) {
            // A successful flow goes through the normal purchase pipeline as a new purchase, so
            // analytics fire and the purchase is consumed or acknowledged.
            processPurchaseList(purchases, ABILLING_PURCHASE_STATE_PURCHASED);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            debug_print( "GooglePlayBilling.onPurchasesUpdated() ITEM_ALREADY_OWNED 2");

            // Owned items that come back with a list are treated as restored, which reports them
            // through onRestore rather than onPurchase, except for consumed products.
            processPurchaseList(purchases, ABILLING_PURCHASE_STATE_RESTORED);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Each product in each purchase gets its own cancel error. A two-product purchase
            // therefore produces two onError calls.
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                for (String sku : purchase.getProducts()) {
                    stateListener.onError(sku, ABILLING_PURCHASE_STATE_CANCELED);

                    debug_print( "GooglePlayBilling.onPurchasesUpdated('" + sku + "', ABILLING_PURCHASE_STATE_CANCELED)");
                }
            }
        } else {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                for (String sku : purchase.getProducts()) {
                    stateListener.onError(sku, ABILLING_PURCHASE_STATE_FAILED);
                    debug_print("GooglePlayBilling.onPurchasesUpdated('" + sku + "', ABILLING_PURCHASE_STATE_FAILED)");
                }

            }
        }
    }

    /**
     * Runs once for each queryProductDetailsAsync call, so up to twice per querySkuDetailsAsync.
     * On an error response the type flags stay false. When productsTypes is 3, one failed half is
     * enough to stop refreshPurchasesAsync for that round.
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.ProductDetails> productDetailsList) {


        inRestore = false;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The debug dump shows the one-time price for in-app products, and the first pricing
            // phase of every offer for subscriptions.
            if (DEBUG) {
                for (com.android.billingclient.api.ProductDetails details: productDetailsList) {

                    debug_print( "sku = <" + details.getProductId() + ">");
                    debug_print( "getDescription = <" + details.getDescription() + ">");
                    debug_print( "getType = <" + details.getProductType() + ">");

                    if (details.getProductType().equalsIgnoreCase("inapp")) {

                        debug_print( "getPrice = <"
                                + details.getOneTimePurchaseOfferDetails().getFormattedPrice() + ">");

                        debug_print( "getPriceCurrencyCode = <" +
                                details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() + ">"
                        );
                    } else {

                        int v = 0;
                        for (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offerDetails : details.getSubscriptionOfferDetails()) {


                            debug_print( " " + v + ") getOfferId <" +
                                    offerDetails.getOfferId() + ">");

                            debug_print( " " + v + ") getOfferTags <" +
                                    offerDetails.getOfferTags() + ">");

                            debug_print( " " + v + ") getOfferToken <" +
                                    offerDetails.getOfferToken() + ">");

                            debug_print( " " + v + ") getBasePlanId <" +
                                    offerDetails.getBasePlanId() + ">");


                            debug_print( " " + v + ") getFormattedPrice <" +
                                    offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + ">");


                            debug_print( " " + v + ") getPriceCurrencyCode <" +
                                    offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + ">");


                            v++;
                        }
                    }

                }
            }

            onGotSkuDetails(productDetailsList);
        } else {
            debug_print( "GooglePlayBilling.requestProductsInfo() error when try to request inapps info: " + responseCode);
        }

    }


    /**
     * Ends the connection only when the client reports ready. The reference is cleared only on
     * that path.
     */
    public void stop() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Requests product details from Google Play Billing, either for all known products
     * or for the given in-app SKUs. Results arrive in onProductDetailsResponse().
     */
    public void querySkuDetailsAsync(List<String> SKU) {
        debug_print( "GooglePlayBilling.querySkuDetailsAsync()" );

        if (!billingSetupComplete) {
            return;
        }


        // In-app and subscription products are collected separately, and each non-empty list is
        // sent as its own request.
        List<com.android.billingclient.api.QueryProductDetailsParams.Product> skuListInap = new ArrayList();
        List<com.android.billingclient.api.QueryProductDetailsParams.Product> skuListSubs = new ArrayList();

        productsTypes = 0;
        skuDetEnable = false;
        subsDetEnable = false;
        Enumeration<String> enumKey = htProductType.keys();

        // With no argument every map key is queried, and any type other than 2 counts as in-app.
        // An explicit list is always queried as in-app, even for SKUs mapped to type 2.
        if (SKU == null) {
            while (enumKey.hasMoreElements()) {
                String skuEnum = enumKey.nextElement();
                if (htProductType.get(skuEnum) != 2) {
                    skuListInap.add(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(skuEnum).setProductType("inapp").build());
                } else {
                    skuListSubs.add(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(skuEnum).setProductType("subs").build());
                }
            }
        }else {
            for (String skuName : SKU) {
                skuListInap.add(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(skuName).setProductType("inapp").build());
            }
        }



        // productsTypes becomes 1 here. If subscriptions follow it becomes 3; if they are the only
        // list it becomes 2. When both lists are empty no request is sent, it stays 0, and
        // onGotSkuDetails and the purchase refresh never run.
        if (!skuListInap.isEmpty()) {
            productsTypes = 1;
            com.google.common.collect.ImmutableList<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = com.google.common.collect.ImmutableList.copyOf(skuListInap);
            com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams =
                    com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
        }



        if (!skuListSubs.isEmpty()) {
            productsTypes = productsTypes == 1 ? 3 : 2;

            com.google.common.collect.ImmutableList<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = com.google.common.collect.ImmutableList.copyOf(skuListSubs);
            com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams =
                    com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, this);


        }




        debug_print("GooglePlayBilling.querySkuDetailsAsync() ------------->");
    }

    /**
     * Product details by product id. addPurchase can only launch a flow for SKUs cached here, and
     * the analytics JSON is built from these entries.
     */
    public static Map<String, ProductDetails> mDetailsGo = new HashMap<>();

    /**
     * Caches each result, marks which types arrived, and flags rouble pricing. When the yooProc
     * flags allow it, it also stores a Tovar price for each product in Main.detailki. It then
     * notifies GooglePlayPurchaser and starts the purchase refresh once every requested type has
     * arrived.
     */
    public void onGotSkuDetails(List<com.android.billingclient.api.ProductDetails> skuDetailsList) {
        debug_print("GooglePlayBilling.onGotSkuDetails()");
        // Read once before the loop. If either yooProc flag is true, Main.detailki is left as it
        // is for this whole response.
        boolean detailki_razmer_dorovnyat_vapshchem = (!yooProc.YooStarted && !yooProc.YooStartedLoadTov);

        for (com.android.billingclient.api.ProductDetails skuDetails : skuDetailsList) {
             debug_print("GooglePlayBilling.onGotSkuDetails() sku =  "  +   "<" + skuDetails.getProductId() + ">");

            if (skuDetails == null || skuDetails.getProductId() == null)

                continue;


            // Any type other than in-app counts as a subscription when marking which requested
            // types have arrived.
            if (skuDetails.getProductType().equalsIgnoreCase("inapp")) {
                skuDetEnable = true;
            } else {
                subsDetEnable = true;
            }



            if (mDetailsGo.containsKey(skuDetails.getProductId())) {
                mDetailsGo.remove(skuDetails.getProductId());
            }
            mDetailsGo.put(skuDetails.getProductId(), skuDetails);



            if (skuDetails.getProductType().equalsIgnoreCase("inapp")) {

                // Set to true once any in-app price is in RUB. It is never cleared here.
                if (skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode().equalsIgnoreCase("RUB")) {
                    yooProc.rubli = true;
                }
            }


            if (detailki_razmer_dorovnyat_vapshchem) {

                if (Main.detailki.containsKey(skuDetails.getProductId())) {
                    Main.detailki.remove(skuDetails.getProductId());
                }
                if (skuDetails.getProductType().equalsIgnoreCase("inapp")) {

                    debug_print("NEPODPISKA--------------------------");
                    debug_print( " !!! getProductId = <" + skuDetails.getProductId() + ">");
                    debug_print( " !!! getFormattedPrice = <" + skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + ">");
                    debug_print( " !!! getPriceAmountMicros = <" + skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() + ">");
                    // Price is kept in micros as the library reports it. For example, 1.99 in a
                    // currency arrives as 1990000.
                    Main.detailki.put(skuDetails.getProductId(), new Tovar(
                            skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                            skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                } else {
                    debug_print("PODPISKA--------------------------");

                    // Only the first offer and its first pricing phase feed the stored price.
                    // Later phases or offers are ignored.
                    com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offerDetails = skuDetails.getSubscriptionOfferDetails().get(0);

                    debug_print( " ) getOfferId <" +
                            offerDetails.getOfferId() + ">");

                    debug_print( " ) getOfferTags <" +
                            offerDetails.getOfferTags() + ">");

                    debug_print( " ) getOfferToken <" +
                            offerDetails.getOfferToken() + ">");

                    debug_print( " ) getBasePlanId <" +
                            offerDetails.getBasePlanId() + ">");

                    debug_print( " ) getFormattedPrice <" +
                            offerDetails.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + ">");

                    debug_print( " ) getPriceCurrencyCode <" +
                            offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + ">");

                    debug_print( " ) getPriceAmountMicros <" +
                            offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + ">");



                    Main.detailki.put(skuDetails.getProductId(),
                            new Tovar(
                                    offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode(),
                                    offerDetails.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros()));
                }
            }
        }




        // Called after every details response, so it can run twice for one query that covers both
        // product types.
        GooglePlayPurchaser.inst.onGotSkuDetails();

        // With productsTypes 3, the in-app response sets skuDetEnable and the subscription
        // response sets subsDetEnable, so the refresh starts only after the second one. An empty
        // result list sets no flag and skips the refresh.
        if ( ( productsTypes == 1 && skuDetEnable) ||  // есть покупки
                ( productsTypes == 2 && subsDetEnable) || // есть подписки
                ( productsTypes == 3 && subsDetEnable && skuDetEnable)
        ) {  // есть покупки и подписки
            refreshPurchasesAsync();
        }



    }




    /**
     * Start a purchase flow
     */
    public boolean addPurchase(final String sku) {
        // Returns true when the flow was launched or the item is already owned, with the outcome
        // arriving later in onPurchasesUpdated. It returns false, with no listener call, when
        // details are not cached or the launch fails. The only immediate onError is for billing
        // not being ready.
        debug_print("Market.addPurchase('" + sku + "')");

        if (!billingSetupComplete) {
            debug_print( "GooglePlayBilling.addPurchase() failed. not enabled!");
            stateListener.onError(sku, ABILLING_PURCHASE_STATE_FAILED);
            return false;
        }

        // Stored before launching, so results that come back without a purchase list can still be
        // attributed to this SKU.
        lastProductSKU = sku;


        ProductDetails skuDetails = mDetailsGo.get(sku);
        if (skuDetails != null) {

            ImmutableList productDetailsParamsList;

            if (skuDetails.getProductType().equalsIgnoreCase("inapp")) {
                productDetailsParamsList =
                        ImmutableList.of(
                                com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .build()
                        );  //inapp

            } else {
                // A subscription flow needs an offer token, and the first offer is always the one
                // used.
                String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                productDetailsParamsList =
                        ImmutableList.of(
                                com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .setOfferToken(offerToken)   //подписка
                                        .build()
                        );
            }

            com.android.billingclient.api.BillingFlowParams billingFlowParams =
                    com.android.billingclient.api.BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();




            // The flow is launched from AppCtrl.context, the same context the client was built
            // with.
            BillingResult responseCode =
                    mBillingClient.launchBillingFlow(AppCtrl.context, billingFlowParams);



            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                debug_print("Market.addPurchase('" + sku + "', waiting for google resonse!)");
                return true;
            } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                debug_print( "Market.addPurchase('" + sku + "', ABILLING_PURCHASE_STATE_RESTORED) ITEM_ALREADY_OWNED");

                return true;
            } else {
                debug_print("Billing failed: + " + responseCode.getDebugMessage());
                return false;
            }
        }


        debug_print("SkuDetails not found for: " + sku);
        return false;
    }

    /**
     * Asks Play for owned in-app purchases and owned subscriptions in two independent requests, so
     * their callbacks can arrive in either order. Every returned purchase is processed as
     * restored. A failed query is only logged, and an empty list produces no callbacks.
     */
    public void refreshPurchasesAsync() {
        debug_print( "GooglePlayBilling.refreshPurchasesAsync() " );



        mBillingClient.queryPurchasesAsync(
                com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),

                new com.android.billingclient.api.PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Process the result.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                        } else {
                            processPurchaseList(purchases, ABILLING_PURCHASE_STATE_RESTORED);
                        }
                    }
                }
        );

        mBillingClient.queryPurchasesAsync(
                com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),

                new com.android.billingclient.api.PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Process the result.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "Problem getting subscriptions: " + billingResult.getDebugMessage());
                        } else {
                            processPurchaseList(purchases, ABILLING_PURCHASE_STATE_RESTORED);
                        }
                    }
                }
        );


        debug_print("GooglePlayBilling.refreshPurchasesAsync() --->");
    }




    /**
     * Only purchases in PURCHASED state are acted on, so pending ones are skipped silently.
     * Subscriptions are handled inline and all other products go through online verification. A
     * null list reports a failure against lastProductSKU.
     */
    private void processPurchaseList(List<com.android.billingclient.api.Purchase> purchases, int purchaseState) {
        debug_print("GooglePlayBilling.processPurchaseList()");
        if (purchases != null) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                String purchaseSku = null;
                // Only the first non-null product id of a purchase is used. Further products in a
                // multi-product purchase are ignored.
                for (String sku : purchase.getProducts()) {
                    if (sku != null) {
                        purchaseSku = sku;

                        if (!mDetailsGo.containsKey(purchaseSku)) {
                            debug_print( "Unknown SKU <" + purchaseSku + ">. Check to make sure SKU matches SKUS in the Play developer console.");
                        }
                        break;
                    }
                }

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    debug_print("priletelo Purchase.PurchaseState.PURCHASED <" + purchaseSku + ">");

                    // subscriptions are acknowledged here; other products go through online verification
                    if ( htProductType.containsKey(purchaseSku) &&
                            htProductType.get(purchaseSku) == 2) {





                        // For a new subscription the listener is told first, and then each
                        // analytics call runs in its own try. A failure in one does not block the
                        // others or the acknowledgement below. The constant 1 is passed as the
                        // quantity.
                        if (purchaseState == ABILLING_PURCHASE_STATE_PURCHASED) {
                            stateListener.onPurchase(purchaseSku, ABILLING_PURCHASE_STATE_PURCHASED);

                            try {
                                if (mDetailsGo.containsKey(purchaseSku)) {
                                    String normalfedStr = getJsonStrForMrgs(mDetailsGo.get(purchaseSku));
                                    if (normalfedStr.length() > 0) {
                                        MRGSMetrics.addPurchase(MRGSPurchaseEvent
                                                .google(normalfedStr, purchase.getOriginalJson(), purchase.getSignature()));
                                    }
                                }
                            }catch (Exception e) { e.printStackTrace(); }



                            // Firebase and DTD events need the stored price and currency. Without
                            // a Main.detailki entry for this SKU they are skipped.
                            if (Main.detailki.containsKey(purchaseSku)) {

                                try {
                                    final Bundle params = new Bundle();
                                    params.putString("content", purchaseSku);
                                    params.putDouble("value", Main.detailki.get(purchaseSku).cenaSmall);
                                    params.putString("currency", Main.detailki.get(purchaseSku).valuta);

                                    Main.mFirebaseAnalytics.logEvent("purchase", params);
                                } catch (Exception e) { }

                                try {
                                    DTDAnalytics.INSTANCE.realCurrencyPayment(purchase.getOrderId(), Main.detailki.get(purchaseSku).cenaSmall,
                                                                                          purchaseSku, Main.detailki.get(purchaseSku).valuta);
                                } catch (Exception e) { }

                            }
                        } else if (purchaseState == ABILLING_PURCHASE_STATE_RESTORED) {
                            stateListener.onRestore(purchaseSku, 1);
                        }

                        // The acknowledge result is only logged. A purchase whose acknowledgement
                        // fails stays unacknowledged and is acknowledged again the next time a
                        // refresh passes it through here.
                        if (!purchase.isAcknowledged()) {
                            debug_print( "processPurchaseList subs ----> Acknowledge");
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                    billingResult -> {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // purchase gets acknowledged
                                            for (String sku : purchase.getProducts()) {
                                                debug_print( "Acknowledge <" + sku + ">");

                                            }

                                        }
                                    });
                        }



                    } else {

                        // A separate task per purchase. The network check runs in the background,
                        // and the result handling in onPostExecute runs back on the main thread.
                        VerifyPurchase verifyTask = new VerifyPurchase(); //security
                        verifyTask.state = purchaseState;
                        verifyTask.execute(purchase);
                    }
                }
            }
        } else {
            stateListener.onError(lastProductSKU, ABILLING_PURCHASE_STATE_FAILED);
            debug_print("Empty purchase list.");
        }
    }

    /**
     * Runs verifyPurchaseOnline off the main thread. On success it reports, consumes or
     * acknowledges the purchase. On failure it schedules a fresh task for the same purchase and
     * state while attempts remain.
     */
    private class VerifyPurchase extends AsyncTask<com.android.billingclient.api.Purchase, Void, Boolean> {
        private Exception exception;
        private  com.android.billingclient.api.Purchase savedPurchase;

        public Integer state = ABILLING_PURCHASE_STATE_PURCHASED;
        /**
         * Attempts left, lowered at the start of each run and handed to the retry task. Starting
         * at 3: the runs see 2, then 1, then 0, so a purchase is verified at most three times in
         * total.
         */
        public Integer request_count =  3;

        @Override
        protected Boolean doInBackground(com.android.billingclient.api.Purchase... purchases) {
            try {
                request_count--;
                if (purchases.length > 0) {
                    savedPurchase = purchases[0];
                    // True only when the SKU was already cached as verified or the server reply
                    // matches the expected hash. An empty argument array returns false.
                    return verifyPurchaseOnline(savedPurchase);
                }
            } catch (Exception e) {
                exception = e;

                return false;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // An exception from the background step is only logged here. The result is then false
            // and goes down the retry path.
            if (exception != null) {
                debug_print( "G_P vPO exc=" + exception);
                exception.printStackTrace();
            }

            // Same first-product rule as processPurchaseList, so both pick the same SKU for the
            // same purchase.
            String purchaseSku = null;
            for (String sku : savedPurchase.getProducts()) {
                if (sku != null) {
                    purchaseSku = sku;
                    debug_print( "onPostExecute firstSku = <" + purchaseSku + ">");
                    break;
                }


            }

            if (ok) {
                debug_print( "onPostExecute ok state = " + state);

                // Analytics are sent only for new purchases. Restored purchases are reported to
                // the listener but not counted again.
                if (state == ABILLING_PURCHASE_STATE_PURCHASED) {
                    try {
                        if (mDetailsGo.containsKey(purchaseSku)) {
                            String normalfedStr = getJsonStrForMrgs(mDetailsGo.get(purchaseSku));
                            if (normalfedStr.length() > 0) {
                                MRGSMetrics.addPurchase(MRGSPurchaseEvent
                                        .google(normalfedStr, savedPurchase.getOriginalJson(), savedPurchase.getSignature()));
                            }
                        }
                    }catch (Exception e) { e.printStackTrace(); }


                    if (Main.detailki.containsKey(purchaseSku)) {

                        try {
                            final Bundle params = new Bundle();
                            params.putString("content", purchaseSku);
                            params.putDouble("value", Main.detailki.get(purchaseSku).cenaSmall);
                            params.putString("currency", Main.detailki.get(purchaseSku).valuta);

                            Main.mFirebaseAnalytics.logEvent("purchase", params);
                        } catch (Exception e) { }

                        try {
                            DTDAnalytics.INSTANCE.realCurrencyPayment(savedPurchase.getOrderId(), Main.detailki.get(purchaseSku).cenaSmall,
                                                                              purchaseSku, Main.detailki.get(purchaseSku).valuta);

                        } catch (Exception e) { }


                    }
                }

                // products of type 1 are consumed, all others are acknowledged
                if (htProductType.containsKey(purchaseSku) && htProductType.get(purchaseSku) != 1) {
                    // Non-consumed products report the real purchase quantity before the
                    // acknowledgement is requested.
                    if (state == ABILLING_PURCHASE_STATE_PURCHASED) {
                        stateListener.onPurchase(purchaseSku, savedPurchase.getQuantity());
                    } else if (state == ABILLING_PURCHASE_STATE_RESTORED) {
                        stateListener.onRestore(purchaseSku, savedPurchase.getQuantity());
                    }

                    // As for subscriptions, the acknowledge outcome is only logged. An
                    // unacknowledged purchase is acknowledged again on the next refresh.
                    if (!savedPurchase.isAcknowledged()) {
                        debug_print( "onPostExecute ----> Acknowledge");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(savedPurchase.getPurchaseToken())
                                        .build();

                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                billingResult -> {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // purchase gets acknowledged
                                        for (String sku : savedPurchase.getProducts()) {
                                            debug_print( "Acknowledge <" + sku + ">");

                                        }

                                    }
                                });
                    }
                } else {
                    // This branch also takes SKUs missing from htProductType. Consumed products
                    // reach the listener only through consumePurchase, as onPurchase, even when
                    // they came in as restored.
                    debug_print( "onPostExecute ----> consumePurchase");
                    consumePurchase(savedPurchase, state, purchaseSku);
                }

                debug_print( "GooglePlayBilling.VerifyPurchase.onPostExecute('" + purchaseSku + "', ABILLING_PURCHASE_STATE_SUCCESSFULL_VERIFY)");
            } else {
                debug_print( "GooglePlayBilling.VerifyPurchase.onPostExecute('" + purchaseSku + "', ABILLING_PURCHASE_STATE_FAILED_VERIFY)");
                // Retries run on a Timer thread 2000 ms later, with a new task, since an AsyncTask
                // can run only once. When no attempts remain, the failure is only logged and the
                // listener is not told.
                if (request_count > 0) {
                    debug_print( "GooglePlayBilling.VerifyPurchase.onPostExecute try to run another time " + request_count);
                    Timer nextReq = new Timer();
                    nextReq.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            VerifyPurchase verifyTask = new VerifyPurchase(); //security
                            verifyTask.state = state;
                            verifyTask.request_count = request_count;
                            verifyTask.execute(savedPurchase);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * URLEncoder writes a space as '+', so each '+' is turned into %20. A literal plus is already
     * %2B and is not touched. For example, "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc". A null
     * input, or an encoding failure, returns the string unchanged.
     */
    private static final String urlEncode(String s) {
        if (s != null) {
            try {
                s = URLEncoder.encode(s, "UTF-8");
                s = s.replace("+", "%20");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s;
    }


    /**
     * Writes to logcat only while DEBUG is true, with a fixed prefix so these lines are easy to
     * filter.
     */
    public static final void debug_print(String msg) {
        if (DEBUG) {
            Log.d(TAG, "!!! " + msg);
        }
    }


    /**
     * Skips a purchase whose consume is still pending. Only a successful consume calls onPurchase
     * with the purchase quantity. A failed consume is logged without a listener error, and the
     * purchase stays owned, so the next refresh verifies and consumes it again.
     */
    private void consumePurchase(final com.android.billingclient.api.Purchase purchase, final Integer purchaseState, final String purchaseSku) {
        if (purchaseConsumptionInProcess.contains(purchase)) {

            return;
        }
        purchaseConsumptionInProcess.add(purchase);

        mBillingClient.consumeAsync(com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> {
                    purchaseConsumptionInProcess.remove(purchase);
                    if (billingResult.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
                        debug_print( "Consumption successful. Delivering entitlement.");

                        stateListener.onPurchase(purchaseSku, purchase.getQuantity());

                    } else {
                        Log.e(TAG, "Error while consuming: " +billingResult.getDebugMessage());
                    }
                    Log.d(TAG, "End consumption flow.");
                });
    }

    /**
     * Builds d as the Base64 form of "package,sku,token". s is Utils.MD5 over MD5(d), purchase
     * time, gameId and store id. The expected reply is MD5 over d, time, gameId, store id and the
     * TRUE bytes. The request carries d, s, time and ids, and passes only if the reply text equals
     * the expected hash exactly. For package "p", SKU "gold" and token "t", the encoded source is
     * "p,gold,t".
     */
    private final boolean verifyPurchaseOnline(Purchase purchase) {
        try {
            debug_print("G_P vPO: " + purchase);
            if (purchase == null) {
                return false;
            }
            String purchaseSku = null;
            for (String sku : purchase.getProducts()) {
                if (sku != null) {
                    purchaseSku = sku;
                    debug_print( "verifyPurchaseOnline firstSku = <" + purchaseSku + ">");
                    break;
                }


            }

            // A cached success skips the network request. Only type 0 SKUs can be cached, because
            // getProdNomBySku returns -1 for every other type.
            if (uzeProverili(purchaseSku)) {
                return true;
            }

            String purchaseToken = purchase.getPurchaseToken();
            // The purchase time goes in as decimal text. The same string is used in both hashes
            // and in the URL, so all three match.
            String purchaseTime = "" + purchase.getPurchaseTime();

            String dParamSrc = purchase.getPackageName() + "," + purchaseSku + "," + purchaseToken;
            debug_print("G_P vPO dParamSrc='" + dParamSrc + "'");
            String d = new String(Base64.encode(dParamSrc.getBytes()));
            String sParamSrc = Utils.MD5(d) + purchaseTime + gameId + VERIFY_PURCHASE_ONLINE_STORE_ID;
            debug_print("G_P vPO sParamSrc='" + sParamSrc + "'");
            String s = Utils.MD5(sParamSrc);
            String pRespSrc = d + purchaseTime + gameId + VERIFY_PURCHASE_ONLINE_STORE_ID + new String(TRUE);
            debug_print("G_P vPO pRespSrc='" + pRespSrc + "'");
            String pResp = Utils.MD5(pRespSrc);
            String httpReqUrl;
            if (vrfyUrl == null || vrfyUrl.length()<1) {
                httpReqUrl = new String(VERIFY_PURCHASE_ONLINE_URL_DEFAULT);
            }else {
                httpReqUrl = vrfyUrl;
            }
            if (!httpReqUrl.endsWith("?") && !httpReqUrl.endsWith("&")) {
                if(httpReqUrl.contains("?")){
                    httpReqUrl += "&";
                }else {
                    httpReqUrl += "?";
                }
            }
            httpReqUrl += new String(VERIFY_PURCHASE_ONLINE_URL_PARAMS);
            // Values are percent-encoded before they replace the placeholders, so any '+', '/' or
            // '=' in d survives the query string. The tag is always empty.
            httpReqUrl = httpReqUrl
                    .replace("[d]", urlEncode(d))
                    .replace("[s]", urlEncode(s))
                    .replace("[t]", urlEncode(purchaseTime))
                    .replace("[gid]", urlEncode(gameId))
                    .replace("[sid]", "" + VERIFY_PURCHASE_ONLINE_STORE_ID)
                    .replace("[tag]", urlEncode(""));
            debug_print("G_P vPO URL='" + httpReqUrl + "'");

            // A null or empty response falls through to false, which makes VerifyPurchase retry.
            byte[] httpRespData = Utils.httpRequest(httpReqUrl);
            debug_print( "G_P vPO respData='" + httpRespData + "' length=" + (httpRespData == null ? -1 : httpRespData.length));
            if (httpRespData != null && httpRespData.length > 0) {
                String httpResp = new String(httpRespData);
                debug_print("G_P vPO resp='" + pResp + " <|> " + httpResp + "'");

                // An exact string comparison, so any extra characters in the reply, such as a
                // trailing newline, count as a failed verification.
                boolean isVerified = pResp.equals(httpResp);
                debug_print("G_P vPO r-" + (isVerified ? 1 : 0));

                if (isVerified) {
                    // Only a verified result is cached. It is written from the background thread,
                    // where the blocking commit in proverili does no harm.
                    proverili(purchaseSku);
                }

                return isVerified;
            }
        } catch (Exception e) {
            debug_print("G_P vPO exc=" + e);
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Restoring is done by reloading product details, whose handler calls refreshPurchasesAsync
     * once all requested types arrive. If billing is not ready, the query returns early and
     * inRestore stays true until a later details response clears it.
     */
    public void restorePurchases() {
        debug_print( "!!!!! Market.restorePurchases inRestore = " + inRestore);
        if (inRestore) {
            return;
        }

        inRestore = true;

        querySkuDetailsAsync(null);


    }






    /**
     * Builds a JSON object by hand from the product fields, for the analytics purchase event. Text
     * fields are flattened to one line by delKS. Any exception, such as a null title, yields an
     * empty string, which callers take as a reason to skip the event.
     */
    private String getJsonStrForMrgs(ProductDetails details) {
        String jsonStr = "";
        try {
            jsonStr += "{\"productId\":\"" + details.getProductId() + "\",\"type\":\"" + details.getProductType() + "\","
                    + "\"title\":\"" + delKS(details.getTitle()) + "\",\"name\":\"" + delKS(details.getName())
                    + "\",\"description\":\"" + delKS(details.getDescription()) + "\",";
            if (details.getProductType().equalsIgnoreCase("inapp")) {

                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                jsonStr += "\"price\":\"" + oneTimePurchaseOfferDetails.getFormattedPrice() + "\",\"price_amount_micros\":" + oneTimePurchaseOfferDetails.getPriceAmountMicros() + ","
                        + "\"price_currency_code\":\"" + oneTimePurchaseOfferDetails.getPriceCurrencyCode() + "\"";


            } else {
                // Subscriptions use the first offer and its first pricing phase, the same choice
                // as for the Main.detailki prices.
                ProductDetails.SubscriptionOfferDetails offer = details.getSubscriptionOfferDetails().get(0);

                jsonStr += "\"price\":\"" + offer.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "\",\"price_amount_micros\":" + offer.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + ","
                        + "\"price_currency_code\":\"" + offer.getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode() + "\"";
            }



            // The token is cut from the library's toString output: the text from the key name up
            // to the next comma is appended after ",\"". If the name is not found (or sits at
            // index 0), or no comma follows it, the object is closed without it.
            String prodDetStr = details.toString();
            int pos = prodDetStr.indexOf("skuDetailsToken");
            if (pos > 0) {
                String addJson = prodDetStr.substring(pos);

                int posEnd = addJson.indexOf(",");
                if (posEnd > 0) {
                    jsonStr += ",\"" + addJson.substring(0, posEnd) + "}";
                } else {
                    jsonStr += "}";
                }
            } else {
                jsonStr += "}";
            }


        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = "";
        }

        return jsonStr;
    }






    /**
     * Replaces CR and LF with spaces so a multi-line title or description stays inside one JSON
     * string. A null argument throws, and the caller catches it.
     */
    private String delKS(String old) {
        return old.replace('\r', ' ').replace('\n', ' ');
    }


    /**
     * File name of the private preferences that hold the per-product verified flags.
     */
    private final static String Type0save = new String(new byte[]{95, 66, 117, 77, 97, 114, 107, 101, 116, 95});

    /**
     * Only type 0 products get a number, taken from GooglePlayPurchaser. Every other SKU, and any
     * SKU missing from the map, gets -1.
     */
    private static int getProdNomBySku(String sku) {
        if (htProductType.containsKey(sku) && htProductType.get(sku) == 0) {
            return GooglePlayPurchaser.inst.getProductLIBID(sku);
        }

        return -1;
    }

    /**
     * True only for a type 0 SKU whose flag was saved earlier. For product number 5 the key read
     * is "buruPo5".
     */
    private static boolean uzeProverili(final String sku) {
        SharedPreferences prefs = AppCtrl.context.getSharedPreferences(Type0save, Context.MODE_PRIVATE);
        int prodNom = getProdNomBySku(sku);
        return prodNom >= 0 && prefs.getBoolean("buruPo" + prodNom, false);
    }

    /**
     * Saves the flag under the same key that uzeProverili reads. commit writes synchronously,
     * which is acceptable because it is reached from the background verification thread.
     */
    private static void proverili(String sku) {
        SharedPreferences prefs = AppCtrl.context.getSharedPreferences(Type0save, Context.MODE_PRIVATE);
        int prodNom = getProdNomBySku(sku);

        if (prodNom >= 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("buruPo" + prodNom, true);
            editor.commit();
        }
    }


}
