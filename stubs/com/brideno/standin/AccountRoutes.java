/*
 * Part of the stand-in VidApp API server (see VidAppStandInServer): customers' accounts. Login checks the email
 * (and the password when the app sends one) against the stored customers; account creation (the purchase save of
 * Utilities.savePurchase) adds a customer, and a saved order can be looked up; login tracking and devices are
 * recorded on the customer.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class AccountRoutes implements VidAppStandInServer.Routes {

    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) {
        if (method.equals("POST") && parts.length == 2 && parts[1].equals("login")) {
            return login(server, JsonParser.parseString(body).getAsJsonObject());
        }
        if (method.equals("POST") && parts.length == 3 && parts[1].equals("login") && parts[2].equals("tracking")) {
            JsonObject login = JsonParser.parseString(body).getAsJsonObject();
            JsonObject customer = server.customers.get(text(login, "SourceCustomerId"));
            if (customer == null) {
                return null;
            }
            list(customer, "Logins").add(login);
            return new JsonObject();
        }
        if (method.equals("POST") && parts.length == 2 && parts[1].equals("customers")) {
            return createCustomer(server, JsonParser.parseString(body).getAsJsonObject());
        }
        if (method.equals("GET") && parts.length == 3 && parts[1].equals("purchases")) {
            return savedPurchase(server, parts[2]);
        }
        if (parts.length == 4 && parts[1].equals("customers") && parts[3].equals("devices")
                && (method.equals("POST") || method.equals("DELETE"))) {
            JsonObject customer = server.customers.get(parts[2]);
            if (customer == null) {
                return null;
            }
            JsonElement deviceId = JsonParser.parseString(body).getAsJsonObject().get("DeviceId");
            deviceId = deviceId == null ? JsonNull.INSTANCE : deviceId;
            JsonArray devices = list(customer, "Devices");
            devices.remove(deviceId);
            if (method.equals("POST")) {
                devices.add(deviceId);
            }
            return new JsonObject();
        }
        return null;
    }

    /** LoginBody {Email, Secret, ...}: the customer's LoginResponse, or 401 with the error body LoginCustomer reads. */
    private static JsonElement login(VidAppStandInServer server, JsonObject body) {
        String email = text(body, "Email");
        String secret = text(body, "Secret");
        Map.Entry<String, JsonObject> found = findByEmail(server, email);
        if (found == null || (secret != null && !secret.equals(text(found.getValue(), "Password")))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Incorrect email or password");
            throw new VidAppStandInServer.Refusal(401, error);
        }
        JsonObject customer = found.getValue();
        JsonObject answer = new JsonObject();
        answer.addProperty("SourceCustomerId", found.getKey());
        if (found.getKey().matches("\\d+")) {   // a data source's own keys (Kajabi's "k-31") are only its source id
            answer.addProperty("CustomerId", Integer.parseInt(found.getKey()));
        }
        answer.addProperty("Email", text(customer, "Email"));
        answer.addProperty("Name", text(customer, "Name"));
        answer.addProperty("DataSource", "VidApp");
        answer.add("Products", list(customer, "Products"));
        return answer;
    }

    /** The purchase save of a new customer: adds the customer with the purchased product. */
    private static JsonElement createCustomer(VidAppStandInServer server, JsonObject body) {
        String email = text(body, "Email");
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Email is required");
        }
        Map.Entry<String, JsonObject> found = findByEmail(server, email);
        String id;
        JsonObject customer;
        if (found != null) {
            id = found.getKey();
            customer = found.getValue();
        } else {
            int next = 5001;
            for (String key : server.customers.keySet()) {
                next = key.matches("\\d+") ? Math.max(next, Integer.parseInt(key) + 1) : next;
            }
            id = String.valueOf(next);
            customer = new JsonObject();
            customer.addProperty("Email", email);
            customer.addProperty("Password", text(body, "Secret"));
            customer.addProperty("Name", text(body, "Name"));
            customer.add("Products", new JsonArray());
            server.customers.put(id, customer);
        }
        JsonObject product = new JsonObject();
        product.addProperty("ProductId", text(body, "ProductId"));
        product.addProperty("SourceProductId", text(body, "SourceProductId"));
        product.addProperty("PurchaseDate", text(body, "PurchaseDateString"));
        product.addProperty("OriginalTransactionId", text(body, "OriginalTransactionId"));
        list(customer, "Products").add(product);
        JsonObject answer = new JsonObject();
        answer.addProperty("SourceCustomerId", id);
        answer.addProperty("CustomerId", Integer.parseInt(id));
        return answer;
    }

    /** The stored purchase of a Google Play order, or an empty object when no customer holds it yet. */
    private static JsonElement savedPurchase(VidAppStandInServer server, String orderId) {
        for (JsonObject customer : server.customers.values()) {
            for (JsonElement product : list(customer, "Products")) {
                if (orderId.equals(text(product.getAsJsonObject(), "OriginalTransactionId"))) {
                    return product;
                }
            }
        }
        return new JsonObject();
    }

    private static Map.Entry<String, JsonObject> findByEmail(VidAppStandInServer server, String email) {
        for (Map.Entry<String, JsonObject> e : server.customers.entrySet()) {
            if (email != null && email.equalsIgnoreCase(text(e.getValue(), "Email"))) {
                return e;
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject customer, String name) {
        if (!customer.has(name)) {
            customer.add(name, new JsonArray());
        }
        return customer.getAsJsonArray(name);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
