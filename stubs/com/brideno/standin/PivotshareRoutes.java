/*
 * Part of the stand-in server (see VidAppStandInServer): a small stand-in for the Pivotshare API, reached at the app
 * property PivotshareAPI (under /pivotshare/). A channel's media and how its categories, collections and authors
 * hold them come from the data file pivotshare.json
 * ({"channels": {channel: {"media": [media], "categories"|"collections"|"authors": {id: [media ids]}}}}).
 * GET /pivotshare/channels/{channel}/{categories|collections|authors}/{id}/media -> {"total", "media": [media]}
 * GET /pivotshare/channels/{channel}/media/{id} -> media (with its chapters); anything unknown is a 404.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class PivotshareRoutes implements VidAppStandInServer.Routes {

    /** parts: {"", "pivotshare", "channels", channel, ...} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException {
        if (!method.equals("GET") || parts.length < 6 || !parts[1].equals("pivotshare") || !parts[2].equals("channels")) {
            return null;
        }
        JsonObject channel = server.readJson("pivotshare.json").getAsJsonObject().getAsJsonObject("channels").getAsJsonObject(parts[3]);
        if (channel == null) {
            throw notFound("channel " + parts[3]);
        }
        if (parts.length == 6 && parts[4].equals("media")) {
            return media(channel, parts[5]);
        }
        if (parts.length == 7 && parts[6].equals("media") && parts[4].matches("categories|collections|authors")) {
            JsonArray ids = channel.getAsJsonObject(parts[4]).getAsJsonArray(parts[5]);
            if (ids == null) {
                throw notFound(parts[4] + " " + parts[5]);
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : ids) {
                list.add(media(channel, id.getAsString()));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", list.size());
            answer.add("media", list);
            return answer;
        }
        return null;
    }

    private static JsonObject media(JsonObject channel, String id) {
        for (JsonElement m : channel.getAsJsonArray("media")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return m.getAsJsonObject();
            }
        }
        throw notFound("media " + id);
    }

    private static VidAppStandInServer.Refusal notFound(String what) {
        JsonObject body = new JsonObject();
        body.addProperty("message", "no " + what);
        return new VidAppStandInServer.Refusal(404, body);
    }
}
