/*
 * Part of the stand-in server (see VidAppStandInServer): a small stand-in for a Digital Access Pass (DAP) member
 * site, reached at the app property DAPWebsite. The app saves a purchase with
 * POST {DAPWebsite}/dap/dapconnect.php?productId=..&secretKey=.. and the form {firstname, email, password}: the site
 * checks its secret key and the product, makes the member if the email is new, and gives them the product.
 * The site's key, products and members come from the data file dap.json
 * ({"secretKey", "products": [ids], "members": [{"email", "firstname", "products": [ids]}]}); changes stay in memory.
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

class DAPRoutes implements VidAppStandInServer.Routes {

    private JsonObject site;

    /** parts: {"", site path..., "dap", "dapconnect.php"} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException {
        int n = parts.length;
        if (!method.equals("POST") || n < 3 || !parts[n - 2].equals("dap") || !parts[n - 1].equals("dapconnect.php")) {
            return null;
        }
        if (site == null) {
            site = server.readJson("dap.json").getAsJsonObject();
        }
        Map<String, String> query = server.query();
        if (!site.get("secretKey").getAsString().equals(query.get("secretKey"))) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("message", "wrong secret key");
            throw new VidAppStandInServer.Refusal(403, refusal);
        }
        String productId = query.get("productId");
        if (!site.getAsJsonArray("products").contains(new JsonPrimitive(String.valueOf(productId)))) {
            throw new IllegalArgumentException("unknown product " + productId);
        }
        Map<String, String> form = form(body);
        String email = form.getOrDefault("email", "");
        if (email.isEmpty()) {
            throw new IllegalArgumentException("no email");
        }
        JsonObject member = member(email);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("email", email);
            member.addProperty("password", form.getOrDefault("password", ""));
            member.add("products", new JsonArray());
            site.getAsJsonArray("members").add(member);
        }
        member.addProperty("firstname", form.getOrDefault("firstname", ""));
        JsonArray products = member.getAsJsonArray("products");
        if (!products.contains(new JsonPrimitive(productId))) {
            products.add(productId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("member", member);
        return answer;
    }

    private JsonObject member(String email) {
        for (JsonElement m : site.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return m.getAsJsonObject();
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
