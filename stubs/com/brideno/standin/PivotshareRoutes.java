/*
 * Part of the stand-in server (see VidAppStandInServer): a small stand-in for the Pivotshare API, reached at the app
 * property PivotshareAPI (under /pivotshare/). A channel's media and how its categories, collections and authors
 * hold them come from the data file pivotshare.json
 * ({"channels": {channel: {"media": [media], "categories"|"collections"|"authors": {id: [media ids]},
 * "titles": {collection or author id: title}, "featured": [{"id", "type", "background"}], "featured_collections": [ids]}}}).
 * GET /pivotshare/channels/{channel}/{categories|collections|authors}/{id}/media -> {"total", "media": [media]}
 * GET /pivotshare/channels/{channel}/media/{id} -> media (with its chapters)
 * GET /pivotshare/channels/{channel}/featured -> {"total", "featured": [entry with its "media" or "collection"]}
 * GET /pivotshare/channels/{channel}/collections/featured -> {"total", "collections": [collection]}
 * GET /pivotshare/channels/{channel}/latest -> {"total", "media": [media]}, newest "published" first
 * GET /pivotshare/channels/{channel}/authors -> {"total", "authors": [collection]}
 * where collection = {"id", "title", "thumbnails", "total"}; anything unknown is a 404.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PivotshareRoutes implements VidAppStandInServer.Routes {

    /** parts: {"", "pivotshare", "channels", channel, ...} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException {
        if (!method.equals("GET") || parts.length < 5 || !parts[1].equals("pivotshare") || !parts[2].equals("channels")) {
            return null;
        }
        JsonObject channel = server.readJson("pivotshare.json").getAsJsonObject().getAsJsonObject("channels").getAsJsonObject(parts[3]);
        if (channel == null) {
            throw notFound("channel " + parts[3]);
        }
        if (parts.length == 5 && parts[4].equals("featured")) {
            JsonArray featured = new JsonArray();
            for (JsonElement f : channel.getAsJsonArray("featured")) {
                JsonObject entry = f.getAsJsonObject().deepCopy();
                String id = entry.get("id").getAsString();
                if (entry.get("type").getAsString().equals("media")) {
                    entry.add("media", media(channel, id));
                } else {
                    entry.add("collection", collection(channel, "collections", id));
                }
                featured.add(entry);
            }
            return list("featured", featured);
        }
        if (parts.length == 6 && parts[4].equals("collections") && parts[5].equals("featured")) {
            JsonArray collections = new JsonArray();
            for (JsonElement id : channel.getAsJsonArray("featured_collections")) {
                collections.add(collection(channel, "collections", id.getAsString()));
            }
            return list("collections", collections);
        }
        if (parts.length == 5 && parts[4].equals("latest")) {
            List<JsonElement> media = new ArrayList<>();
            channel.getAsJsonArray("media").forEach(media::add);
            media.sort(Comparator.comparing((JsonElement m) -> m.getAsJsonObject().get("published").getAsString()).reversed());
            JsonArray latest = new JsonArray();
            media.forEach(latest::add);
            return list("media", latest);
        }
        if (parts.length == 5 && parts[4].equals("authors")) {
            JsonArray authors = new JsonArray();
            for (String id : channel.getAsJsonObject("authors").keySet()) {
                authors.add(collection(channel, "authors", id));
            }
            return list("authors", authors);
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
            return list("media", list);
        }
        return null;
    }

    private static JsonObject list(String name, JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.addProperty("total", items.size());
        answer.add(name, items);
        return answer;
    }

    /** A collection or author as the lists give it: its title and how many media it holds. */
    private static JsonObject collection(JsonObject channel, String kind, String id) {
        JsonArray ids = channel.getAsJsonObject(kind).getAsJsonArray(id);
        if (ids == null) {
            throw notFound(kind + " " + id);
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("id", id);
        collection.addProperty("title", channel.getAsJsonObject("titles").get(id).getAsString());
        collection.add("thumbnails", new JsonObject());
        collection.addProperty("total", ids.size());
        return collection;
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
