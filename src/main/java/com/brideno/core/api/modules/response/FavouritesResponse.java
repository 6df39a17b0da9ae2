/*
 * Wrapper for a Favourites array of BrowseResponse items, left null when the key is missing.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavouritesResponse {

    @SerializedName("Favourites")
    public List<BrowseResponse> responses = null;
}
