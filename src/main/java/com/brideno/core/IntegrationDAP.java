/*
 * Posts a user's purchase to an external site through Volley, using a base URL and key that init
 * reads from LVATabUtilities.appProperties. init must run before saveDAPPurchase. Otherwise both
 * static fields stay null, the empty-site check returns early, and nothing is sent. The product
 * and key travel in the query string and the user fields travel as form parameters. The response
 * is reduced to its HTTP status code, which is only logged.
 */
package com.brideno.core;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class IntegrationDAP {

    private static String DAPWebsite, apiKey;

    public static void init() {
        DAPWebsite = LVATabUtilities.appProperties.get("DAPWebsite");
        apiKey = LVATabUtilities.appProperties.get("DAPAPI");
    }

    /**
     * Sends the User's purchase details to the DAP website.
     *
     * @param email     The Users Email
     * @param firstname The Users Firstname
     * @param password  The Users password
     * @param productId The Products ID on the DAP Website
     */
    public static void saveDAPPurchase(String email, String firstname, String password, String productId) {

        Log.e("BRIDENO", "Save Digital Access Pass purchase");

        //Check that we have a DAP Site URL
        if (TextUtils.isEmpty(DAPWebsite)) {
            Log.e("BRIDENO", "ERROR - NO DAP SITE IN APP PROPERTIES");
            return;
        }

        String url = DAPWebsite + "/dap/dapconnect.php?productId=" + productId + "&secretKey=" + apiKey;

        // The logged URL leaves out the secretKey part of the real request URL.
        Log.e("BRIDENO", "DAP purchase URL - " + DAPWebsite + "/dap/dapconnect.php?productId=" + productId);

        StringRequest aRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VIDAPP", "Successfully save Digital Access Pass purchase!");
                        Log.e("VIDAPP", "Response - " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

            // Volley calls this to build the POST body. Nulls become empty strings, so all three
            // keys are always sent. Only the key names are logged, not the values.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("firstname", firstname == null ? "" : firstname);
                params.put("email", email == null ? "" : email);
                params.put("password", password == null ? "" : password);

                Log.e("BRIDENO", "DAP purchase update params - " + params.keySet().toString());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // Removes any cache entry stored under this exact URL before the request is queued.
        if(LVATabUtilities.volleyRequestQueue.getCache().get(url) != null){
            LVATabUtilities.volleyRequestQueue.getCache().remove(url);
        }

        LVATabUtilities.volleyRequestQueue.add(aRequest);
    }
}
