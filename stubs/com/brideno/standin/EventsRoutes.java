/*
 * Part of the stand-in VidApp API server (see VidAppStandInServer): a customer's watched and scheduled events.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EventsRoutes implements VidAppStandInServer.Routes {

    /** GET {appId}/customers/{customerId}/events: the events the customer's calls have stored */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) {
        if (parts.length != 4 || !parts[1].equals("customers") || !parts[3].equals("events") || !method.equals("GET")) {
            return null;
        }
        JsonObject customer = server.customers.get(parts[2]);
        if (customer == null) {
            return null;
        }
        if (!customer.has("Events")) {
            customer.add("Events", new JsonArray());
        }
        JsonObject events = new JsonObject();
        events.add("Events", customer.getAsJsonArray("Events"));
        return events;
    }
}
