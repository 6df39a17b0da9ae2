/*
 * Part of the stand-in server (see VidAppStandInServer): a small stand-in for the Kajabi customer look-up the app
 * calls (api2_get_customer.php, api2_get_external_purchase.php), reached under /kajabi/, and for the Zapier webhook
 * that records a Kajabi purchase (/kajabi/zapier, the app property ZapierWebhook). Customers and their products come
 * from the data file kajabi.json ({"customers": [{"CustomerId", "CustomerName", "Email", "Products": [ids]}]});
 * purchases are kept in memory.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class KajabiRoutes implements VidAppStandInServer.Routes {

    private JsonArray customers;

    /** parts: {"", "kajabi", call} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException {
        if (parts.length != 3 || !parts[0].isEmpty() || !parts[1].equals("kajabi")) {
            return null;
        }
        if (customers == null) {
            customers = server.readJson("kajabi.json").getAsJsonObject().getAsJsonArray("customers");
        }
        Map<String, String> query = server.query();
        if (method.equals("GET") && parts[2].equals("api2_get_customer.php")) {
            JsonArray found = new JsonArray();
            JsonObject customer = find(query.get("email"));
            if (customer != null) {
                JsonObject details = new JsonObject();
                details.add("CustomerId", customer.get("CustomerId"));
                details.add("CustomerName", customer.get("CustomerName"));
                found.add(details);
            }
            return found;
        }
        if (method.equals("GET") && parts[2].equals("api2_get_external_purchase.php")) {
            JsonArray products = new JsonArray();
            JsonObject customer = find(query.get("email"));
            if (customer != null && customer.get("CustomerId").getAsString().equals(query.get("customerId"))) {
                for (JsonElement id : customer.getAsJsonArray("Products")) {
                    JsonObject product = new JsonObject();
                    product.add("SourceProductId", id);
                    products.add(product);
                }
            }
            return products;
        }
        if (method.equals("POST") && parts[2].equals("zapier")) {
            Map<String, String> form = form(body);
            String channel = server.readJson("info.json").getAsJsonArray().get(0).getAsJsonObject().get("SourceChannelId").getAsString();
            if (!channel.equals(form.get("ChannelId"))) {
                throw new IllegalArgumentException("unknown channel " + form.get("ChannelId"));
            }
            JsonObject customer = find(form.get("Email"));
            if (customer == null) {
                customer = new JsonObject();
                customer.addProperty("CustomerId", String.valueOf(8000 + customers.size() + 1));
                customer.addProperty("Email", form.get("Email"));
                customer.add("Products", new JsonArray());
                customers.add(customer);
            }
            customer.addProperty("CustomerName", form.get("CustomerName"));
            customer.getAsJsonArray("Products").add(new JsonPrimitive(form.get("SourceProductId")));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            return answer;
        }
        return null;
    }

    private JsonObject find(String email) {
        for (JsonElement c : customers) {
            if (c.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
