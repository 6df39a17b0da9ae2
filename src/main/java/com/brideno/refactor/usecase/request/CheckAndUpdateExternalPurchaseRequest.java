/*
 * Re-processes an external purchase response only when the set of purchased ids has changed. It
 * compares the set that Utilities.getListProductIdIsPurchased returns for
 * LVATabUtilities.vidAppProducts with the response's source ids that resolve to a known product.
 * On a difference it hands the response to the parent's handleResponse. Otherwise it returns an
 * empty list, which the parent's emit step reports as an error.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAndUpdateExternalPurchaseRequest extends ExternalPurchaseRequest {
    @Override
    protected List<Product> handleResponse(JSONObject response) {
        Set<String> oldPurchaseSet = Utilities.getListProductIdIsPurchased(LVATabUtilities.vidAppProducts);
        try {
            JSONArray purchases = response.getJSONArray("Products");
            // Only ids that resolve to a known product are counted, so unknown ids in the response
            // can't trigger an update.
            Set<String> newPurchaseSet = new HashSet<>(purchases.length());
            for (int a = 0; a < purchases.length(); a++) {
                String sourceProductId = purchases.getJSONObject(a).getString("SourceProductId");
                Product product = Utilities.getProductFromSourceId(sourceProductId);
                if (product != null) {
                    newPurchaseSet.add(sourceProductId);
                }
            }
            // purchases has changed
            if ((oldPurchaseSet.size() != newPurchaseSet.size()) || !oldPurchaseSet.containsAll(newPurchaseSet)) {
                Log.e("BRIDENO", "the user has updated purchasing");
                return super.handleResponse(response);
            }
            Log.e("BRIDENO", "the user has not updated purchasing - ");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("BRIDENO", "CheckAndUpdateExternalPurchaseRequest: failed");
        }
        // Reached both when nothing changed and when parsing failed, so both cases look the same
        // to the caller.
        return Collections.<Product>emptyList();
    }
}
