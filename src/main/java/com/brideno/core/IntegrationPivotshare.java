package com.brideno.core;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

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
 * A tab with the template "Videos (Horizontal &amp; Vertical Scroll)" is the channel's front page, built at start from:
 * GET {api}/channels/{channel}/featured -> {"total", "featured": [{"id", "type" ("media" or "collection"),
 * "background": {size: url}, "media": media or "collection": collection}]} (the carousel);
 * GET {api}/channels/{channel}/collections/featured -> {"total", "collections": [collection]};
 * GET {api}/channels/{channel}/latest -> {"total", "media": [media]} (newest first);
 * GET {api}/channels/{channel}/authors -> {"total", "authors": [collection]}, where
 * collection = {"id", "title", "thumbnails": {size: url}, "total" (its media)}.
 */
public class IntegrationPivotshare {

    public static final String PIVOT_SHARE = "Pivotshare";
    public static final String SUBSCRIPTION = "subscription";
    /** The Pivotshare kind of a front-page tab (see Tab.isPivotshareTabWithVideosStillToBeLoaded). */
    public static final String FRONT_PAGE = "featured";

    /** The channel's featured carousel. */
    public static List<Feature> featureMedia = new ArrayList<>();

    public interface ListenerResponse extends Utilities.ListenerResponse {
    }

    /**
     * At start: each Pivotshare tab takes its kind (category, collection, author) from its SourceType, so that
     * the collection and author tabs fetch their media when they are opened; a front-page tab is built.
     */
    public static void init() {
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if (PIVOT_SHARE.equals(tab.getDataSource())) {
                tab.setPivotshareType(tab.getSourceType());
                if (LVAConstants.VIDEOS_HORIZONTAL_VERTICAL.equals(tab.getTemplateName())) {
                    tab.setPivotshareType(FRONT_PAGE);
                    loadFeatured(tab, new HashMap<String, TabItem>());
                }
            }
        }
    }

    /**
     * The front page, one part after the other: the carousel of featured entries, the featured collections, the
     * latest media, the authors. The tab shows its items once the last part has come.
     */
    private static void loadFeatured(final Tab tab, final Map<String, TabItem> items) {
        request(channelUrl() + "/featured", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray featured = response.optJSONArray("featured");
                List<Feature> features = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; featured != null && i < featured.length(); i++) {
                    JSONObject entry = featured.optJSONObject(i);
                    if (entry.has("media")) {
                        storeMedia(entry.optJSONObject("media"), tab.getTabId());
                    } else if (entry.has("collection")) {
                        collectionTab(entry.optJSONObject("collection"), "collection");
                    }
                    features.add(gson.fromJson(entry.toString(), Feature.class));
                }
                featureMedia = features;
                if (!features.isEmpty()) {
                    TabItem carousel = new TabItem() {
                        @Override
                        public boolean isPivotShareCarousel() {
                            return true;
                        }
                    };
                    items.put("featuredMediaTab", item(carousel, tab, "featuredMediaTab", "carousel", 0));
                }
                loadFeaturedCollections(tab, items);
            }
        }, null);
    }

    private static void loadFeaturedCollections(final Tab tab, final Map<String, TabItem> items) {
        request(channelUrl() + "/collections/featured", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Tab featuredCollections = new Tab();
                featuredCollections.setTabId("featuredCollectionsTab");
                featuredCollections.setName(LVATabUtilities.getLocalizedString("Featured Collections"));
                featuredCollections.setType("tab");
                featuredCollections.setDataSource(PIVOT_SHARE);
                featuredCollections.setTabItems(collectionItems(response.optJSONArray("collections"), "collection", featuredCollections, 1));
                LVATabUtilities.vidAppTabs.put(featuredCollections.getTabId(), featuredCollections);

                items.put("sectionHeaderFeaturedCollections", header(tab, "sectionHeaderFeaturedCollections", "Featured Collections", 1000));
                items.put("FeaturedCollections", item(new PivotShareFeatureCollectionTabItem(), tab, featuredCollections.getTabId(), "tab", 1001));
                loadLatest(tab, items);
            }
        }, null);
    }

    private static void loadLatest(final Tab tab, final Map<String, TabItem> items) {
        request(channelUrl() + "/latest", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray media = response.optJSONArray("media");
                items.put("sectionHeaderLatestVideos", header(tab, "sectionHeaderLatestVideos", "Latest Videos", 2000));
                for (int i = 0; media != null && i < media.length(); i++) {
                    Video video = storeMedia(media.optJSONObject(i), tab.getTabId());
                    items.put(video.getVideoId(), item(new TabItem(), tab, video.getVideoId(), "video", 2001 + i));
                }
                loadAuthors(tab, items);
            }
        }, null);
    }

    private static void loadAuthors(final Tab tab, final Map<String, TabItem> items) {
        request(channelUrl() + "/authors", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                items.put("sectionHeaderAuthors", header(tab, "sectionHeaderAuthors", "Authors", 3000));
                items.putAll(collectionItems(response.optJSONArray("authors"), "author", tab, 3001));
                tab.setTabItems(items);
            }
        }, null);
    }

    /** The items of a list of collections or authors, each opening its own tab. */
    private static Map<String, TabItem> collectionItems(JSONArray collections, String kind, Tab tab, int firstPosition) {
        Map<String, TabItem> items = new HashMap<>();
        for (int i = 0; collections != null && i < collections.length(); i++) {
            Tab collection = collectionTab(collections.optJSONObject(i), kind);
            TabItem item = item(new TabItem(), tab, collection.getTabId(), "collection", firstPosition + i);
            item.mediaCount = collection.getMediaCount();
            items.put(item.getChildId(), item);
        }
        return items;
    }

    /** A collection or author as a tab of its own, keyed by its id, whose media load when it is opened. */
    private static Tab collectionTab(JSONObject collection, String kind) {
        Tab tab = LVATabUtilities.vidAppTabs.get(collection.optString("id"));
        if (tab == null) {
            tab = new Tab();
            tab.setTabId(collection.optString("id"));
            tab.setSourceId(collection.optString("id"));
            tab.setName(collection.optString("title"));
            tab.setType("collection");
            tab.setDataSource(PIVOT_SHARE);
            tab.setPivotshareType(kind);
            tab.setMediaCount(collection.optInt("total"));
            tab.setThumbnails(thumbnails(collection));
            LVATabUtilities.vidAppTabs.put(tab.getTabId(), tab);
        }
        return tab;
    }

    private static TabItem header(Tab tab, String childId, String text, int position) {
        TabItem header = item(new TabItem(), tab, childId, "sectionHeader", position);
        header.setSectionHeader(LVATabUtilities.getLocalizedString(text));
        return header;
    }

    private static TabItem item(TabItem item, Tab tab, String childId, String type, int position) {
        item.setTabId(tab.getTabId());
        item.setChildId(childId);
        item.setType(type);
        item.setPosition(String.valueOf(position));
        item.setDataSource(PIVOT_SHARE);
        return item;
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
                    Video video = storeMedia(media.optJSONObject(i), tabId);
                    items.put(video.getVideoId(), item(new TabItem(), tab, video.getVideoId(), "video", i + 1));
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

    /** A listed media item, kept in vidAppVideos so that its row and a tap on it find it. */
    private static Video storeMedia(JSONObject media, String tabId) {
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

        video.setThumbnails(thumbnails(media));
        LVATabUtilities.vidAppVideos.put(video.getVideoId(), video);
        return video;
    }

    private static Map<String, String> thumbnails(JSONObject listed) {
        Map<String, String> thumbnails = new HashMap<>();
        JSONObject t = listed.optJSONObject("thumbnails");
        if (t != null) {
            Iterator<String> sizes = t.keys();
            while (sizes.hasNext()) {
                String size = sizes.next();
                thumbnails.put(size, t.optString(size));
            }
        }
        return thumbnails;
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
