package com.brideno.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brideno.event.IVideo;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CoreVideo implements Comparable<Video>, IVideo, IItem {

    private List<Resource> resources;
    private String videoId;
    private String appId;
    private String originalFilename;
    private String title;
    private String subtitle;
    private String description;
    private String thumbnailSource;
    private String previewVideoId;
    private Map<String, Chapter> chapters;
    private Map<String, String> thumbnails;
    private Map<String, File> files;
    private boolean isPublished;
    private String type;
    private String dataSource;
    private String sourceId;
    private boolean accessibleInApp = false;
    private String pivotSharePreviewVideoUrl;
    private String publisherId;
    private String streamSessionId;
    private String tag;
    private String tabId;
    private List<Chapter> chapterList;
    private String dateUploaded;
    private String tabItemPosition;
    private String productId;
    private String status;
    private String durationSeconds;
    private String instructionalVideoId;
    private String vimeoId;
    private Calendar SourceDateUploaded;
    private boolean isLoadData;
    ArrayList<ViewOptions> viewOptions;

    private int fileSize = -1;

    public CoreVideo() {
        files = new HashMap<>();
        thumbnails = new HashMap<>();
    }

    public boolean isLoadData() {
	return isLoadData;
    }

    public void setLoadData(boolean loadData) {
	isLoadData = loadData;
    }

    public void setSourceDateUploaded(Calendar SourceDateUploaded) {
	this.SourceDateUploaded = SourceDateUploaded;
    }

    public Calendar getSourceDateUploaded() {
	return SourceDateUploaded;
    }

    /**
     * Getting the Video Resources
     *
     * @return
     */
    @Deprecated
    public List<Resource> getResources() {
	return resources;
    }

    /**
     * Setting the Video Resources as a Resource List type.
     *
     * @param resources
     * @see Resource
     */
    public void setResources(List<Resource> resources) {
	this.resources = resources;
    }

    /**
     * Getting the Video Id
     *
     * @return A String of the Video ID
     */
    public String getVideoId() {
	return ObjectPool.valueString(videoId);
    }

    /**
     * Setting the Video ID
     *
     * @param videoId
     */
    public void setVideoId(String videoId) {
	this.videoId = videoId;
    }

    /**
     * Getting the App ID for which the Video belongs
     *
     * @return A String of the AppID
     */
    public String getAppId() {
	return ObjectPool.valueString(appId);
    }


    /**
     * Setting the AppID for which the Video belongs
     *
     * @param appId A string of the AppID
     */
    public void setAppId(String appId) {
	this.appId = appId;
    }

    /**
     * Getting the Video's Original Filename before modification
     *
     * @return A string of the original Filename
     */
    public String getOriginalFilename() {
	return ObjectPool.valueString(originalFilename);
    }

    /**
     * Setting the Videos Original Filename
     *
     * @param originalFilename A String of the files Original filename
     */
    public void setOriginalFilename(String originalFilename) {
	this.originalFilename = originalFilename;
    }

    /**
     * Getting the Video Title
     *
     * @return String The Videos Title
     */
    @Override
    public String getTitle() {
	return ObjectPool.valueString(title);
    }

    /**
     * Setting the Videos Title
     *
     * @param title A String of the Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Getting the Videos Subtitle
     *
     * @return A string of the Videos Subtitle
     */
    public String getSubtitle() {
	return ObjectPool.valueString(subtitle);
    }

    /**
     * Setting the Videos Subtitle
     *
     * @param subtitle A String of the Videos Subtitle
     */
    public void setSubtitle(String subtitle) {
	if (TextUtils.isEmpty(subtitle) == false) this.subtitle = subtitle;
    }

    /**
     * Getting the Videos Description
     *
     * @return A string of the Videos Description
     */
    @Override
    public String getDescription() {
	return ObjectPool.valueString(description);
    }

    /**
     * Setting the Videos Description
     *
     * @param description A string of the Videos Description
     */
    public void setDescription(String description) {
	if (TextUtils.isEmpty(description) == false && description.equals("null") == false) this.description = description;
    }

    /**
     * Getting the Videos Thumbnail Source URl Link
     *
     * @return A string of the Videos Thumbnail URL
     */
    public String getThumbnailSource() {
	return ObjectPool.valueString(thumbnailSource);
    }


    public void setThumbnailSource(String thumbnailSource) {
	this.thumbnailSource = thumbnailSource;
    }

    /**
     * Getting the Video's preview id number.
     *
     * @return
     */
    public String getPreviewVideoId() {
	return ObjectPool.valueString(previewVideoId);
    }

    /**
     * Setting the Video's preview
     *
     * @param previewVideoId
     */
    public void setPreviewVideoId(String previewVideoId) {
	if (TextUtils.isEmpty(previewVideoId) == false && previewVideoId.equals("0") == false) {
	    this.previewVideoId = previewVideoId;
	}
    }

    /**
     * Get the Duration Seconds of the Video
     *
     * @return Video Duration Seconds
     */
    public String getDurationSeconds() {
	return ObjectPool.valueString(durationSeconds);
    }

    /**
     * Set the Duration in Seconds of the Video
     *
     * @param durationSeconds Video Seconds
     */
    public void setDurationSeconds(String durationSeconds) {
	this.durationSeconds = durationSeconds == null ? "" : durationSeconds;
    }

    /**
     * Getting the External Product ID
     *
     * @return the Product ID
     */
    public String getProductId() {
	return ObjectPool.valueString(productId);
    }

    /**
     * Setting the External Product ID
     *
     * @param productId the Product ID
     */
    public void setProductId(String productId) {
	this.productId = productId;
    }

    /**
     * Getting the Video's Vimeo ID
     *
     * @return String value of the Vimeo ID
     */
    public String getVimeoId() {
	return ObjectPool.valueString(vimeoId);
    }

    /**
     * For setting the Videos Vimeo ID
     *
     * @param vimeoId String value of the Vimeo ID
     */
    public void setVimeoId(String vimeoId) {
        if(TextUtils.isEmpty(vimeoId) == false && vimeoId.equals("null") == false) {
            this.vimeoId = vimeoId;
        }
    }

    /**
     * Getting the Date of the Video uploaded as a String.
     *
     * @return {@link String} of Date uploaded
     */
    public String getDateUploaded() {
	return dateUploaded;
    }

    /**
     * Setting the Date of the Video uploaded as a String.
     *
     * @param dateUploaded {@link String} of Date uploaded
     */
    public void setDateUploaded(String dateUploaded) {
	this.dateUploaded = dateUploaded;
    }

    /**
     * Getting the status of the Video
     *
     * @return {@link String} of Video Status
     */
    public String getStatus() {
	return ObjectPool.valueString(status);
    }

    /**
     * Setting the status of the Video
     *
     * @param status {@link String} of Video Status
     */
    public void setStatus(String status) {
	if (TextUtils.isEmpty(status) == false) this.status = status;
    }

    /**
     * For accessing all the videos chapters, if any associated with the video.
     *
     * @return map of chapters of a video
     * @see Chapter
     */
    public Map<String, Chapter> getChapters() {
	return chapters;
    }

    /**
     * For assigning chapters to a video
     *
     * @param chapters map of chapters associated with a video.
     * @see Chapter
     */
    public void setChapters(Map<String, Chapter> chapters) {
	this.chapters = chapters;
    }

    /**
     * Getting the remote files of the Video
     * {@link File}
     *
     * @return a list of remote files as a collection of {@link File} object
     */
    public Map<String, File> getFiles() {
	return files;
    }

    /**
     * For setting remote video file as a {@link File}
     *
     * @param files
     */
    public void setFiles(Map<String, File> files) {
	this.files = files;
    }

    /**
     * Getting thumbnails of the video.
     *
     * @return
     */
    public Map<String, String> getThumbnails() {
	return thumbnails;
    }

    /**
     * Setting the thumbnail images of the Video
     *
     * @param thumbnails A Map Array of the Thumbnail location
     */
    public void setThumbnails(Map<String, String> thumbnails) {
	this.thumbnails = thumbnails;
    }

    /**
     * Getting the Videos Data Source such as Pestka, Vimeo, Pivotshare
     *
     * @return String of the DataSources
     */
    @Override
    public String getDataSource() {
	return ObjectPool.valueString(dataSource);
    }

    /**
     * For setting Data source such as Pestka, Vimeo, Pivotshare
     *
     * @param dataSource String of the DataSources
     */
    public void setDataSource(String dataSource) {
	this.dataSource = dataSource;
    }

    @Override
    public String getItemId() {
	return getVideoId();
    }

    /**
     * Getting the Unique Source ID
     *
     * @return Unique Source ID
     */
    @Override
    public String getSourceId() {
	return ObjectPool.valueString(sourceId);
    }

    /**
     * For setting the Unique Data Source ID
     *
     * @param sourceId The Unique Source ID
     */
    public void setSourceId(String sourceId) {
	if (sourceId == null) return;

	this.sourceId = sourceId;
    }

    /**
     * Getting the PivotShare Video Preview URL
     *
     * @return {@link String} of the PivotShare Video
     */
    public String getPivotsharePreviewVideoUrl() {
	return ObjectPool.valueString(pivotSharePreviewVideoUrl);
    }

    /**
     * Setting the PivotShare Video preview URL
     *
     * @param pivotSharePreviewVideoUrl String of URL to the PivotShare Video
     */
    public void setPivotsharePreviewVideoUrl(String pivotSharePreviewVideoUrl) {
	this.pivotSharePreviewVideoUrl = pivotSharePreviewVideoUrl;
    }

    /**
     * Getting the Video Publisher ID
     *
     * @return {@link String} of the Video Publisher ID
     */
    public String getPublisherId() {
	return ObjectPool.valueString(publisherId);
    }

    /**
     * For setting the Video Publisher ID
     *
     * @param publisherId {@link String} of the Video Publisher ID
     */
    public void setPublisherId(String publisherId) {
	this.publisherId = publisherId;
    }

    /**
     * Getting the Stream Session ID
     *
     * @return {@link String} of the Stream Session ID
     */
    public String getStreamSessionId() {
	return streamSessionId;
    }

    /**
     * Set the Stream Session ID
     *
     * @param streamSessionId {@link String} of the Stream Session ID
     */
    public void setStreamSessionId(String streamSessionId) {
	this.streamSessionId = streamSessionId;
    }

    /**
     * Getting the position of the Video in a Tab
     *
     * @return the position, "0" when not set
     */
    public String getTabItemPosition() {
	return tabItemPosition == null || tabItemPosition.isEmpty() ? "0" : tabItemPosition;
    }

    /**
     * setting the position of the Video to a Tab
     *
     * @param tabItemPosition
     */
    public void setTabItemPosition(String tabItemPosition) {
	this.tabItemPosition = tabItemPosition;
    }

    public void setPublished(boolean published) {
	isPublished = published;
    }

    public boolean isPublished() {
	return isPublished;
    }


    @Override
    public String getType() {
	return type == null ? "video" : type;
    }

    public void setType(String type) {
	this.type = type;
    }

    public boolean isAccessibleInApp() {
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return true;
        } else return accessibleInApp;
    }

    public void setAccessibleInApp(boolean accessibleInApp) {
	this.accessibleInApp = accessibleInApp;
    }

    public void setTag(String tag) {
	if (TextUtils.isEmpty(tag) == false && tag.length() > 1) this.tag = tag;
    }

    public String getTag() {
	return ObjectPool.valueString(tag);
    }

    public String getId() {
	return ObjectPool.valueString(videoId);
    }

    public String getTabId() {
	return ObjectPool.valueString(tabId);
    }

    public void setTabId(String tabId) {
	this.tabId = tabId;
    }

    private void loadChaptersIntoList(int position) {

        if (position <= chapters.size()) {

            for (Map.Entry<String, Chapter> entry : chapters.entrySet()) {

                if (entry.getValue().getPosition().equals(String.valueOf(position))) {

                    if (chapterList.size() < chapters.size()) {
                        chapterList.add(entry.getValue());
                    }

                    break;
                }
            }

            position = position + 1;

            if (chapterList.size() < chapters.size()) {
                loadChaptersIntoList(position);
            }
        }

    }

    //region CHAPTER
    public List<Chapter> getChapterList() {

        if (this.chapters == null || this.chapters.size() == 0) return null;

        if (chapterList == null) {
            this.chapterList = new ArrayList<>();
        }

        chapterList.clear();

        loadChaptersIntoList(1);

        return chapterList;
    }
    //endregion

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;

        Context context = LVATabUtilities.context;

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putInt(videoId + "FILESIZE", fileSize).apply();
    }

    public int getFileSize() {

        Context context = LVATabUtilities.context;

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        int size = preferences.getInt(videoId + "FILESIZE", -1);

        if (size != -1) return size;
        else return this.fileSize;
    }

    public void setInstructionalVideoId(String instructionalVideoId) {
        if (TextUtils.isEmpty(instructionalVideoId) == false && instructionalVideoId.equals("0") == false) {
            this.instructionalVideoId = instructionalVideoId;
        }
    }


    public String getInstructionalVideoId() {
        return ObjectPool.valueString(instructionalVideoId);
    }

}
