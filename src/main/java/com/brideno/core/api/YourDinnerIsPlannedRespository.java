/*
 * Posts a DripFunctionBody as JSON to the customer rules endpoint through the shared Volley queue
 * and delivers the parsed RulesResponse or the error to the caller's listeners.
 */
package com.brideno.core.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.DripFunctionBody;
import com.brideno.core.api.modules.response.RulesResponse;

import java.util.HashMap;
import java.util.Map;

public class YourDinnerIsPlannedRespository {

    /**
     * Format string with two slots, filled in order with the app id and then the external customer
     * id.
     */
    private static final String DRIP_URL = IntegrationVidApp.apiBaseURL
            + "%s/customers/%s/rules";

    public static void getRules(DripFunctionBody body, Response.Listener<RulesResponse> listener, Response.ErrorListener errorListener) {
        String url = String.format(DRIP_URL, LVATabUtilities.getAppId(), Utilities.getExternalCustomerID());
        // Gson writes the body using each field's SerializedName key, so the JSON carries
        // DataSource and Products.
        final String jsonBody = new Gson().toJson(body);

        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        headers.put("x-api-key", IntegrationVidApp.apiKey);

        GsonRequest<RulesResponse> gsonRequest = new GsonRequest<>(url, jsonBody, RulesResponse.class, headers, listener, errorListener);
        // Each attempt may take up to 30000 ms, well above Volley's default timeout, while the
        // retry count and backoff stay at their defaults.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request runs asynchronously, so the method returns before either listener fires.
        LVATabUtilities.volleyRequestQueue.add(gsonRequest);
    }

}
