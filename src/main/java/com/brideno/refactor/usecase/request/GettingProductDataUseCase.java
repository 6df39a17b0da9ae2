/*
 * Turns a JSON array of product records into a list of Product objects and emits that list through
 * an RxJava emitter. The online and offline response paths use the same parser. A JSONException
 * anywhere makes the parser return null, and the handlers report that as a NullPointerException
 * error instead of emitting a partial list. Request errors go to the emitter unchanged. The parser
 * also reads each product's purchased flag from the app's private SharedPreferences, so
 * LVATabUtilities.context must be set before a response is handled.
 */
package com.brideno.refactor.usecase.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.ProductItem;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingProductDataUseCase extends GettingArrayResponseUseCase<List<Product>> {

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONArray response, ObservableEmitter<List<Product>> emitter) {
        // A null result means the parse hit a JSONException, so no list is emitted for this
        // response.
        List<Product> products = parseProduct(response);
        if (products == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(products);
        }
    }

    /**
     * Entries are read in array order, so the list order matches the response. A field read with
     * getString is required and aborts the whole parse when it is missing. FinalDisplayName and
     * SubscriptionGroup use optString and fall back to an empty string.
     */
    private List<Product> parseProduct(JSONArray response) {
        try {
            List<Product> products = new ArrayList<Product>();
            for (int i = 0; i < response.length(); i++) {
                Product p = new Product();

                String productId = response.getJSONObject(i).getString("ProductId");
                // For one specific app id the product id gets a ".1" suffix, so "abc" becomes
                // "abc.1". The ids of the product's items below get the same treatment.
                if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")) {
                    productId = productId + ".1";
                }
                p.setProductId(productId);
                p.setReferenceName(response.getJSONObject(i).getString("ReferenceName"));
                p.setProductType(response.getJSONObject(i).getString("ProductType"));
                p.setReadyForSale(response.getJSONObject(i).getString("ReadyForSale"));
                p.setPriceTier(response.getJSONObject(i).getString("PriceTier"));
                p.setPriceUSD(response.getJSONObject(i).getString("PriceUSD"));
                p.setFinalDisplayName(response.getJSONObject(i).optString("FinalDisplayName"));
                p.setSubscriptionGroup(response.getJSONObject(i).optString("SubscriptionGroup"));
                // If PriceUSD cannot be read as a double, the error is only logged: the numeric
                // price stays unset and the parse goes on. A readable price above 400, such as
                // 450.0, overrides ReadyForSale to "no".
                try {
                    double priceUSD = response.getJSONObject(i).getDouble("PriceUSD");
                    p.setPriceFloatUSD(priceUSD);

                    if (p.getPriceFloatUSD() > 400) {
                        p.setReadyForSale("no"); // Make sure product is not ready for sale
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                p.setDisplayName(response.getJSONObject(i).getString("DisplayName"));
                p.setDescription(response.getJSONObject(i).getString("Description"));
                p.setRentalDays(response.getJSONObject(i).getString("RentalDays"));
                p.setSubscriptionDuration(response.getJSONObject(i).getString("SubscriptionDuration"));
                p.setSubscriptionTrial(response.getJSONObject(i).getString("SubscriptionTrial"));
                p.setIsIndividualPurchase(response.getJSONObject(i).getString("IsIndividualPurchase"));

                p.setDataSource(response.getJSONObject(i).getString("DataSource"));
                p.setSourceProductId(response.getJSONObject(i).getString("SourceProductId"));
                p.setSubscriptionDisplay(response.getJSONObject(i).getString("SubscriptionDisplay"));
                p.setTrialDisplay(response.getJSONObject(i).getString("TrialDisplay"));

                // Get Purchase data from Shared Preferences
                boolean storedPurchasedValue = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getBoolean("StoredPurchasedValue" + p.getProductId(), false);
                // The preference lookup above uses the id after any ".1" suffix, so for that app
                // the key is "StoredPurchasedValue" + "abc.1". A missing key reads as not
                // purchased.
                p.setPurchased(storedPurchasedValue);

                // These log lines read the raw JSON values, so the logged ProductId lacks any
                // suffix added above.
                Log.e("BRIDENO", "ProductId - " + response.getJSONObject(i).getString("ProductId"));
                Log.e("BRIDENO", "PriceUSD - " + response.getJSONObject(i).getString("PriceUSD"));
                Log.e("BRIDENO", "SubscriptionTrial - " + response.getJSONObject(i).getString("SubscriptionTrial"));

                JSONArray itemsInProduct = response.getJSONObject(i).getJSONArray("Items");

                // Items are keyed by ChildId, so a repeated ChildId keeps the last item read.
                Map<String, ProductItem> items = new HashMap<String, ProductItem>();
                for (int j = 0; j < itemsInProduct.length(); j++) {
                    ProductItem item = new ProductItem();
                    if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")) {
                        item.setProductId(itemsInProduct.getJSONObject(j).getString("ProductId") + ".1");
                    } else {
                        item.setProductId(itemsInProduct.getJSONObject(j).getString("ProductId"));
                    }
                    item.setChildId(itemsInProduct.getJSONObject(j).getString("ChildId"));
                    item.setType(itemsInProduct.getJSONObject(j).getString("Type"));
                    items.put(item.getChildId(), item);
                }
                p.setProductItems(items);

                products.add(p);
            }
            return products;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request errors are passed straight to the emitter, here and on the offline path.
     */
    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<List<Product>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray response, ObservableEmitter<List<Product>> emitter) {
        List<Product> products = parseProduct(response);
        if (products == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(products);
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<List<Product>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected String getNameCacheKey() {
        return "Products";
    }

    /**
     * No extra headers are supplied for this request.
     */
    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getTag() {
        return "Products";
    }
}
