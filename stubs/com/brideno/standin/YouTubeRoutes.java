/*
 * Part of the stand-in server (see VidAppStandInServer): a small stand-in for the YouTube Data API v3, reached under
 * /youtube/v3/, answering the three calls the app makes (playlistItems, videos, playlists) from the data file
 * youtube.json: {"playlists": [{"id", "title", "videos": [ids]}], "videos": [{"id", "title", "description",
 * "thumbnail", "duration" (ISO-8601)}]}. Every call needs an API key.
 */
package com.brideno.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class YouTubeRoutes implements VidAppStandInServer.Routes {

    /** parts: {"", "youtube", "v3", resource} */
    @Override
    public JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException {
        if (parts.length != 4 || !parts[0].isEmpty() || !parts[1].equals("youtube") || !method.equals("GET")) {
            return null;
        }
        Map<String, String> query = server.query();
        if (query.getOrDefault("key", "").isEmpty()) {
            throw new IllegalArgumentException("API key missing");
        }
        JsonObject data = server.readJson("youtube.json").getAsJsonObject();
        JsonArray items = new JsonArray();
        switch (parts[3]) {
            case "playlistItems": {
                JsonObject playlist = find(data, "playlists", query.get("playlistId"));
                if (playlist == null) {
                    return null;
                }
                for (JsonElement id : playlist.getAsJsonArray("videos")) {
                    JsonObject video = find(data, "videos", id.getAsString());
                    JsonObject high = new JsonObject();
                    high.addProperty("url", video.get("thumbnail").getAsString());
                    JsonObject thumbnails = new JsonObject();
                    thumbnails.add("high", high);
                    JsonObject snippet = new JsonObject();
                    snippet.addProperty("title", video.get("title").getAsString());
                    snippet.addProperty("description", video.get("description").getAsString());
                    snippet.add("thumbnails", thumbnails);
                    JsonObject contentDetails = new JsonObject();
                    contentDetails.addProperty("videoId", id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("snippet", snippet);
                    item.add("contentDetails", contentDetails);
                    items.add(item);
                }
                break;
            }
            case "videos": {
                JsonObject video = find(data, "videos", query.get("id"));
                if (video != null) {
                    JsonObject contentDetails = new JsonObject();
                    contentDetails.addProperty("duration", video.get("duration").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", query.get("id"));
                    item.add("contentDetails", contentDetails);
                    items.add(item);
                }
                break;
            }
            case "playlists": {
                JsonObject playlist = find(data, "playlists", query.get("id"));
                if (playlist != null) {
                    JsonObject snippet = new JsonObject();
                    snippet.addProperty("title", playlist.get("title").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", query.get("id"));
                    item.add("snippet", snippet);
                    items.add(item);
                }
                break;
            }
            default:
                return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static JsonObject find(JsonObject data, String kind, String id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
