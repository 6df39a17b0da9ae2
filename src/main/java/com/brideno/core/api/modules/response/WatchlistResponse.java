/*
 * Watchlist reply holding the data source and customer id, with saved items parsed as
 * BrowseResponse objects and left null when the key is absent.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchlistResponse {
    @SerializedName("DataSource")
    public String dataSource;
    @SerializedName("SourceCustomerId")
    public String sourceCustomerId;
    @SerializedName("Watchlist")
    public List<BrowseResponse> responses = null;

}
