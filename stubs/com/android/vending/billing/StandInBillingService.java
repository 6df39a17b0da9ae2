// Stand-in for Google Play's billing service (action com.android.vending.billing.InAppBillingService.BIND),
// which cannot be had here. It answers as for a user who has paid for nothing: billing is supported,
// every SKU asked for has details (no price), nothing is owned, and no purchase can be started.
// Only a test's own call to reportPurchaseForTest makes it report an owned purchase.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    // {itemType, purchaseData, signature}
    private static final List<String[]> reportedPurchases = new ArrayList<>();

    /** Test hook: from now on getPurchases reports this purchase (IabHelper still verifies its signature). */
    public static synchronized void reportPurchaseForTest(String itemType, String purchaseData, String signature) {
        reportedPurchases.add(new String[]{itemType, purchaseData, signature});
    }

    public static synchronized void clearReportedPurchasesForTest() {
        reportedPurchases.clear();
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            try {
                for (String sku : skus != null ? skus : new ArrayList<String>()) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "")
                            .put("title", sku).put("description", sku).toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (StandInBillingService.class) {
                for (String[] purchase : reportedPurchases) {
                    if (purchase[0].equals(type)) {
                        try {
                            skus.add(new JSONObject(purchase[1]).optString("productId"));
                        } catch (JSONException e) {
                            skus.add("");
                        }
                        data.add(purchase[1]);
                        signatures.add(purchase[2]);
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
