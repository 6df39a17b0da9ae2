package com.brideno.core;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * An item of the Pivotshare featured carousel (IntegrationPivotshare.featureMedia).
 */
public class Feature {

    @SerializedName("id")
    private String videoId = "";

    /** "media" for a video, otherwise a collection type */
    @SerializedName("type")
    private String featureType = "";

    /** background image URLs keyed by size ("small", "medium", "large") */
    @SerializedName("background")
    private Map<String, String> background = new HashMap<>();

    public String getVideoId() {
        return videoId;
    }

    public String getFeatureType() {
        return featureType;
    }

    public Map<String, String> getBackground() {
        return background;
    }
}
