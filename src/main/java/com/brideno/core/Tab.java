package com.brideno.core;

import android.text.TextUtils;

import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.Config;
import com.brideno.helper.SpecialKeyConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Tab extends CoreTab {

    @Override
    public boolean isCollection() {
        return true;
    }

    @Override
    public boolean hasComments() {
        return LVATabUtilities.getDataSource().equals("Uscreen") || LVATabUtilities.getDataSource().equals("Kajabi")
                || LVATabUtilities.getDataSource().equals("VHX") || LVATabUtilities.getAppProperty("ShowCommentsForItems").equals("1");
    }

    @Override
    public boolean canWriteComments() {
        return hasComments() && !(LVATabUtilities.getDataSource().equals("Kajabi") && !LVATabUtilities.getAppId().equals("OneCommune"));
    }

    @Override
    public boolean shouldShowMoreOptions() {
        return !LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare");
    }

    /**
     * The items of the tab sorted by position. A "today" tab keeps only the videos published today,
     * and a tab that only displays purchased content keeps only the purchased items.
     */
    public List<TabItem> getItemList() {
        List<TabItem> items = new ArrayList<>(getTabItems().values());
        boolean today = isTodayTab();
        boolean onlyPurchased = isOnlyDisplayPurchasedContent();
        Calendar now = Calendar.getInstance();

        Iterator<TabItem> it = items.iterator();
        while (it.hasNext()) {
            TabItem item = it.next();
            if (today && "video".equals(item.getType())) {
                Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                Calendar published = video == null ? null : video.getSourceDateUploaded();
                if (published != null && (published.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                        || published.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))) {
                    it.remove();
                    continue;
                }
            }
            if (onlyPurchased && !item.isSectionHeader() && !item.isPurchased()) {
                it.remove();
            }
        }
        Collections.sort(items);
        return items;
    }

    public String getThumbnailURI(String size) {
        String thumbnailURI = getThumbnails() != null ? getThumbnails().get(size) : null;
        if (TextUtils.isEmpty(thumbnailURI)) {
            thumbnailURI = getThumbnailSource();
        }
        return TextUtils.isEmpty(thumbnailURI) ? "" : Config.getThumbnailURI(thumbnailURI);
    }

    public boolean isPurchased() {
        return Utilities.isItemPurchased(getType(), getTabId());
    }

    public boolean isSectionHeader() {
        return getType().equalsIgnoreCase("sectionheader");
    }

    public Video getPreviewVideo() {
        return LVATabUtilities.vidAppVideos.get(getPreviewVideoId());
    }

    public String getTabProperty(String key, String defaultValue) {
        String value = getProperties().get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public boolean isLockedUntilSignInTab() {
        return Utilities.tabIsLockedUntilSignIn(this);
    }

    public boolean isOnlyDisplayPurchasedContent() {
        return "1".equals(getProperties().get("OnlyDisplayPurchasedContent"));
    }

    public boolean isGridLayoutDisplay() {
        return getTemplateName() != null && getTemplateName().contains("Tile View");
    }

    public boolean isLinearLayoutDisplay() {
        return LVAConstants.VIDEOS_HORIZONTAL_SCROLL.equals(getTemplateName())
                || LVAConstants.VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL.equals(getTemplateName());
    }

    public boolean isModular() {
        return "30".equals(getTemplateId()) || LVAConstants.VIDEOS_MODULAR.equals(getTemplateName());
    }

    public boolean isDetailsDescriptionDropdownAdapter() {
        return getTemplateName() != null && getTemplateName().contains("Details Description Dropdown");
    }

    public boolean isCollectionDetailTab() {
        String template = getTemplateName();
        return LVAConstants.VIDEO_COLLECTION_DETAILS_LARGE_THUMBNAIL_NO_BUTTON.equals(template)
                || LVAConstants.VIDEOS_COLLECTION_DETAILS_LARGE_THUMBNAIL_WITH_BUTTON.equals(template)
                || LVAConstants.VIDEO_COLLECTION_DETAILS_HORIZONTAL_SCROLL.equals(template)
                || LVAConstants.VIDEO_COLLECTION_DETAILS_SMALL_THUMBNAIL.equals(template);
    }

    public boolean hasAboutTab() {
        return !TextUtils.isEmpty(getDescription()) && !getDescription().equals("null");
    }

    public boolean hasResources() {
        return getResources() != null && !getResources().isEmpty();
    }

    public boolean isTodayTab() {
        return SpecialKeyConstants.TODAY.equalsIgnoreCase(getProperties().get(SpecialKeyConstants.AutoCollectionPublishedDate));
    }

    public boolean checkDailyVideoContainsInAutoCollectionTag() {
        String tag = getProperties().get(SpecialKeyConstants.AutoCollectionTag);
        return tag != null && tag.toLowerCase().contains("daily");
    }

    public boolean containsChildId(String childId) {
        return getAllChildIdsRecursive().contains(childId);
    }

    /**
     * The ids of every item below this tab: its items, and the items of its sub-tabs, recursively.
     */
    public Set<String> getAllChildIdsRecursive() {
        Set<String> ids = new HashSet<>();
        collectChildIds(this, ids);
        return ids;
    }

    private static void collectChildIds(Tab tab, Set<String> ids) {
        for (TabItem item : tab.getTabItems().values()) {
            if (ids.add(item.getChildId()) && !"video".equals(item.getType())) {
                Tab subTab = LVATabUtilities.vidAppTabs.get(item.getChildId());
                if (subTab != null) {
                    collectChildIds(subTab, ids);
                }
            }
        }
    }

    public boolean displaySearch() {
        return "1".equals(getProperties().get("NavBarSearchView"));
    }

    public boolean displayNotification() {
        return "1".equals(getProperties().get("NavBarNotificationView"));
    }

    /**
     * @return true once every video of the tab is in vidAppVideos
     */
    public boolean isAllVideosAreLoaded() {
        for (TabItem item : getTabItems().values()) {
            if ("video".equals(item.getType()) && LVATabUtilities.vidAppVideos.get(item.getChildId()) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pivotshare: true once the tab's media has been fetched and every video is in vidAppVideos.
     */
    public boolean allVideosAreLoaded() {
        return !isPivotshareTabWithVideosStillToBeLoaded() && isAllVideosAreLoaded();
    }

    /**
     * For the YouTube tab (property PlaylistIds): true once every playlist has its title and every
     * playlist video its duration. Other tabs have nothing to wait for.
     */
    public boolean allYouTubeInformationIsLoaded() {
        String playlistIds = getProperties().get("PlaylistIds");
        if (TextUtils.isEmpty(playlistIds)) {
            return true;
        }
        for (String playlistId : playlistIds.split(",")) {
            Tab playlist = LVATabUtilities.vidAppTabs.get(playlistId);
            if (playlist == null || TextUtils.isEmpty(playlist.getName())) {
                return false;
            }
            for (TabItem item : playlist.getTabItems().values()) {
                Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                if (video == null || TextUtils.isEmpty(video.getDurationSeconds())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A Pivotshare collection, author or front-page tab whose media has not been fetched yet (see IntegrationPivotshare).
     */
    public boolean isPivotshareTabWithVideosStillToBeLoaded() {
        if (!"Pivotshare".equals(getDataSource()) || !"collection".equals(getPivotshareType()) && !"author".equals(getPivotshareType())
                && !IntegrationPivotshare.FRONT_PAGE.equals(getPivotshareType())) {
            return false;
        }
        return getTabItems().isEmpty() || getTabItems().size() < getMediaCount();
    }

    /**
     * @return true when the favourites/watchlist entry is this tab
     */
    public boolean isCheck(BrowseResponse browseResponse) {
        if ("video".equals(browseResponse.itemType)) {
            return false;
        }
        return getTabId().equals(browseResponse.itemId)
                || (!TextUtils.isEmpty(getSourceId()) && getSourceId().equals(browseResponse.sourceItemId));
    }
}
