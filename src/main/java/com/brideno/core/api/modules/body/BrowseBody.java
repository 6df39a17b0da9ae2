/*
 * Request body that names one browsed item by several ids, its type, the data source, an access
 * token and a custom favourites address. Gson writes each public field under the capitalized key
 * given by its SerializedName annotation.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

public class BrowseBody {
    @SerializedName("DataSource")

    public String dataSource;
    @SerializedName("AccessToken")

    public String accessToken;
    @SerializedName("SourceItemId")

    public String sourceItemId;
    @SerializedName("VideoId")

    public String videoId;
    @SerializedName("CustomFavoritesURL")

    public String customFavoritesURL;
    @SerializedName("ItemId")

    public String itemId;
    @SerializedName("SourceVideoId")

    public String sourceVideoId;
    @SerializedName("ItemType")

    public String itemType;


}
