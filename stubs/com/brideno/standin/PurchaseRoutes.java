/*
 * Part of the stand-in VidApp API server (see VidAppStandInServer): the products a customer holds.
 */
package com.brideno.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class PurchaseRoutes implements VidAppStandInServer.Routes {

    /** GET or PUT {appId}/customers/{customerId}/products */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) {
        if (parts.length != 4 || !parts[1].equals("customers") || !parts[3].equals("products")) {
            return null;
        }
        JsonObject customer = server.customers.get(parts[2]);
        if (customer == null) {
            return null;
        }
        if (method.equals("PUT")) {
            customer.getAsJsonArray("Products").add(JsonParser.parseString(body).getAsJsonObject());
        }
        JsonObject products = new JsonObject();
        products.add("Products", customer.getAsJsonArray("Products"));
        return products;
    }
}
