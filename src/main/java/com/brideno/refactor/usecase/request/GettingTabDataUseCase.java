/*
 * Parses a JSON array of tab records into a map of Tab objects keyed by tab id. It also collects
 * the ids of tabs that carry a usable preview video, and emits both together as one
 * GettingTabData. Before it reads the response, it seeds the map with a built-in search tab and a
 * library tab, so both exist even when the array is empty. While reading Properties it may add a
 * placeholder under the key "today" that points at the first tab marked for today's collection.
 * Online and offline responses share the parser, and any JSONException turns the whole result into
 * a NullPointerException error.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingTabData;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GettingTabDataUseCase extends GettingArrayResponseUseCase<GettingTabData> {

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONArray response, ObservableEmitter<GettingTabData> emitter) {
        GettingTabData tabData = getTabData(response);
        if (tabData != null) {
            emitter.onNext(tabData);
        } else {
            emitter.onError(new NullPointerException("try/catch"));
        }
    }

    /**
     * A field read with getString is required and aborts the parse when it is absent. The
     * optString fields (Published, NavBarTitleText, Tag) default to an empty string.
     * AccessibleInApp and DripDays get their own defaults from the try blocks.
     */
    private GettingTabData getTabData(JSONArray response) {
        try {
            Map<String, Tab> allTabs = new HashMap<>();
            ArrayList<String> tabsHaveVideoPreview = new ArrayList<>();
            int tabCount = response.length();

            // These run before the loop, so a response tab whose TabId is "SearchScreen" or
            // "BrowseTab" replaces the built-in tab when it is put into the map.
            setUpSearchScreenTab(allTabs);
            setUpBrowseTab(allTabs);

            for (int i = 0; i < tabCount; i++) {
                Tab t = new Tab();
                String tabId = response.getJSONObject(i).getString("TabId");
                String previewVideoId = "";

                previewVideoId = response.getJSONObject(i).getString("PreviewVideoId");

                // A preview counts only when the id is non-empty and is neither "0" nor "-1". For
                // example, "0" is skipped, while "42" adds the tab id to the preview list.
                if (!TextUtils.isEmpty(previewVideoId)
                        && !(previewVideoId.equals("0"))
                        && !(previewVideoId.equals("-1"))) {
                    tabsHaveVideoPreview.add(tabId);
                }
                t.setTabId(tabId);
                t.setAppId((response.getJSONObject(i).getString("AppId")));
                t.setName((response.getJSONObject(i).getString("Name")));
                t.setTemplateId((response.getJSONObject(i).getString("TemplateId")));
                t.setIcon((response.getJSONObject(i).getString("Icon")));
                t.setIsMainTab((response.getJSONObject(i).getString("IsMainTab")));
                t.setPosition((response.getJSONObject(i).getString("Position")));
                t.setThumbnailSource((response.getJSONObject(i).getString("ThumbnailSource")));
                t.setSubtitle((response.getJSONObject(i).getString("Subtitle")));
                t.setDescription((response.getJSONObject(i).getString("Description")));
                t.setPreviewVideoId((previewVideoId));
                t.setType((response.getJSONObject(i).getString("Type")));
                t.setDataSource((response.getJSONObject(i).getString("DataSource")));
                t.setSourceType((response.getJSONObject(i).getString("SourceType")));
                t.setSourceId((response.getJSONObject(i).getString("SourceId")));
                t.setTemplateName((response.getJSONObject(i).getString("TemplateName")));
                // Published is true only for the exact string "Published". A missing field reads
                // as "" and gives false.
                t.setPublished(response.getJSONObject(i).optString("Published").equals("Published"));
                t.setNavBarTitleText(response.getJSONObject(i).optString("NavBarTitleText"));

                // A missing or non-integer AccessibleInApp leaves the tab accessible. Any nonzero
                // value, such as 2, also counts as accessible.
                try {
                    t.setAccessibleInApp(response.getJSONObject(i).getInt("AccessibleInApp") != 0);
                } catch (Exception e) {
                    t.setAccessibleInApp(true);
                }
                // A missing DripDays is stored as null rather than as an empty string.
                try {
                    t.setDripDays(response.getJSONObject(i).getString("DripDays"));
                } catch (Exception e) {
                    t.setDripDays(null);
                }

                // The position is 1-based and follows the order of the response, so the third
                // entry gets "3".
                t.setTabItemPosition(String.valueOf(i + 1));
                t.setTag((response.getJSONObject(i).optString("Tag")));
                // Properties is required. An empty object leaves the tab's properties unset rather
                // than setting an empty map.
                JSONObject p = response.getJSONObject(i).getJSONObject("Properties");

                Iterator<?> keys = p.keys();
                if (keys.hasNext()) {
                    Map<String, String> properties = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        // Values are read with getString, so every property value is kept as text.
                        String value = response.getJSONObject(i).getJSONObject("Properties").getString(key);
                        properties.put(key, value);

                        // The first tab whose AutoCollectionPublishedDate is "today", in any
                        // letter case, creates a placeholder tab stored under "today" that holds
                        // only that tab's id. Later matches leave the placeholder unchanged.
                        if (key.equals("AutoCollectionPublishedDate") && value.toLowerCase().equals("today")) {
                            Tab todayTab = allTabs.get("today");
                            if (todayTab == null) {
                                todayTab = new Tab();
                                todayTab.setTabId(tabId);
                                allTabs.put("today", todayTab);
                            }
                        }
                    }
                    t.setProperties(properties);
                }

                JSONArray itemsInTab = response.getJSONObject(i).getJSONArray("Items");
                boolean hasTabItem = false;
                boolean hasVideo = false;

                // Items are keyed by ChildId, so a repeated ChildId keeps the last entry, although
                // the type flags below still see every entry.
                Map<String, TabItem> items = new HashMap<String, TabItem>();
                for (int j = 0; j < itemsInTab.length(); j++) {
                    TabItem item = new TabItem();
                    item.setTabId(itemsInTab.getJSONObject(j).getString("TabId"));
                    item.setChildId(itemsInTab.getJSONObject(j).getString("ChildId"));
                    item.setType(itemsInTab.getJSONObject(j).getString("Type"));
                    item.setPosition(itemsInTab.getJSONObject(j).getString("Position"));
                    item.setDataSource(itemsInTab.getJSONObject(j).getString("DataSource"));

                    // hasTabItem marks tabs that contain "collection" or "tab" items, and hasVideo
                    // marks tabs that contain "video" items. Both checks compare the type exactly,
                    // so letter case matters.
                    if (item.getType().equals("collection") || item.getType().equals("tab")) {
                        hasTabItem = true;
                    }
                    if (item.getType().equals("video")) {
                        hasVideo = true;
                    }
                    items.put(item.getChildId(), item);
                }
                t.setContainVideo(hasVideo);
                t.setItems(hasTabItem);
                t.setTabItems(items);

                // Thumbnails is required. As with Properties, an empty object leaves the
                // thumbnails unset.
                JSONObject th = response.getJSONObject(i).getJSONObject("Thumbnails");
                Iterator<?> thumbnailsKeys = th.keys();
                if (thumbnailsKeys.hasNext()) {
                    Map<String, String> thumbnails = new HashMap<String, String>();
                    while (thumbnailsKeys.hasNext()) {
                        String key = (String) thumbnailsKeys.next();
                        String value = response.getJSONObject(i).getJSONObject("Thumbnails").getString(key);
                        thumbnails.put(key, value);
                    }
                    t.setThumbnails(thumbnails);
                }

                // Unlike the other nested fields, Resources is optional here. A missing or empty
                // array leaves the resources unset.
                JSONArray resourcesInVideo = response.getJSONObject(i).optJSONArray("Resources");
                if (resourcesInVideo != null) {
                    if (resourcesInVideo.length() > 0) {
                        List<Resource> resources = new ArrayList<Resource>();
                        for (int k = 0; k < resourcesInVideo.length(); k++) {
                            Resource r = new Resource();
                            r.setAppId(resourcesInVideo.getJSONObject(k).getString("AppId"));
                            r.setBuildVersion(resourcesInVideo.getJSONObject(k).getString("BuildVersion"));
                            r.setOriginalUrl(resourcesInVideo.getJSONObject(k).getString("OriginalUrl"));
                            r.setParentId(resourcesInVideo.getJSONObject(k).getString("ParentId"));
                            r.setParentType(resourcesInVideo.getJSONObject(k).getString("ParentType"));
                            r.setResourceId(resourcesInVideo.getJSONObject(k).getString("ResourceId"));
                            r.setTitle(resourcesInVideo.getJSONObject(k).getString("Title"));
                            r.setType(resourcesInVideo.getJSONObject(k).getString("Type"));
                            r.setUrl(resourcesInVideo.getJSONObject(k).getString("Url"));
                            resources.add(r);
                        }
                        t.setResources(resources);
                    }
                }
                // A repeated TabId in the response overwrites the earlier tab.
                allTabs.put(tabId, t);
            }

            return new GettingTabData(allTabs, tabsHaveVideoPreview);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<GettingTabData> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray response, ObservableEmitter<GettingTabData> emitter) {
        GettingTabData getTabData = getTabData(response);
        if (getTabData != null) {
            emitter.onNext(getTabData);
        } else {
            emitter.onError(new NullPointerException("try/catch"));
        }
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<GettingTabData> emitter) {
        emitter.onError(error);
    }

    /**
     * Returns the existing "SearchScreen" tab, or creates it with fixed template, type and name
     * values plus the data source and app id from LVATabUtilities. Calling it twice on the same
     * map creates the tab only once.
     */
    public static Tab setUpSearchScreenTab(Map<String, Tab> allTabs) {
        Tab youtubeTab = allTabs.get("SearchScreen");
        if (youtubeTab == null) {
            youtubeTab = new Tab();
            youtubeTab.setTabId("SearchScreen");
            youtubeTab.setDataSource(LVATabUtilities.getDataSource());
            youtubeTab.setAppId(LVATabUtilities.getAppId());
            youtubeTab.setTemplateId("2");
            youtubeTab.setTemplateName("Videos (Small Thumbnails)");
            youtubeTab.setType("collection");
            youtubeTab.setSourceId("");
            youtubeTab.setIsMainTab("0");
            youtubeTab.setName("Search");
            youtubeTab.setIcon("");
            allTabs.put("SearchScreen", youtubeTab);
        }
        return youtubeTab;
    }

    /**
     * Uses the same get-or-create pattern for the library tab, which holds only an id and a name.
     */
    private static Tab setUpBrowseTab(Map<String, Tab> allTabs) {
        Tab BrowseTab = allTabs.get("BrowseTab");
        if (BrowseTab == null) {
            BrowseTab = new Tab();
            BrowseTab.setTabId("BrowseTab");
            BrowseTab.setName("My Library");
            allTabs.put("BrowseTab", BrowseTab);
        }
        return BrowseTab;
    }

    /**
     * No extra headers are supplied for this request.
     */
    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getNameCacheKey() {
        return "Tab";
    }

    @Override
    protected String getTag() {
        return "Tab";
    }
}
