package com.brideno.core.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing as returned by getSkuDetails.
 */
public class SkuDetails {
    final String mSku;
    private final String mPrice;
    private final String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mDescription = o.optString("description");
    }

    public String getPrice() {
        return mPrice;
    }

    public String getDescription() {
        return mDescription;
    }
}
