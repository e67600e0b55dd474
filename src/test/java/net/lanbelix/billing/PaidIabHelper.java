package net.lanbelix.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.lanbelix.utils.billing.IabHelper;
import net.lanbelix.utils.billing.IabResult;
import net.lanbelix.utils.billing.Purchase;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For tests of a paid purchase only: the store takes the payment and reports a purchase of the
 * product, carrying the app's payload (or, with {@link #forgedPayload}, another one), as the
 * store's purchase JSON. Used with @Config(shadows = PaidIabHelper.class, instrumentedPackages =
 * "net.lanbelix.utils.billing"); everywhere else the billing stand-in ends every purchase unpaid.
 */
@Implements(IabHelper.class)
public class PaidIabHelper {
    /** The purchase comes back with a payload the app did not make. */
    public static boolean forgedPayload;

    @Implementation
    protected void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                      IabHelper.OnIabPurchaseFinishedListener listener, String payload) throws JSONException {
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.0000-" + sku)
                .put("packageName", activity.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", forgedPayload ? "someone" + payload : payload)
                .put("purchaseToken", "token-" + sku);
        Purchase purchase = new Purchase(json.toString(), "signature");
        new Handler(Looper.getMainLooper()).post(() -> listener.onIabPurchaseFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), purchase));
    }
}
