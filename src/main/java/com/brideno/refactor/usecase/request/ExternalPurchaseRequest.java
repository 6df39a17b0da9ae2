/*
 * Turns a JSON response listing externally purchased products into locally known Product objects
 * and emits them through an RxJava emitter. Online and offline responses take the same path:
 * handleResponse matches each entry to a product and marks it as purchased externally with its
 * purchase date. A non-empty list is emitted as one ExternalPurchaseResponse; an empty one becomes
 * a NullPointerException error. Volley errors pass straight to the emitter. Subclasses can
 * override handleResponse, since both response paths call it.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalPurchaseRequest extends GettingObjectResponseUseCase<ExternalPurchaseResponse> {

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONObject response, ObservableEmitter<ExternalPurchaseResponse> emitter) {
        Log.d("ExternalPurchaseRequest", "response: " + response);
        // An empty list covers both "no entry matched" and a parse failure, because handleResponse
        // catches the JSONException itself.
        List<Product> products = handleResponse(response);
        if (!products.isEmpty()){
            emitter.onNext(new ExternalPurchaseResponse(products));
        } else {
            // tryOnError does not forward the error to RxJava's global handler when the emitter is
            // already disposed or terminated.
            emitter.tryOnError(new NullPointerException("Empty"));
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<ExternalPurchaseResponse> emitter) {
        emitter.tryOnError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONObject response, ObservableEmitter<ExternalPurchaseResponse> emitter) {
        Log.d("ExternalPurchaseRequest", "response: " + response);
        List<Product> products = handleResponse(response);
        if (!products.isEmpty()){
            emitter.onNext(new ExternalPurchaseResponse(products));
        } else {
            emitter.tryOnError(new NullPointerException("Empty"));
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<ExternalPurchaseResponse> emitter) {
        emitter.tryOnError(error);
    }

    @Override
    protected String getNameCacheKey() {
        return "ExternalPurchase";
    }

    @Override
    protected Map<String, String> getHeaders() {
        // A new map is built on each call, so the API key is read from IntegrationVidApp at
        // request time.
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        headers.put("x-api-key", IntegrationVidApp.apiKey);
        return headers;
    }

    @Override
    protected String getTag() {
        return "ExternalPurchase";
    }

    /**
     * Returns the matched products in response order and skips entries whose source id maps to no
     * known product.
     */
    protected List<Product> handleResponse(JSONObject response) {
        List<Product> currentProducts = new ArrayList<>();
        try {
            JSONArray products = response.getJSONArray("Products");
            boolean showSubscriptionBtn = false;
            for (int a = 0; a < products.length(); a++) {
                // A missing PurchaseDate leaves the date as an empty string; the product is still
                // kept.
                String purchaseDate = "";
                try {
                    purchaseDate = products.getJSONObject(a).getString("PurchaseDate");
                } catch (JSONException e) {
                    // ignore
                }
                // A missing SourceProductId throws here. That ends the loop, and only the products
                // collected before that entry are returned.
                Product tempProd = Utilities.getProductFromSourceId(products.getJSONObject(a).getString("SourceProductId"));
                if (tempProd != null) {
                    tempProd.setPurchasedExternal(true);
                    tempProd.setPurchaseDate(purchaseDate);
                    // show the subscription button only once per response
                    if (!showSubscriptionBtn && tempProd.isSubscription() && Utilities.appOffersSubscriptionPurchases()) {
                        LVATabUtilities.mainActivity.showSubscriptionBtn();
                        showSubscriptionBtn = true;
                    }
                    currentProducts.add(tempProd);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentProducts;
    }
}
