// Stand-in for the app's helper to Google Play in-app billing. No store is reachable, so: setup
// succeeds; an inventory query owns no purchase and, when asked for product details, gives them
// for the app's products from a plain price table; a consume succeeds; a purchase flow never
// completes and reports a failure with no purchase. Every answer is posted to the main looper.
package net.lanbelix.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";
    private static final String PRICE_CURRENCY_CODE = "USD";
    /**
     * Price in micros of each product the app sells.
     */
    private static final Map<String, Long> PRICE_MICROS = new LinkedHashMap<String, Long>();

    static {
        PRICE_MICROS.put("net.lanbelix.turbo.one.month", 4990000L);
        PRICE_MICROS.put("net.lanbelix.turbo.three.month", 11990000L);
        PRICE_MICROS.put("net.lanbelix.turbo.six.month", 19990000L);
        PRICE_MICROS.put("net.lanbelix.ads.six.month", 2990000L);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Context context;
    private final String base64PublicKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Nothing runs in the background here, so no operation is ever left in progress.
     */
    public void flagEndAsync() {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting setup.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * The inventory owns no purchase. With querySkuDetails, it has the details of each sku in
     * moreSkus that the app sells.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                Long priceMicros = PRICE_MICROS.get(sku);
                if (priceMicros != null) {
                    inventory.addSkuDetails(makeSkuDetails(sku, priceMicros));
                }
            }
        }
        logDebug("Querying inventory.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        logDebug("Consuming " + purchase.getSku());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeFinished(purchase,
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                }
            }
        });
    }

    /**
     * There is no store to pay in, so the flow ends unpaid: a failure and no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        logDebug("Purchase flow for " + sku + " cannot reach the store.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Purchase not completed"), null);
            }
        });
    }

    /**
     * The purchase flow starts no store activity, so no result is ever the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private SkuDetails makeSkuDetails(String sku, long priceMicros) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("price_amount_micros", priceMicros);
            json.put("price_currency_code", PRICE_CURRENCY_CODE);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable task) {
        handler.post(task);
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }
}
