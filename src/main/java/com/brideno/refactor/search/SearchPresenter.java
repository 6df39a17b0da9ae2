/*
 * Finds tabs and videos whose text contains a keyword and converts each hit into a `TabItem`
 * tagged for the search screen. The global search scans all loaded tabs and videos, applies
 * visibility, thumbnail, publish and purchase filters, and sorts each group by its numeric
 * position. The scoped search only re-matches a given list of items by looking each one up by
 * child id. In both cases collection hits come first, followed by video hits.
 */
package com.brideno.refactor.search;

import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchPresenter {

    /**
     * Tabs and videos are filtered and sorted separately and then concatenated, so each group is
     * ordered by position on its own. All tabs precede all videos, whatever their positions.
     */
    public List<TabItem> returnSearchResult(CharSequence s) {
        List<TabItem> videoResult = returnVideoSearchResult(s);
        List<TabItem> result = returnTabsSearchResult(s);
        result.addAll(videoResult);
        return result;
    }

    /**
     * The given lists keep their own order, and no accessibility, thumbnail or purchase filters
     * are applied here.
     */
    public List<TabItem> returnSearchResult(List<TabItem> videos, List<TabItem> tabs, CharSequence s) {
        List<TabItem> videoResult = returnVideoSearchResult(videos, s);
        List<TabItem> result = returnTabsSearchResult(tabs, s);
        result.addAll(videoResult);
        return result;
    }

    private List<TabItem> returnTabsSearchResult(CharSequence s) {
        Log.e("BRIDENO", "INPUT IS --- " + s);
        // Both sides are lowercased, making matching case-insensitive. An empty keyword is
        // contained in every name, so it returns every tab that passes the other filters.
        CharSequence cs = s.toString().toLowerCase();
        boolean isPivotshare = LVATabUtilities.getDataSource().equals("Pivotshare");
        // When the app property is `1`, unpurchased hits are dropped; any other value keeps them.
        boolean displayPurchased = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch").equals("1");
        List<TabItem> tabItems = new ArrayList<>();
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            // Only the tab name is searched here, unlike the scoped search, which also checks
            // subtitle and description. A hit must be an accessible collection that is not a
            // section header and has a thumbnail source or a thumbnail list. It must also be
            // published, unless the data source is Pivotshare.
            if (tab.getName().toLowerCase().contains(cs.toString()) && tab.isAccessibleInApp()
                && tab.getType().equals("collection")
                && (!TextUtils.isEmpty(tab.getThumbnailSource()) || !tab.getThumbnails().isEmpty())
                && !tab.isSectionHeader() && (isPivotshare || tab.isPublished())) {
                if (displayPurchased) {
                    if (tab.isPurchased()) {
                        tabItems.add(parse(tab));
                    }
                } else {
                    tabItems.add(parse(tab));
                }
            }
        }

        if (tabItems.size() != 0) {
            // Positions are strings parsed as integers, and an unparsable one counts as 0. For
            // example, positions `3`, `x`, `1` sort to `x`, `1`, `3`. Equal keys keep their scan
            // order because `Collections.sort` is stable.
            Collections.sort(tabItems, new Comparator<TabItem>() {
                @Override
                public int compare(TabItem o1, TabItem o2) {
                    Integer a = 0;
                    Integer b = 0;

                    try {
                        a = Integer.valueOf(o1.getPosition());
                    } catch (Exception ignore) {
                        // unparsable position sorts as 0
                    }
                    try {
                        b = Integer.valueOf(o2.getPosition());
                    } catch (Exception ignore) {
                        // unparsable position sorts as 0
                    }
                    Log.e("sort", "compare: tab " + a + " - " + b);
                    return a.compareTo(b);
                }
            });
        }
        return tabItems;
    }

    /**
     * Unlike the tab search, videos match on title, subtitle or description, with missing subtitle
     * or description treated as empty text. Videos have no publish check, but the same purchase
     * setting applies.
     */
    private List<TabItem> returnVideoSearchResult(CharSequence s)  {
        List<TabItem> tabItems = new ArrayList<>();
        Log.e("BRIDENO", "INPUT IS --- " + s);
        String cs = s.toString().toLowerCase();

        String videoTitle, videoSubtitle, videoDescription;
        boolean displayPurchased = LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch").equals("1");
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            videoTitle = video.getTitle().toLowerCase();
            videoSubtitle = (video.getSubtitle() == null) ? "" : video.getSubtitle().toLowerCase();
            videoDescription = (video.getDescription() == null) ? "" : video.getDescription().toLowerCase();

            if ((videoTitle.contains(cs) || videoSubtitle.contains(cs) || videoDescription.contains(cs))
                && video.isAccessibleInApp()
                && (!TextUtils.isEmpty(video.getThumbnailSource()) || !video.getThumbnails().isEmpty())
                && !video.isSectionHeader()) {
                if (displayPurchased) {
                    if (video.isPurchased()) {
                        tabItems.add(parse(video));
                    }
                } else {
                    tabItems.add(parse(video));
                }
            }
        }

        if (tabItems.size() != 0) {
            Collections.sort(tabItems, new Comparator<TabItem>() {
                public int compare(TabItem o1, TabItem o2) {
                    Integer a = 0;
                    Integer b = 0;
                    try {
                        a = Integer.valueOf(o1.getPosition());
                    } catch (Exception ignore) {
                        // unparsable position sorts as 0
                    }
                    try {
                        b = Integer.valueOf(o2.getPosition());
                    } catch (Exception ignore) {
                        // unparsable position sorts as 0
                    }
                    Log.e("sort", "compare: video " + a + " - " + b);
                    return a.compareTo(b);
                }
            });
        }
        return tabItems;
    }

    /**
     * Each item's child id is looked up among loaded videos. Ids not found are skipped, and
     * matches are rebuilt with `parse` rather than reusing the incoming item.
     */
    private List<TabItem> returnVideoSearchResult (List<TabItem>videos, CharSequence sequence) {
        if (videos.isEmpty()) {
            return new ArrayList<>();
        }
        List<TabItem> tabItems = new ArrayList<>();
        String key = sequence.toString().toLowerCase();

        String videoTitle, videoSubtitle, videoDescription;
        Video video;
        for (TabItem tabItem : videos) {
            video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
            if (video != null) {
                videoTitle = video.getTitle().toLowerCase();
                videoSubtitle = (video.getSubtitle() == null) ? "" : video.getSubtitle().toLowerCase();
                videoDescription = (video.getDescription() == null) ? "" : video.getDescription().toLowerCase();
                if (videoTitle.contains(key) || videoSubtitle.contains(key) || videoDescription.contains(key)) {
                    tabItems.add(parse(video));
                }
            }
        }
        return tabItems;
    }

    /**
     * This works like the scoped video search but looks ids up among tabs and matches on name,
     * subtitle or description.
     */
    private List<TabItem> returnTabsSearchResult (List<TabItem>tabs, CharSequence sequence) {
        if (tabs.isEmpty()) {
            return new ArrayList<>();
        }
        String key = sequence.toString().toLowerCase();
        Tab tab;
        List<TabItem> tabItems = new ArrayList<>();
        String tabTitle, tabSubtitle, tabDescription;
        for (TabItem tabItem : tabs) {
            tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
            if (tab != null) {
                tabTitle = tab.getName().toLowerCase();
                tabSubtitle = (tab.getSubtitle() == null) ? "" : tab.getSubtitle().toLowerCase();
                tabDescription = (tab.getDescription() == null) ? "" : tab.getDescription().toLowerCase();
                if (tabTitle.contains(key) || tabSubtitle.contains(key) || tabDescription.contains(key)) {
                    tabItems.add(parse(tab));
                }
            }
        }
        return tabItems;
    }

    /**
     * Every result is tagged with the `SearchScreen` tab id, and the source position is copied
     * as-is for the comparators above to parse.
     */
    private TabItem parse (Tab tab) {
        TabItem tabItem = new TabItem();
        tabItem.setDataSource(tab.getDataSource());
        tabItem.setType("collection");
        tabItem.setTabId("SearchScreen");
        tabItem.setChildId(tab.getTabId());
        tabItem.setPosition(tab.getTabItemPosition());
        return tabItem;
    }

    private TabItem parse (Video video) {
        TabItem tabItem = new TabItem();
        tabItem.setDataSource(video.getDataSource());
        tabItem.setType("video");
        tabItem.setTabId("SearchScreen");
        tabItem.setChildId(video.getVideoId());
        tabItem.setPosition(video.getTabItemPosition());
        return tabItem;
    }
}
