/*
 * Part of the stand-in VidApp API server (see VidAppStandInServer): the purchases the app saves after Google Play
 * reports them. A purchase by someone who is not yet a customer creates the customer; the app asks whether an
 * order is already saved before it saves it again.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

class CustomerPurchaseRoutes implements VidAppStandInServer.Routes {

    /** POST {appId}/customers; GET {appId}/purchases/{orderId} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) {
        if (parts.length == 2 && parts[1].equals("customers") && method.equals("POST")) {
            JsonObject purchase = JsonParser.parseString(body).getAsJsonObject();
            int number = 6000 + server.customers.size();
            while (server.customers.containsKey(String.valueOf(number))) {
                number++;
            }
            String customerId = String.valueOf(number);
            JsonObject customer = new JsonObject();
            customer.add("Email", purchase.get("Email"));
            customer.add("Name", purchase.get("Name"));
            customer.add("Password", purchase.get("Secret"));
            customer.add("Products", new JsonArray());
            customer.getAsJsonArray("Products").add(purchase);
            server.customers.put(customerId, customer);
            JsonObject answer = new JsonObject();
            answer.addProperty("SourceCustomerId", customerId);
            answer.addProperty("AccessToken", UUID.randomUUID().toString());
            return answer;
        }
        if (parts.length == 3 && parts[1].equals("purchases") && method.equals("GET")) {
            for (JsonObject customer : server.customers.values()) {
                for (JsonElement product : customer.getAsJsonArray("Products")) {
                    JsonElement orderId = product.getAsJsonObject().get("OriginalTransactionId");
                    if (orderId != null && orderId.getAsString().equals(parts[2])) {
                        return product;
                    }
                }
            }
            return new JsonObject(); // no such order saved yet
        }
        return null;
    }
}
