// Stand-in for a purchase record of Google Play in-app billing: the purchase JSON as the store
// signs it, with the product id (sku) and developer payload read from it.
package net.lanbelix.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject obj = new JSONObject(json);
        this.originalJson = json;
        this.signature = signature;
        this.sku = obj.optString("productId");
        this.developerPayload = obj.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
