package com.brideno.core;

/**
 * A document or audio file attached to a Tab or a Video.
 */
public class Resource {

    private String appId = "";
    private String buildVersion = "";
    private String originalUrl = "";
    private String parentId = "";
    private String parentType = "";
    private String resourceId = "";
    private String title = "";
    private String type = "";
    private String url = "";

    private boolean resourcePlaying = false;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the file type: "pdf", "mp3", "wav", "epub", "png", "jpg", "docx", "zip", ...
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the absolute URL of the file; a bare file name is resolved against the media host
     */
    public String getFullUrl() {
        if (url.startsWith("http")) {
            return url;
        }
        return LVATabUtilities.getUrlPDF(url);
    }

    public boolean isResourcePlaying() {
        return resourcePlaying;
    }

    public void setResourcePlaying(boolean resourcePlaying) {
        this.resourcePlaying = resourcePlaying;
    }
}
