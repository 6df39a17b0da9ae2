/*
 * One browsed item, either parsed by Gson from favourites and watchlist lists or built locally
 * from a video id string.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.LVATabUtilities;

public class BrowseResponse {
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("Title")
    public String title;
    @SerializedName("VideoId")
    public int videoId;
    @SerializedName("SourceItemId")
    public String sourceItemId;
    @SerializedName("ItemType")
    public String itemType;
    @SerializedName("SourceVideoId")
    public int sourceVideoId;

    /**
     * Gson does not call this constructor when parsing, because the class has no no-argument
     * constructor, so parsed items get their fields straight from the JSON.
     */
    public BrowseResponse(String videoId) {
        int idv;
        try {
            idv = Integer.parseInt(videoId);
        } catch (NumberFormatException e) {
            // A non-numeric id such as "abc" sets both numeric ids to -1, while the string ids
            // keep "abc".
            idv = -1;
        }
        this.videoId = idv;
        sourceVideoId = idv;
        this.itemId = videoId;
        sourceItemId = videoId;
        // itemType stays null unless the id is a key in the shared vidAppVideos map.
        if (LVATabUtilities.vidAppVideos.get(videoId) != null)
            itemType = "video";
    }

    /**
     * The hash is the numeric video id, so every id that cannot be parsed hashes to -1.
     */
    @Override
    public int hashCode() {
        return videoId;
    }
}
