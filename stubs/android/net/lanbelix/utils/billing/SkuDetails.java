// Stand-in for the product details of Google Play in-app billing: the product JSON as the store
// gives it (product id, price in micros and currency code). Its text form is "SkuDetails:"
// followed by that JSON.
package net.lanbelix.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String json;
    final String sku;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.sku = new JSONObject(json).getString("productId");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
