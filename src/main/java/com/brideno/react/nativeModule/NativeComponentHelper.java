/*
 * Builds search lists and React Native bridge maps from the static tab and video tables in
 * LVATabUtilities (vidAppTabs and vidAppVideos). filterDataCollection and filterDataVideo turn
 * eligible tabs and videos into TabItem entries sorted by numeric position. The filter*Key methods
 * then narrow such a list by duration or by tag. getVideo and getTab convert one entry into a
 * WritableMap for JavaScript. The class keeps no state of its own, so every result reflects
 * whatever the shared tables hold at the moment of the call.
 */
package com.brideno.react.nativeModule;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeComponentHelper {




    /**
     * Collects tabs that are not main tabs, not section headers and accessible in app as
     * "collection" items; when the app property OnlyDisplayPurchasedContentInSearch is "1", only
     * purchased tabs are kept.
     */
    public static List<TabItem> filterDataCollection(){
        List<TabItem> tabListFilter = new ArrayList<>();
        boolean isFilterUsed = false;
        String onlyDisplayPurchasedContent = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch");
        if (onlyDisplayPurchasedContent.equals("1")) {
            isFilterUsed = true;
        }
        boolean pivotshare = false;
        if (LVATabUtilities.getDataSource().equals("Pivotshare")){
            pivotshare = true;
        }

        for (Tab tab : LVATabUtilities.vidAppTabs.values()){
            if (!tab.getIsMainTab().equals("1")){
                if (!tab.isSectionHeader()){
                    if (tab.isAccessibleInApp()){
                        // With the Pivotshare data source the published flag is ignored, so
                        // unpublished tabs pass as well.
                        if (pivotshare || tab.isPublished()){
                            TabItem tabItem = new TabItem();
                            tabItem.setType("collection");
                            tabItem.setChildId(tab.getTabId());
                            tabItem.setPosition(tab.getTabItemPosition());
                            if (isFilterUsed){
                                if (tab.isPurchased()){
                                    tabListFilter.add(tabItem);
                                }
                            }else {
                                tabListFilter.add(tabItem);
                            }

                        }
                    }
                }
            }
        }

        if (tabListFilter.size() != 0){
            // Positions that fail to parse as integers count as 0 and sort first, e.g. positions
            // "3", "x", "1" come out as "x", "1", "3"; Collections.sort is stable, so equal
            // positions keep the map's iteration order.
            Collections.sort(tabListFilter, new Comparator<TabItem>() {
                @Override
                public int compare(TabItem trans1, TabItem trans2) {

                    Integer tab1Posisition = 0;
                    Integer tab2Posisition = 0;

                    try {
                        tab1Posisition  = Integer.valueOf(trans1.getPosition());
                    }catch (Exception e){

                    }

                    try {
                        tab2Posisition  = Integer.valueOf(trans2.getPosition());
                    }catch (Exception e){

                    }
                    return tab1Posisition.compareTo(tab2Posisition);

                }

            });
        }
        return tabListFilter;

    }

    /**
     * Same selection and ordering as filterDataCollection but for videos, which always must be
     * published, with no data-source exemption.
     */
    public static List<TabItem> filterDataVideo(){
        List<TabItem> tabListFilter = new ArrayList<>();
        boolean isFilterUsed = false;
        String onlyDisplayPurchasedContent = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch");
        if (onlyDisplayPurchasedContent.equals("1")){
            isFilterUsed = true;
        }
        for (Video video: LVATabUtilities.vidAppVideos.values()){
            if (video.isPublished() && video.isAccessibleInApp() && !video.isSectionHeader()){
                TabItem tabItem = new TabItem();
                tabItem.setType("video");
                tabItem.setChildId(video.getId());
                tabItem.setPosition(video.getTabItemPosition());
                if (isFilterUsed){
                    if (video.isPurchased()){
                        tabListFilter.add(tabItem);
                    }
                }else {
                    tabListFilter.add(tabItem);
                }
            }
        }

        if (tabListFilter.size() != 0){
            Collections.sort(tabListFilter, new Comparator<TabItem>() {
                @Override
                public int compare(TabItem trans1, TabItem trans2) {

                    Integer video1Posistion = 0;
                    Integer video2Posistion = 0;

                    try {
                        video1Posistion = Integer.valueOf(trans1.getPosition());
                    }catch (Exception e){

                    }

                    try {
                        video2Posistion = Integer.valueOf(trans2.getPosition());
                    }catch (Exception e){

                    }
                    return video1Posistion.compareTo(video2Posistion);

                }
            });
        }
        return tabListFilter;
    }




    /**
     * Looks the video up by the given id, then by the id derived from it as a source id; returns
     * null when neither lookup finds a video.
     */
    public static WritableMap getVideo(String videoId){
        WritableMap writableMap = new WritableNativeMap();
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null){
            video = LVATabUtilities.vidAppVideos.get(Utilities.getVideoIdFromSourceId(videoId));
        }
        if (video != null){
            // ItemId and VideoId carry the same value, and TabId and TabName below are always
            // empty strings, since a video map here is built without any parent tab.
            writableMap.putString("ItemId", video.getVideoId());
            writableMap.putString("VideoId", video.getVideoId());
            writableMap.putString("Title", video.getTitle());
            writableMap.putString("ThumbnailURL", video.getThumbnailURI("medium"));
            WritableMap thumbnails = new WritableNativeMap();
            for (Map.Entry<String, String> entry : video.getThumbnails().entrySet()) {
                thumbnails.putString(entry.getKey(), entry.getValue());
            }
            writableMap.putMap("Thumbnails", thumbnails);
            writableMap.putString("SourceId", video.getSourceId());
            writableMap.putString("Duration", video.getVideoEntryTimeText());
            writableMap.putString("DataSource", video.getDataSource());
            writableMap.putString("ItemType", "video");
            writableMap.putString("InstructionalVideoId", video.getInstructionalVideoId());
            writableMap.putString("Description", video.getDescription());
            writableMap.putString("DurationSeconds", video.getDurationSeconds());

            writableMap.putString("StreamURL", video.getHlsFileUrl());
            writableMap.putString("MediaType", "mp4");

            writableMap.putString("TabId", "");
            writableMap.putString("TabName", "");
            // IsLocked is simply the inverse of the purchased flag.
            writableMap.putBoolean("IsLocked", !video.isPurchased());

            return writableMap;

        } else {
            return null;
        }
    }

    /**
     * With isExpand each item is replaced by its full video map or a tab map, and items whose
     * lookup returns null are dropped; without it each item becomes a small reference map. Returns
     * null for an unknown tab id.
     */
    public static WritableMap getTab(String tabId, boolean isExpand){

        WritableMap writableMap = new WritableNativeMap();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

        if (tab != null) {
            WritableArray writableArray = new WritableNativeArray();
            for (TabItem tabItem : tab.getItemList()) {
                if (isExpand){
                    // Any item type other than "video" is treated as a tab id.
                    if (tabItem.getType().equals("video")){
                        WritableMap videoMap = getVideo(tabItem.getChildId());
                        if (videoMap != null){
                            writableArray.pushMap(videoMap);
                        }
                    } else {
                        // Passing false keeps expansion to one level, so nested tabs list only
                        // item references and tabs that contain each other cannot recurse without
                        // end.
                        WritableMap tabMap = getTab(tabItem.getChildId(), false);
                        if (tabMap != null){
                            writableArray.pushMap(tabMap);
                        }
                    }
                }else {
                    WritableMap itemMap = new WritableNativeMap();
                    itemMap.putString("ChildId", tabItem.getChildId());
                    itemMap.putString("Position", tabItem.getPosition());
                    itemMap.putString("DataSource", tabItem.getDataSource());
                    itemMap.putString("Type", tabItem.getType());
                    writableArray.pushMap(itemMap);

                }
            }
            writableMap.putString("TabId", tab.getTabId());
            writableMap.putString("ItemId", tab.getTabId());
            writableMap.putString("ItemType", tab.getType());
            writableMap.putString("Title", tab.getName());
            writableMap.putString("Description", tab.getDescription());
            writableMap.putString("ThumbnailURL", tab.getThumbnailURI("medium"));

            WritableMap thumbnails = new WritableNativeMap();

            for (Map.Entry<String, String> entry : tab.getThumbnails().entrySet()) {
                thumbnails.putString(entry.getKey(), entry.getValue());
            }
            writableMap.putMap("Thumbnails", thumbnails);

            writableMap.putString("DataSource", tab.getDataSource());

            writableMap.putString("TabType", tab.getType());

            writableMap.putArray("Items", writableArray);
            // Locked only when the tab requires sign-in and no user is logged in.
            writableMap.putBoolean("IsLocked", tab.isLockedUntilSignInTab() && !CheckoutApp.loggedIn());
            writableMap.putString("SourceId", tab.getSourceId());



            return writableMap;
        }else {
            return null;
        }
    }


    //Filter key text
    public static List<TabItem> filterDurationKey(List<TabItem> tabItems, int durationFrom, int durationUpTo){
        // Keeps items whose video duration in seconds lies in the inclusive range; items with no
        // matching video or a null duration are dropped. A duration that fails to parse counts as
        // 0, so with range 0–300 it is kept but with 60–300 it is not.
        List<TabItem> tabItems1 = new ArrayList<>();
        for (TabItem tabItem : tabItems){
            Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
            if (video != null){
                if (video.getDurationSeconds() != null){

                    int videoDuration = 0;
                    try{
                        videoDuration = Integer.parseInt(video.getDurationSeconds());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (videoDuration >= durationFrom && videoDuration <= durationUpTo){
                        tabItems1.add(tabItem);
                    }

                }
            }
        }

        return tabItems1;
    }

    /**
     * Keeps an item when its video's or tab's tag text contains any of the given tags as a
     * case-insensitive substring, so "art" also matches "party". Output is grouped by the first
     * tag each item matches, in tag order, then by input order.
     */
    public static List<TabItem> filterTagKey(List<TabItem> tabItems, List<String> tags){
        List<TabItem> tabItems1 = new ArrayList<>();
        for (String tag : tags){
            for (TabItem tabItem: tabItems){
                if (tabItem.getType().equals("video")){
                    Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                    if (video != null){
                        if (video.getTag().toLowerCase().contains(tag.toLowerCase())){
                            // An item matching several tags is added only for the first one.
                            if (!tabItems1.contains(tabItem)) {
                                tabItems1.add(tabItem);
                            }
                        }
                    }
                }else {
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                    if (tab != null){
                        if (tab.getTag().toLowerCase().contains(tag.toLowerCase())){
                            if (!tabItems1.contains(tabItem)){
                                tabItems1.add(tabItem);
                            }
                        }
                    }
                }
            }
        }
        return tabItems1;
    }

    /**
     * Each entry of tags is a map with "Tag" and, in the category mode, "Category". The result is
     * empty when no usable tags are given, not the unfiltered input.
     */
    public static List<TabItem> filterSelectedKey(List<TabItem> tabItems, ReadableArray tags){

        List<TabItem> tabItems1 = new ArrayList<>();



        // In this mode every selected tag goes to filterTagKey at once, so an item matching any
        // one of them is kept.
        if (ConditionUsingFeature.allowFilterMatchAllTagsSelected()){
            List<String> allTags = new ArrayList<>();
            for (int i = 0; i <tags.size(); i++){
                ReadableMap readableMap = tags.getMap(i);
                if (readableMap != null){
                    allTags.add(readableMap.getString("Tag"));
                }
            }
            if (!allTags.isEmpty()){
                tabItems1 = filterTagKey(tabItems, allTags);
            }

        } else {
            //hash all tags but separate per category
            HashMap<String, List<String>> inCategory = new HashMap<>();
            for (int i = 0; i <tags.size(); i++){
                ReadableMap readableMap = tags.getMap(i);
                if (readableMap != null){
                    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
                    while (iterator.hasNextKey()){
                        String key = iterator.nextKey();
                        // Entries without a Category key or with an empty category are ignored in
                        // this mode.
                        if (key.equals("Category")){
                            String category = readableMap.getString(key);
                            if (!TextUtils.isEmpty(category)){
                                List<String> inTags = inCategory.get(category);
                                if (inTags == null){
                                    inTags = new ArrayList<>();
                                }
                                inTags.add(readableMap.getString("Tag"));
                                inCategory.put(category, inTags);
                            }
                        }

                    }
                }
            }
            if (!inCategory.isEmpty()){
                // each further category narrows the result of the previous ones
                boolean isFirstCategory = true;
                // Within a category any tag matches, and across categories all must match: with
                // Level [Beginner] and Style [Yoga, Pilates], an item needs "beginner" and either
                // "yoga" or "pilates". Which items survive does not depend on HashMap order, but
                // the final order follows the tag order of whichever category is processed last.
                for (List<String> categoryTags: inCategory.values()){
                    if (!categoryTags.isEmpty()){
                        if (isFirstCategory){
                            tabItems1 = filterTagKey(tabItems, categoryTags);
                            isFirstCategory = false;
                        }else {
                            tabItems1 = filterTagKey(tabItems1, categoryTags);
                        }
                    }
                }

            }

        }


        return tabItems1;
    }

}
