/*
 * Carries a map of videos keyed by string and a list of preview item strings. Empty collections
 * stand in for null arguments, so neither getter returns null.
 */
package com.brideno.refactor.usecase.data;

import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GettingVideoData {

    Map<String, Video> vidAppVideos = new HashMap<>();
    ArrayList<String> previewItems = new ArrayList<>();

    public GettingVideoData(Map<String, Video> vidAppVideos, ArrayList<String> previewItems) {
        // A null argument keeps the field's empty default instead of storing null.
        if (vidAppVideos != null) {
            this.vidAppVideos = vidAppVideos;
        }
        if (previewItems != null) {
            this.previewItems = previewItems;
        }
    }

    public ArrayList<String> getPreviewItems() {
        return previewItems;
    }

    public Map<String, Video> getVidAppVideos() {
        return vidAppVideos;
    }
}
