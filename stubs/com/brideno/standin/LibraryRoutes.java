/*
 * Part of the stand-in VidApp API server (see VidAppStandInServer): what a customer keeps, stored in the customer's
 * entry: favourites, watchlist, calendar events (watched, scheduled), comments and progress reports.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class LibraryRoutes implements VidAppStandInServer.Routes {

    /**
     * {appId}/customers/{id}/favourites|watchlist GET, PUT, DELETE; {appId}/customers/{id}/events GET, PUT;
     * {appId}/customers/{id}/events/video GET; {appId}/comments GET, PUT; {appId}/progress/tracking POST
     */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) {
        if (parts.length >= 4 && parts[1].equals("customers")) {
            JsonObject customer = server.customers.get(parts[2]);
            if (customer == null) {
                return null;
            }
            switch (parts[3] + (parts.length > 4 ? "/" + parts[4] : "")) {
                case "favourites":
                    return list(customer, "Favourites", method, body);
                case "watchlist":
                    return list(customer, "Watchlist", method, body);
                case "events":
                    return events(server, customer, method, body);
                case "events/video":
                    return videoEvents(server, customer);
            }
            return null;
        }
        if (parts.length == 2 && parts[1].equals("comments")) {
            return comments(server, method, body);
        }
        if (parts.length == 3 && parts[1].equals("progress") && parts[2].equals("tracking") && method.equals("POST")) {
            JsonObject report = JsonParser.parseString(body).getAsJsonObject();
            JsonObject customer = customerByEmail(server, string(report, "CustomerEmail"));
            if (customer == null) {
                return null;
            }
            array(customer, "Progress").add(report);
            return new JsonObject();
        }
        return null;
    }

    /** The customer's favourites or watchlist; PUT adds the item of the body, DELETE takes it out. */
    private static JsonElement list(JsonObject customer, String name, String method, String body) {
        JsonArray items = array(customer, name);
        if (method.equals("PUT") || method.equals("DELETE")) {
            JsonObject item = JsonParser.parseString(body).getAsJsonObject();
            String itemId = string(item, "ItemId");
            for (int i = items.size() - 1; i >= 0; i--) {
                if (itemId.equals(string(items.get(i).getAsJsonObject(), "ItemId"))) {
                    items.remove(i);
                }
            }
            if (method.equals("PUT")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("DataSource", string(item, "DataSource"));
                entry.addProperty("ItemId", itemId);
                entry.addProperty("ItemType", string(item, "ItemType"));
                entry.addProperty("SourceItemId", string(item, "SourceItemId"));
                entry.addProperty("VideoId", number(string(item, "VideoId")));
                entry.addProperty("SourceVideoId", number(string(item, "SourceVideoId")));
                items.add(entry);
            }
        } else if (!method.equals("GET")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add(name, items);
        return answer;
    }

    /** GET: the events since FromDate; PUT: stores the event of the body, answers all the customer's events. */
    private static JsonElement events(VidAppStandInServer server, JsonObject customer, String method, String body) {
        JsonArray events = array(customer, "Events");
        JsonArray answer = new JsonArray();
        if (method.equals("PUT")) {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("ItemId", number(string(event, "ItemId")));
            entry.addProperty("ItemType", string(event, "ItemType"));
            entry.addProperty("DataSource", string(event, "DataSource"));
            entry.addProperty("EventType", string(event, "EventType"));
            entry.addProperty("EventDate", string(event, "EventDate"));
            events.add(entry);
            answer = events;
        } else if (method.equals("GET")) {
            String from = server.query("FromDate");
            for (JsonElement event : events) {
                if (string(event.getAsJsonObject(), "EventDate").compareTo(from) >= 0) {
                    answer.add(event);
                }
            }
        } else {
            return null;
        }
        JsonObject result = new JsonObject();
        result.add("Events", answer);
        return result;
    }

    /** GET: every event of the customer for the video ItemId (or its SourceId). */
    private static JsonElement videoEvents(VidAppStandInServer server, JsonObject customer) {
        JsonArray answer = new JsonArray();
        for (JsonElement event : array(customer, "Events")) {
            String itemId = string(event.getAsJsonObject(), "ItemId");
            if (itemId.equals(server.query("ItemId")) || itemId.equals(server.query("SourceId"))) {
                answer.add(event);
            }
        }
        JsonObject result = new JsonObject();
        result.add("Events", answer);
        return result;
    }

    /**
     * GET: the comments on ItemId, oldest first, each with its replies; PUT: a known customer's comment, or a reply
     * when SourceParentCommentId names a comment; answers the item's comments.
     */
    private static JsonElement comments(VidAppStandInServer server, String method, String body) {
        String itemId = server.query("ItemId");
        if (method.equals("PUT")) {
            JsonObject comment = JsonParser.parseString(body).getAsJsonObject();
            JsonObject customer = server.customers.get(string(comment, "CustomerId"));
            if (customer == null) {
                return null;
            }
            itemId = string(comment, "ItemId");
            int id = 1;
            for (JsonObject other : server.customers.values()) {
                id += array(other, "Comments").size();
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("SourceCommentId", id);
            entry.addProperty("ItemId", itemId);
            entry.addProperty("ParentCommentId", string(comment, "SourceParentCommentId"));
            entry.addProperty("Name", string(comment, "CustomerName"));
            entry.addProperty("Comment", string(comment, "Comment"));
            entry.addProperty("Thumbnail", "");
            entry.addProperty("CommentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            array(customer, "Comments").add(entry);
        } else if (!method.equals("GET")) {
            return null;
        }
        JsonArray all = new JsonArray();
        for (JsonObject customer : server.customers.values()) {
            for (JsonElement comment : array(customer, "Comments")) {
                if (itemId.equals(string(comment.getAsJsonObject(), "ItemId"))) {
                    all.add(comment);
                }
            }
        }
        List<JsonObject> threads = new ArrayList<>();
        for (JsonElement comment : all) {
            if (string(comment.getAsJsonObject(), "ParentCommentId").isEmpty()) {
                JsonObject thread = comment.getAsJsonObject().deepCopy();
                JsonArray responses = new JsonArray();
                for (JsonElement reply : all) {
                    if (string(reply.getAsJsonObject(), "ParentCommentId").equals(string(thread, "SourceCommentId"))) {
                        responses.add(reply);
                    }
                }
                thread.add("Responses", responses);
                threads.add(thread);
            }
        }
        threads.sort(Comparator.comparingInt(thread -> thread.get("SourceCommentId").getAsInt()));
        JsonObject answer = new JsonObject();
        JsonArray sorted = new JsonArray();
        threads.forEach(sorted::add);
        answer.add("Comments", sorted);
        answer.addProperty("TotalComments", all.size());
        return answer;
    }

    private static JsonObject customerByEmail(VidAppStandInServer server, String email) {
        for (JsonObject customer : server.customers.values()) {
            if (email.equalsIgnoreCase(string(customer, "Email"))) {
                return customer;
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject customer, String name) {
        if (!customer.has(name)) {
            customer.add(name, new JsonArray());
        }
        return customer.getAsJsonArray(name);
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
