/*
 * Part of the stand-in server (see VidAppStandInServer): a small stand-in for the VHX API (api.vhx.tv), reached
 * under /vhx/. Its catalogue is the data file vhx.json (products, collections with their items, videos with their
 * files, customers); the customers it creates or gives products to are kept in memory.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

class VHXRoutes implements VidAppStandInServer.Routes {

    private JsonObject data;

    /** parts: {"", "vhx", resource, ...} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException {
        if (parts.length < 3 || !parts[0].isEmpty() || !parts[1].equals("vhx")) {
            return null;
        }
        if (data == null) {
            data = server.readJson("vhx.json").getAsJsonObject();
        }
        Map<String, String> query = server.query();
        String resource = parts[2];
        if (method.equals("GET") && parts.length == 3 && resource.equals("products")) {
            return page("products", data.getAsJsonArray("products"));
        }
        if (method.equals("GET") && parts.length == 3 && resource.equals("collections")) {
            String product = lastSegment(query.get("product"));
            JsonArray collections = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("collections")) {
                if (product == null || c.getAsJsonObject().get("product").getAsString().equals(product)) {
                    collections.add(c);
                }
            }
            return page("collections", collections);
        }
        if (method.equals("GET") && parts.length == 5 && resource.equals("collections") && parts[4].equals("items")) {
            JsonObject collection = find("collections", parts[3]);
            return collection == null ? null : page("items", videos(collection.getAsJsonArray("items"), null));
        }
        if (method.equals("GET") && parts.length == 3 && resource.equals("videos")) {
            return page("videos", videos(null, lastSegment(query.get("product"))));
        }
        if (method.equals("GET") && parts.length == 5 && resource.equals("videos") && parts[4].equals("files")) {
            JsonObject video = find("videos", parts[3]);
            if (video == null || !video.getAsJsonObject("files").has(query.get("format"))) {
                return null;
            }
            JsonObject source = new JsonObject();
            source.addProperty("href", video.getAsJsonObject("files").get(query.get("format")).getAsString());
            JsonObject links = new JsonObject();
            links.add("source", source);
            JsonObject file = new JsonObject();
            file.addProperty("format", query.get("format"));
            file.add("_links", links);
            JsonArray files = new JsonArray();
            files.add(file);
            return files;
        }
        if (method.equals("GET") && parts.length == 4 && resource.equals("customers")) {
            JsonObject customer = find("customers", parts[3]);
            return customer == null ? null : customerAnswer(customer);
        }
        if (method.equals("POST") && parts.length == 3 && resource.equals("customers")) {
            // creates the customer, or gives the product to the customer who has this e-mail
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            JsonObject customer = null;
            for (JsonElement c : data.getAsJsonArray("customers")) {
                if (c.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(sent.get("email").getAsString())) {
                    customer = c.getAsJsonObject();
                }
            }
            if (customer == null) {
                customer = new JsonObject();
                customer.addProperty("id", String.valueOf(7000 + data.getAsJsonArray("customers").size() + 1));
                customer.addProperty("email", sent.get("email").getAsString());
                customer.add("products", new JsonArray());
                data.getAsJsonArray("customers").add(customer);
            }
            customer.addProperty("name", sent.get("name").getAsString());
            String product = lastSegment(sent.get("product").getAsString());
            if (find("products", product) == null) {
                throw new IllegalArgumentException("no product " + product);
            }
            customer.getAsJsonArray("products").add(product);
            return customerAnswer(customer);
        }
        return null;
    }

    private JsonObject customerAnswer(JsonObject customer) {
        JsonArray products = new JsonArray();
        for (JsonElement id : customer.getAsJsonArray("products")) {
            products.add(find("products", id.getAsString()));
        }
        JsonObject embedded = new JsonObject();
        embedded.add("products", products);
        JsonObject answer = customer.deepCopy();
        answer.remove("products");
        answer.add("_embedded", embedded);
        return answer;
    }

    /** The videos with these ids, or those of this product. */
    private JsonArray videos(JsonArray ids, String product) {
        JsonArray videos = new JsonArray();
        for (JsonElement v : data.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            if (ids != null ? contains(ids, video.get("id").getAsString()) : contains(video.getAsJsonArray("products"), product)) {
                JsonObject item = video.deepCopy();
                item.remove("files");
                item.remove("products");
                videos.add(item);
            }
        }
        return videos;
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page holding everything: {total, _embedded: {kind: [...]}, _links: {next: {href: null}}} */
    private static JsonObject page(String kind, JsonArray list) {
        JsonObject embedded = new JsonObject();
        embedded.add(kind, list);
        JsonObject next = new JsonObject();
        next.add("href", JsonNull.INSTANCE);
        JsonObject links = new JsonObject();
        links.add("next", next);
        JsonObject page = new JsonObject();
        page.addProperty("total", list.size());
        page.add("_embedded", embedded);
        page.add("_links", links);
        return page;
    }

    private static String lastSegment(String url) {
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }
}
