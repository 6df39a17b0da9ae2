/*
 * Loads YouTube playlists named by a tab's configuration into the app's shared tab and video maps,
 * then lets the caller apply durations and titles that are fetched separately. getYouTubePlaylists
 * starts one getPlaylistData per playlist id. Each playlist response creates a collection Tab and
 * its Video entries, then fires one getVideoDuration per video and one getPlaylistTitle per
 * playlist, which fill the static durations and titles maps. loadDurationsAndTitles copies those
 * maps onto the stored videos and tabs, so it should run after the lookups have finished. Each
 * lookup uses the network through the shared Volley queue when connected, and otherwise reuses the
 * cached response for the same URL.
 */
package com.brideno.core;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationYouTube
{
    /**
     * Raw ISO-8601 duration strings keyed by video id, filled by getVideoDuration; they are
     * converted to seconds only in loadDurationsAndTitles, and entries are overwritten but never
     * removed.
     */
    private static Map<String, String> durations = new HashMap();

    /**
     * Playlist titles keyed by playlist id, filled by getPlaylistTitle; the keys match the ids
     * under which getPlaylistData stores each playlist Tab, which is how loadDurationsAndTitles
     * pairs them.
     */
    private static Map<String, String> titles = new HashMap();

    /**
     * Finds the first tab in vidAppTabs whose template id is "3", in the map's iteration order,
     * and requests every comma-separated id in its PlaylistIds property, passing ids on untrimmed.
     * Only that one tab is used even if others share the template. Any exception, such as one
     * caused by a missing PlaylistIds property, is printed and ends the scan.
     */
    public static void getYouTubePlaylists()
    {
        try
        {
            for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet())
            {
                if (entry.getValue().getTemplateId().equals("3"))
                {
                    String[] items =  ((String) entry.getValue().getProperties().get("PlaylistIds")).split(",");
                    Log.e("BRIDENO", "Number of YouTubePlaylists: " + items.length);
                    for (int i = 0; i < items.length; i++)
                    {
                        // Each call only starts the lookup: with a connection the data arrives
                        // later through Volley callbacks, while offline it is read from the cache
                        // before the call returns.
                        getPlaylistData(items[i]);
                    }
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies what the durations and titles maps hold at the moment of the call. Each duration
     * goes through toSeconds and is set on the video with the same id, and each title becomes the
     * name of the tab with the same id. Lookups still in flight are not applied until this runs
     * again. Ids with no matching video or tab are skipped, and because every pair is compared,
     * the cost grows with the product of the map sizes.
     */
    public static void loadDurationsAndTitles()
    {
        for (Map.Entry<String, String> entryD : durations.entrySet())
        {
            for (Map.Entry<String, Video> entryV : LVATabUtilities.vidAppVideos.entrySet())
            {
                if (entryD.getKey().equals(entryV.getKey()))
                {
                    entryV.getValue().setDurationSeconds(toSeconds(entryD.getValue()));
                }
            }
        }

        for (Map.Entry<String, String> entryT : titles.entrySet())
        {
            for (Map.Entry<String, Tab> entryP : LVATabUtilities.vidAppTabs.entrySet())
            {
                if (entryT.getKey().equals(entryP.getKey()))
                {
                    entryP.getValue().setName(entryT.getValue());
                }
            }
        }
    }

    // YouTube gives ISO-8601 durations ("PT1H2M3S"); videos keep whole seconds
    private static String toSeconds(String isoDuration)
    {
        // Every part is optional, so "PT45S", "PT3M" and "PT1H2M3S" all match; matches() needs the
        // whole string to fit, so a value with a day part such as "P1DT2H" does not.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(isoDuration);
        if (!m.matches())
        {
            // Unmatched input is passed through unchanged rather than rejected, so the video
            // receives the raw string.
            return isoDuration;
        }
        long seconds = 0;
        for (int group = 1; group <= 3; group++)
        {
            // Hours, minutes and seconds are folded left to right, multiplying by 60 before each
            // addition and counting a missing part as 0. For "PT1H2M3S" the total goes 1, then 62,
            // then 3723; for "PT5M" it goes 0, then 5, then 300.
            seconds = seconds * 60 + (m.group(group) == null ? 0 : Long.parseLong(m.group(group)));
        }
        return String.valueOf(seconds);
    }

    /**
     * Fetches the items of one playlist and turns them into a Tab of type "collection", stored in
     * vidAppTabs under the playlist id, plus one Video per item, stored in vidAppVideos under its
     * video id. The online and offline branches build the same objects from the same JSON shape;
     * only the source of the JSON differs.
     */
    private static void getPlaylistData(String playlistId)
    {
        // A single request asks for at most 49 items. The API key comes from the main activity's
        // string resources, so mainActivity must be set before this runs. The full URL is also the
        // cache key used below.
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,contentDetails&maxResults=49&playlistId=" + playlistId + "&key=" + LVATabUtilities.mainActivity.getString(R.string.google_api_key);
        if (LVATabUtilities.isConnected())
        {
            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("BRIDENO", "getYouTubePlaylist Response - " + response.toString());

                    try
                    {
                        Tab YTP = new Tab();
                        Map<String, TabItem> items = new HashMap<String, TabItem>();
                        // A JSONException on any item, such as a missing high thumbnail, stops the
                        // loop; videos already stored stay in vidAppVideos, but the Tab itself is
                        // never stored.
                        JSONArray videos = response.getJSONArray("items");
                        for (int i = 0; i < videos.length(); i++)
                        {
                            TabItem item = new TabItem();
                            Video vid = new Video();
                            String videoId = videos.getJSONObject(i).getJSONObject("contentDetails").getString("videoId");
                            vid.setVideoId(videoId);
                            vid.setDataSource("YouTube");
                            vid.setPublished(true);
                            vid.setTitle(videos.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            vid.setDescription(videos.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            vid.setThumbnailSource(videos.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            // One duration lookup is started per video; its result lands in
                            // durations later and reaches the Video only through
                            // loadDurationsAndTitles.
                            getVideoDuration(videoId);
                            item.setChildId(videoId);
                            item.setType("video");
                            // Map keys are zero-based while positions are one-based, so the third
                            // playlist item is stored under "2" with position "3".
                            item.setPosition(String.valueOf(i+1));
                            items.put(String.valueOf(i), item);
                            LVATabUtilities.vidAppVideos.put(videoId, vid);
                        }
                        // The title comes from a separate request, and this method sets no name on
                        // the Tab, so the Tab stays unnamed until loadDurationsAndTitles runs.
                        getPlaylistTitle(playlistId);
                        YTP.setTabId(playlistId);
                        YTP.setPublished(true);
                        YTP.setType("collection");
                        YTP.setTabItems(items);
                        // Loading a playlist again replaces the earlier Tab under the same id. A
                        // video that appears in several playlists shares one Video entry, and the
                        // last write wins.
                        LVATabUtilities.vidAppTabs.put(playlistId, YTP);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("BRIDENO", "getYouTubePlaylist JSON Request Error");
                    error.printStackTrace();
                }
            })
            {
                // Builds the cache entry by hand, so every successful response is cached with a
                // fixed lifetime whatever the server's cache headers say; the stored bytes are
                // what the offline branch later decodes.
                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response)
                {
                    try
                    {
                        String jsonString = new String(response.data);
                        JSONObject jsonResponse = new JSONObject(jsonString);
                        Map responseHeaders = response.headers;
                        long now = System.currentTimeMillis();

                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;
                        cacheEntry.etag = (String) responseHeaders.get("ETag");
                        // ttl is an absolute time in milliseconds, set a fixed interval after the
                        // moment the response was parsed.
                        cacheEntry.ttl = now + 118719488L;
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch((String) responseHeaders.get("Date"));
                        cacheEntry.responseHeaders = responseHeaders;
                        return com.android.volley.Response.success(jsonResponse, cacheEntry);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A body that is not JSON becomes an error, so the ErrorListener runs
                        // instead of onResponse and nothing is cached.
                        return com.android.volley.Response.error(new VolleyError("Error parsing network response"));
                    }
                }
            };
            // Dropping any cached entry first makes Volley go to the network instead of answering
            // from the cache; the fresh response then writes a new entry through
            // parseNetworkResponse.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null)
            {
                LVATabUtilities.volleyRequestQueue.getCache().remove(url);
            }
            LVATabUtilities.volleyRequestQueue.add(request);
        }
        else
        {
            // Offline, the last cached response for this exact URL is parsed synchronously on the
            // calling thread; with no entry, nothing is loaded and nothing is logged beyond this
            // line.
            Log.d("BRIDENO", "No internet connection, getting cached result");
            try
            {
                Cache.Entry cache = LVATabUtilities.volleyRequestQueue.getCache().get(url);
                if (cache != null)
                {
                    // The bytes stored by parseNetworkResponse are decoded as UTF-8. A decoding or
                    // top-level parse failure falls to the outer catch, while failures inside the
                    // item loop are handled by the inner one.
                    JSONObject jsonResponse = new JSONObject(new String(cache.data, "UTF-8"));
                    Log.e("BRIDENO", "getYouTubePlaylist Response - " + jsonResponse.toString());

                    try
                    {
                        Tab YTP = new Tab();
                        Map<String, TabItem> items = new HashMap<String, TabItem>();
                        JSONArray videos = jsonResponse.getJSONArray("items");
                        for (int i = 0; i < videos.length(); i++)
                        {
                            TabItem item = new TabItem();
                            Video vid = new Video();
                            String videoId = videos.getJSONObject(i).getJSONObject("contentDetails").getString("videoId");
                            vid.setVideoId(videoId);
                            vid.setDataSource("YouTube");
                            vid.setPublished(true);
                            vid.setTitle(videos.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            vid.setDescription(videos.getJSONObject(i).getJSONObject("snippet").getString("description"));
                            vid.setThumbnailSource(videos.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            getVideoDuration(videoId);
                            item.setChildId(videoId);
                            item.setType("video");
                            item.setPosition(String.valueOf(i+1));
                            items.put(String.valueOf(i), item);
                            LVATabUtilities.vidAppVideos.put(videoId, vid);
                        }
                        getPlaylistTitle(playlistId);
                        YTP.setTabId(playlistId);
                        YTP.setPublished(true);
                        YTP.setType("collection");
                        YTP.setTabItems(items);
                        LVATabUtilities.vidAppTabs.put(playlistId, YTP);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the ISO-8601 duration of one video and stores it in durations under the id the API
     * returns; nothing is written to the Video itself.
     */
    private static void getVideoDuration(String id)
    {
        // The URL is also the cache key, so offline the duration is only available if this exact
        // video was fetched earlier while connected.
        String url = "https://www.googleapis.com/youtube/v3/videos?id=" + id + "&part=contentDetails&maxResults=49&key=" + LVATabUtilities.mainActivity.getString(R.string.google_api_key);
        if (LVATabUtilities.isConnected())
        {
            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("BRIDENO", "getYouTubeVideoDuration Response - " + response.toString());

                    try
                    {
                        JSONArray videos = response.getJSONArray("items");
                        // Only the first element of items is read; an empty array throws a
                        // JSONException, which is printed and leaves durations unchanged.
                        durations.put(videos.getJSONObject(0).getString("id"), videos.getJSONObject(0).getJSONObject("contentDetails").getString("duration"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("BRIDENO", "getYouTubeVideoDuration JSON Request Error");
                    error.printStackTrace();
                }
            })
            {
                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response)
                {
                    try
                    {
                        String jsonString = new String(response.data);
                        JSONObject jsonResponse = new JSONObject(jsonString);
                        Map responseHeaders = response.headers;
                        long now = System.currentTimeMillis();

                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;
                        cacheEntry.etag = (String) responseHeaders.get("ETag");
                        cacheEntry.ttl = now + 118719488L;
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch((String) responseHeaders.get("Date"));
                        cacheEntry.responseHeaders = responseHeaders;
                        return com.android.volley.Response.success(jsonResponse, cacheEntry);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        return com.android.volley.Response.error(new VolleyError("Error parsing network response"));
                    }
                }
            };
            // Clearing the entry forces a network fetch, and the entry that this fetch writes is
            // what the offline branch below reads later.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null)
            {
                LVATabUtilities.volleyRequestQueue.getCache().remove(url);
            }
            LVATabUtilities.volleyRequestQueue.add(request);
        }
        else
        {
            Log.d("BRIDENO", "No internet connection, getting cached result");
            try
            {
                Cache.Entry cache = LVATabUtilities.volleyRequestQueue.getCache().get(url);
                if (cache != null)
                {
                    JSONObject jsonResponse = new JSONObject(new String(cache.data, "UTF-8"));
                    Log.e("BRIDENO", "getYouTubeVideoDuration Response - " + jsonResponse.toString());

                    try
                    {
                        JSONArray videos = jsonResponse.getJSONArray("items");
                        // The cached duration follows the same first-item rule and is written
                        // before this method returns.
                        durations.put(videos.getJSONObject(0).getString("id"), videos.getJSONObject(0).getJSONObject("contentDetails").getString("duration"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the title of a playlist and stores it in titles under the id the API returns, which
     * matches the id getPlaylistData used for the Tab.
     */
    private static void getPlaylistTitle(String id)
    {
        String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&id=" + id + "&key=" + LVATabUtilities.mainActivity.getString(R.string.google_api_key);
        if (LVATabUtilities.isConnected())
        {
            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("BRIDENO", "getYouTubePlaylistTitle Response - " + response.toString());

                    try
                    {
                        JSONArray videos = response.getJSONArray("items");
                        // The array is named videos but holds playlist resources; only the first
                        // is read, and an empty result throws a JSONException that leaves titles
                        // unchanged.
                        titles.put(videos.getJSONObject(0).getString("id"), videos.getJSONObject(0).getJSONObject("snippet").getString("title"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("BRIDENO", "getYouTubePlaylistTitle JSON Request Error");
                    error.printStackTrace();
                }
            })
            {
                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response)
                {
                    try
                    {
                        String jsonString = new String(response.data);
                        JSONObject jsonResponse = new JSONObject(jsonString);
                        Map responseHeaders = response.headers;
                        long now = System.currentTimeMillis();

                        Cache.Entry cacheEntry = new Cache.Entry();
                        cacheEntry.data = response.data;
                        cacheEntry.etag = (String) responseHeaders.get("ETag");
                        cacheEntry.ttl = now + 118719488L;
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch((String) responseHeaders.get("Date"));
                        cacheEntry.responseHeaders = responseHeaders;
                        return com.android.volley.Response.success(jsonResponse, cacheEntry);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        return com.android.volley.Response.error(new VolleyError("Error parsing network response"));
                    }
                }
            };
            // As in the other lookups, clearing the cached entry sends the request to the network,
            // and the response refreshes the cache for later offline use.
            if (LVATabUtilities.volleyRequestQueue.getCache().get(url) != null)
            {
                LVATabUtilities.volleyRequestQueue.getCache().remove(url);
            }
            LVATabUtilities.volleyRequestQueue.add(request);
        }
        else
        {
            Log.d("BRIDENO", "No internet connection, getting cached result");
            try
            {
                Cache.Entry cache = LVATabUtilities.volleyRequestQueue.getCache().get(url);
                if (cache != null)
                {
                    JSONObject jsonResponse = new JSONObject(new String(cache.data, "UTF-8"));
                    Log.e("BRIDENO", "getYouTubePlaylistTitle Response - " + jsonResponse.toString());

                    try
                    {
                        JSONArray videos = jsonResponse.getJSONArray("items");
                        // The offline title is stored synchronously, under the same first-item
                        // rule as the online handler.
                        titles.put(videos.getJSONObject(0).getString("id"), videos.getJSONObject(0).getJSONObject("snippet").getString("title"));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("BRIDENO", "Error loading cached result");
                e.printStackTrace();
            }
        }
    }
}
