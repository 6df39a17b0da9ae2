package com.brideno.core;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pivotshare data source: loads a channel's media into vidAppVideos and the tabs' items.
 * The API base URL is the app property "PivotshareAPI"; the channel is the basic-info SourceChannelId.
 * Lists: GET {api}/channels/{channel}/{categories|collections|authors}/{tab SourceId}/media
 * -> {"total": n, "media": [media]}; one media: GET {api}/channels/{channel}/media/{id} -> media, where
 * media = {"id", "title", "description", "length" (seconds), "thumbnails": {size: url}, "preview_url",
 * "chapters": [{"id", "title", "time" (seconds)}]}.
 */
public class IntegrationPivotshare {

    public static final String PIVOT_SHARE = "Pivotshare";
    public static final String SUBSCRIPTION = "subscription";

    /** The channel's featured carousel. */
    public static List<Feature> featureMedia = new ArrayList<>();

    public interface ListenerResponse extends Utilities.ListenerResponse {
    }

    /**
     * At start: each Pivotshare tab takes its kind (category, collection, author) from its SourceType, so that
     * the collection and author tabs fetch their media when they are opened.
     */
    public static void init() {
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if (PIVOT_SHARE.equals(tab.getDataSource())) {
                tab.setPivotshareType(tab.getSourceType());
            }
        }
    }

    /**
     * Loads the details of a video (its chapters).
     */
    public static void getMedia(String videoId, final ListenerResponse listener) {
        final Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) {
            listener.fail("Unknown video " + videoId);
            return;
        }
        String mediaId = TextUtils.isEmpty(video.getSourceId()) ? videoId : video.getSourceId();
        request(channelUrl() + "/media/" + mediaId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray chapters = response.optJSONArray("chapters");
                if (chapters != null && chapters.length() > 0) {
                    Map<String, Chapter> chapterMap = new HashMap<>();
                    for (int i = 0; i < chapters.length(); i++) {
                        JSONObject c = chapters.optJSONObject(i);
                        Chapter chapter = new Chapter();
                        chapter.setChapterId(c.optString("id"));
                        chapter.setAppId(LVATabUtilities.getAppId());
                        chapter.setVideoId(video.getVideoId());
                        chapter.setTitle(c.optString("title"));
                        chapter.setVideoEntryTime(String.valueOf(c.optLong("time") * 1000));   // seconds, read as milliseconds
                        chapter.setPosition(String.valueOf(i + 1));
                        chapterMap.put(chapter.getChapterId(), chapter);
                    }
                    video.setChapters(chapterMap);
                }
                listener.success(response.toString());
            }
        }, listener);
    }

    public static void getCategoryMedia(String tabId, ListenerResponse listener) {
        loadTabMedia(tabId, "categories", listener);
    }

    public static void getCollectionMedia(String tabId) {
        loadTabMedia(tabId, "collections", null);
    }

    public static void getAuthorMedia(String tabId) {
        loadTabMedia(tabId, "authors", null);
    }

    private static void loadTabMedia(final String tabId, String kind, final ListenerResponse listener) {
        final Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab == null) {
            if (listener != null) {
                listener.fail("Unknown tab " + tabId);
            }
            return;
        }
        request(channelUrl() + "/" + kind + "/" + tab.getSourceId() + "/media", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray media = response.optJSONArray("media");
                Map<String, TabItem> items = new HashMap<>();
                for (int i = 0; media != null && i < media.length(); i++) {
                    Video video = parseMedia(media.optJSONObject(i), tabId);
                    LVATabUtilities.vidAppVideos.put(video.getVideoId(), video);

                    TabItem item = new TabItem();
                    item.setTabId(tabId);
                    item.setChildId(video.getVideoId());
                    item.setType("video");
                    item.setPosition(String.valueOf(i + 1));
                    item.setDataSource(PIVOT_SHARE);
                    items.put(item.getChildId(), item);
                }
                tab.setMediaCount(response.optInt("total", items.size()));
                tab.setTabItems(items);
                // the items that show this tab in other tabs give its number of media
                for (Tab parent : LVATabUtilities.vidAppTabs.values()) {
                    TabItem pointing = parent.getTabItems().get(tabId);
                    if (pointing != null) {
                        pointing.mediaCount = tab.getMediaCount();
                    }
                }
                if (listener != null) {
                    listener.success(response.toString());
                }
            }
        }, listener);
    }

    private static Video parseMedia(JSONObject media, String tabId) {
        Video video = new Video();
        String id = media.optString("id");
        video.setVideoId(id);
        video.setSourceId(id);
        video.setAppId(LVATabUtilities.getAppId());
        video.setTabId(tabId);
        video.setDataSource(PIVOT_SHARE);
        video.setType("video");
        video.setPublished(true);
        video.setTitle(media.optString("title"));
        video.setDescription(media.optString("description"));
        video.setDurationSeconds(media.optString("length"));
        video.setPivotsharePreviewVideoUrl(media.optString("preview_url"));

        Map<String, String> thumbnails = new HashMap<>();
        JSONObject t = media.optJSONObject("thumbnails");
        if (t != null) {
            Iterator<String> sizes = t.keys();
            while (sizes.hasNext()) {
                String size = sizes.next();
                thumbnails.put(size, t.optString(size));
            }
        }
        video.setThumbnails(thumbnails);
        return video;
    }

    private static String channelUrl() {
        return LVATabUtilities.getAppProperty("PivotshareAPI") + "/channels/" + LVATabUtilities.getSourceChannelId();
    }

    private static void request(final String url, Response.Listener<JSONObject> onResponse, final ListenerResponse listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, onResponse, error -> {
            Log.e("BRIDENO", "Pivotshare request failed - " + url, error);
            if (listener != null) {
                listener.fail(String.valueOf(error.getMessage()));
            }
        });
        LVATabUtilities.volleyRequestQueue.add(request);
    }
}
