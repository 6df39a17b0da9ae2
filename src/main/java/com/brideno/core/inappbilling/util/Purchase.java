package com.brideno.core.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app product purchase or subscription, parsed from the signed INAPP_PURCHASE_DATA JSON.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    /** @return IabHelper.ITEM_TYPE_INAPP ("inapp") or ITEM_TYPE_SUBS ("subs") */
    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
