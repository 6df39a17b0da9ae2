package com.brideno.core;

import android.text.TextUtils;

import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CoreTab implements IItem {

    //region TAB OBJECT PROPERTIES
    private String tabId;
    private String appId;
    private String name;
    private String templateId;
    private String icon;
    private String isMainTab;
    private String position;
    private String thumbnailSource;
    private String subtitle;
    private String description;
    private String previewVideoId;
    private String navBarTitleText;
    private boolean isPublished;
    private int mediaCount = 0;

    private List<Resource> resources;
    private String dripDays;
    private boolean isItems = false;
    private boolean isContainVideo = false;
    private boolean accessibleInApp = false;

    //endregion

    //region TAB MODEL OBJECT PROPERTIES
    private String type;  //support Video in content
    private String templateName;
    private Map<String, TabItem> tabItems = new HashMap<>();

    //endregion

    //region TAB PROPERTIES
    private Map<String, String> properties = new HashMap<>();
    private Map<String, String> thumbnails = new HashMap<>();
    private String dataSource;
    private String pivotShareType;
    private String tabItemPosition;
    private String sourceType;
    private String sourceId;
    private String tag;

    //endregion

    //region TAB GET/SET
    public String getNavBarTitleText() {
        return navBarTitleText;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    /**
     * Setting the Navigation Bar Title Text
     *
     * @param navBarTitleText
     */
    public void setNavBarTitleText(String navBarTitleText) {
        if (!TextUtils.isEmpty(navBarTitleText)) {
            this.navBarTitleText = navBarTitleText;
        }
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public int getDripDays() {
        if (!TextUtils.isEmpty(dripDays)) {
            try {
                return Integer.valueOf(dripDays);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Setting the Drip Days
     * Empty values and "0" are ignored
     *
     * @param dripDays
     */
    public void setDripDays(String dripDays) {
        if (TextUtils.isEmpty(dripDays) == false && dripDays.equals("0") == false) {
            this.dripDays = dripDays;
        }
    }

    /**
     * Get the Unique ID of the Tab
     *
     * @return A String of the Tab's Unique Identifier
     */
    public String getTabId() {
        return ObjectPool.valueString(tabId);
    }

    /**
     * Setting the Tab's unique ID
     *
     * @param tabId A String of the Tab ID.
     */
    public void setTabId(String tabId) {
        this.tabId = tabId;
    }


    /**
     * Getting a unique ApplicationID to which the Tab belongs
     *
     * @return An String AppID
     */
    public String getAppId() {
        return ObjectPool.valueString(appId);
    }

    /**
     * Setting the ApplicationID to the Tab
     *
     * @param appId A String AppID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Get The Name of the Tab i.e. Home, Courses, Community
     *
     * @return String of the Tab Name
     */
    public String getName() {
        return ObjectPool.valueString(name);
    }

    /**
     * Setting the name of the Tab
     *
     * @param name A string of the Tab Name
     */
    public void setName(String name) {
        if (TextUtils.isEmpty(name) == false) this.name = name;
    }

    /**
     * Getting the Template of the Tab
     * Such as Blue, Grid, List, Grid-large, Grid-slider, List-small, Button-large, List-sidebar
     *
     * @return A String of the Template name
     */
    public String getTemplateId() {
        return ObjectPool.valueString(templateId);
    }


    /**
     * For setting Template to the Tab
     * Such as Blue, Grid, List, Grid-large, Grid-slider, List-small, Button-large, List-sidebar
     *
     * @param templateId A String of the Template name
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Getting the Tab Icon
     *
     * @return String URL to the Tab Icon
     */
    public String getIcon() {
        return ObjectPool.valueString(this.icon);
    }


    /**
     * For setting the Tab Icon
     *
     * @param icon A String URL to the Tab Icon
     */
    public void setIcon(String icon) {
        if (TextUtils.isEmpty(icon) == false) {
            this.icon = icon;
        }
    }

    /**
     * Getting the IsMainTab value
     * IF it's a main Tab then it will have a value of 1
     * Any value other than 1 will result in an empty String
     *
     * @return A String Value of 1 for IsMainTab or Empty String
     */
    public String getIsMainTab() {
        return ObjectPool.valueString(isMainTab);
    }


    /**
     * Setting the value is a main Tab
     *
     * @param mainTab A String Value of 1
     */
    public void setIsMainTab(String mainTab) {
        if (TextUtils.isEmpty(mainTab) == false) {
            if (mainTab.equals("1")) {
                isMainTab = mainTab;
            }
        }
    }

    /**
     * Getting the value of the Tabs position
     *
     * @return String value of the position
     */
    public String getPosition() {
        return position == null ? "0" : position;
    }

    /**
     * Setting the Tabs position in the Data Source
     *
     * @param position String value of the position
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Getting the Tab Thumbnail Source
     *
     * @return A string url to the Tab thumbnail
     */
    public String getThumbnailSource() {
        return ObjectPool.valueString(this.thumbnailSource);
    }

    /**
     * Setting the Tab Thumbnail Source
     *
     * @param thumbnailSource A String url to the Tab thumbnail
     */
    public void setThumbnailSource(String thumbnailSource) {
        if (TextUtils.isEmpty(thumbnailSource) == false) this.thumbnailSource = thumbnailSource;
    }

    /**
     * Getting the Tab Subtitle text
     *
     * @return A String of the subtitle
     */
    public String getSubtitle() {
        return ObjectPool.valueString(subtitle);
    }

    /**
     * Setting the Tab Subtitle text
     *
     * @param subtitle A String of the subtitle
     */
    public void setSubtitle(String subtitle) {
        if (TextUtils.isEmpty(subtitle) == false) this.subtitle = subtitle;
    }

    /**
     * Getting the Tab Description text
     *
     * @return A String of the description
     */
    public String getDescription() {
        return ObjectPool.valueString(this.description);
    }


    /**
     * Setting the Tab Description text
     *
     * @param description A String of the description
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description) == false) this.description = description;
    }

    /**
     * Get the preview Video ID for the Tab
     *
     * @return A String Video ID of the Tab Video
     */
    public String getPreviewVideoId() {
        return ObjectPool.valueString(previewVideoId);
    }

    /**
     * Setting the Tabs preview Video ID
     * If the Video ID is Empty, ZERO, or Negative 1 "0" or "-1" the video preview is not set
     *
     * @param videoPreviewId A String ID of the Video preview
     */
    public void setPreviewVideoId(String videoPreviewId) {
        if (TextUtils.isEmpty(videoPreviewId) == false && videoPreviewId.equals("-1") == false && videoPreviewId.equals("0") == false) {
            previewVideoId = videoPreviewId;
        }
    }

    /**
     * Getting the type of Tab
     * Defaults to "collection" when not set
     *
     * @return String value of the Tab type
     */
    @Override
    public String getType() {
        return type == null ? "collection" : type;
    }

    /**
     * Setting the Tabs Type. Possible values are:
     * "video" or "collection"
     *
     * @param type String value of the Tab type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Getting the Template Name for the App Tab
     *
     * @return String value of the Template Name
     */
    public String getTemplateName() {
        return ObjectPool.valueString(templateName);
    }

    /**
     * Setting the Template Name for the App Tab
     *
     * @param templateName String value of the Template Name
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Getting all the items in the Tab as a map of TabItem objects
     *
     * @return A Map of Tab Items as TabItem Objects
     * @see TabItem
     */
    public Map<String, TabItem> getTabItems() {
        return tabItems;
    }

    /**
     * Setting the Tabs Tab Items as a map of TabItem Objects
     *
     * @param tabItems A Map of TabItem Objects
     * @see TabItem
     */
    public void setTabItems(Map<String, TabItem> tabItems) {
        this.tabItems = tabItems;
    }

    /**
     * For getting all the properties or (descriptions) of a tab and all the items belonging to it.
     *
     * @return map of (descriptions) attributes or properties of the tab and its items
     */
    public Map<String, String> getProperties() {
        return ObjectPool.valueMapString(properties);
    }

    /**
     * For setting all the properties or (descriptions) of a tab and all the items belonging to it.
     *
     * @param properties map of (descriptions) or properties to set/assign to the tab
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Map<String, String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * Getting the Source of the Tab Data such as Pestka, Pivotshare, Vimeo, DropBox
     *
     * @return A string of the source
     */
    @Override
    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    /**
     * Setting the data source of which the Tab has been retrieved from
     *
     * @param dataSource A string of the source
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isItems() {
        return isItems;
    }

    public void setItems(boolean items) {
        isItems = items;
    }

    public boolean isContainVideo() {
        return isContainVideo;
    }

    public void setContainVideo(boolean containVideo) {
        isContainVideo = containVideo;
    }

    public String getPivotshareType() {
        return ObjectPool.valueString(pivotShareType);
    }

    public void setPivotshareType(String pivotshareType) {
        pivotShareType = pivotshareType;
    }

    public String getTabItemPosition() {
        return tabItemPosition == null ? "0" : tabItemPosition;
    }

    public void setTabItemPosition(String tabItemPosition) {
        this.tabItemPosition = tabItemPosition;
    }

    public String getSourceType() {
        return ObjectPool.valueString(sourceType);
    }

    public void setSourceType(String source) {
        if (!TextUtils.isEmpty(source)) {
            this.sourceType = source;
        }
    }

    @Override
    public String getItemId() {
        return getTabId();
    }

    /**
     * If a Tab is unique to a Data Source, such as Pestka, then the source will have a unique ID.
     *
     * @return unique ID
     */
    @Override
    public String getSourceId() {
        return ObjectPool.valueString(sourceId);
    }

    /**
     * Assigning a unique ID associated with the Data Source when a Tab is unique to a particular Tab
     *
     * @param sourceId unique Source ID
     */
    public void setSourceId(String sourceId) {
        if (sourceId == null) return;

        this.sourceId = sourceId;
    }

    /**
     * Returns true if Application is Mobile Accessible OR the Data Source is Pivotshare
     *
     * @return Returns true if Application is Mobile Accessible
     */
    public boolean isAccessibleInApp() {

        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return true;
        } else return accessibleInApp;
    }

    /**
     * Setting the value if the Application is Mobile accessible
     *
     * @param accessibleInApp the Value if Application is Mobile accessible
     */
    public void setAccessibleInApp(boolean accessibleInApp) {
        this.accessibleInApp = accessibleInApp;
    }

    public List<Resource> getResources() {
        return resources;
    }

    /**
     * Can set the resources attached to a Tab.
     *
     * @param resources A list of Resource objects
     */
    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public String getTag() {
        return ObjectPool.valueString(tag);
    }

    public void setTag(String tag) {
        if (!TextUtils.isEmpty(tag) && tag.length() > 1) {
            this.tag = tag;
        }
    }
    //endregion
}
