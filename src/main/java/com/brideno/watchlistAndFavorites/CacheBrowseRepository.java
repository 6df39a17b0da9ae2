/*
 * Keeps one in-memory set of item ids for favourites and one for the watchlist on top of the
 * BrowseRepository requests, so reads can skip the network and writes show up at once. Put and
 * delete calls change the set first and set the shared LVATabUtilities change flag, then send the
 * request through the parent; a failed request undoes the set change and clears the flag. The
 * first getFavourites or getWatchList fills the set from the server response and marks it cached.
 * Later calls are answered from the set alone until resetCache empties both sets and clears both
 * flags. The delete calls act on the item held in the item field, so the constructor or setItem
 * must supply it first.
 */
package com.brideno.watchlistAndFavorites;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.WatchlistAndFavoriteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;

public class CacheBrowseRepository extends BrowseRepository {

    /**
     * True once a server watchlist response has been copied into cacheWatchlist; while it is true,
     * getWatchList sends no request, and only resetCache sets it back to false.
     */
    protected boolean isCachedWatchList = false;
    protected boolean isCachedFavorite = false;
    protected static boolean isStoreCacheWatchlistAndFavorite = true;
    /**
     * The constructor gives each holder an empty HashSet, so puts and deletes update it even
     * before the first get, though onCache clears those entries when the first server response
     * arrives.
     */
    protected MySoftReference cacheFavorite;
    protected MySoftReference cacheWatchlist;
    /**
     * Item that deleteFavourites and deleteWatchList act on, since they take no item argument;
     * kept equal to the parent's item by the constructor and setItem.
     */
    private IItem item;

    protected CacheBrowseRepository(IItem item) {
        super(item);
        this.item = item;
        cacheFavorite = new MySoftReference(new HashSet<String>());
        cacheWatchlist = new MySoftReference(new HashSet<String>());
    }

    @Override
    public void setupContext(Context context) {
        super.setupContext(context);
    }

    @Override
    public void setItem(IItem item) {
        super.setItem(item);
        this.item = item;
    }

    @Override
    public String putFavourites(final IItem item, final Response.Listener<FavouritesResponse> success, final Response.ErrorListener errorListener) {

        // The id is added before the request, so a cached getFavourites made while the request is
        // in flight already lists it.
        onPutFavorite(item);
        LVATabUtilities.isChangedFavourites = true;
        return super.putFavourites(item, new Response.Listener<FavouritesResponse>() {
            @Override
            public void onResponse(FavouritesResponse response) {
                success.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The optimistic add is undone before the caller's error listener runs, so the
                // listener sees the cache as it was; the change flag is cleared only after that.
                onDeleteFavorite(item);
                errorListener.onErrorResponse(error);
                LVATabUtilities.isChangedFavourites = false;
            }
        });
    }

    @Override
    public String putWatchList(final IItem item, final Response.Listener<WatchlistResponse> success, final Response.ErrorListener errorListener) {
        // Same optimistic order as putFavourites: add the id, raise the flag, and undo both if the
        // request fails.
        onPutWatchList(item);
        LVATabUtilities.isChangedWatchList = true;
        return super.putWatchList(item, new Response.Listener<WatchlistResponse>() {
            @Override
            public void onResponse(WatchlistResponse response) {
                success.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDeleteWatchList(item);
                errorListener.onErrorResponse(error);
                LVATabUtilities.isChangedWatchList = false;
            }
        });
    }

    @Override
    public boolean deleteFavourites(final Callback callback) {
        // Removes this.item's id, not a passed item, before the request is sent.
        onDeleteFavorite(item);
        LVATabUtilities.isChangedFavourites = true;

        return super.deleteFavourites(new Callback() {
            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                callback.onResponse(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Unlike the put path, the caller's onFailure runs before the id is restored, so
                // during that callback the cache still lacks it; the restore adds getItemId even
                // when the removal had matched the source id.
                callback.onFailure(call, t);
                onPutFavorite(item);
                LVATabUtilities.isChangedFavourites = false;
            }
        });
    }

    @Override
    public boolean deleteWatchList(final Callback callback) {
        onDeleteWatchList(item);
        LVATabUtilities.isChangedWatchList = true;
        return super.deleteWatchList(new Callback() {
            @Override
            public void onResponse(Call call, retrofit2.Response response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onFailure(call, t);
                onPutWatchList(item);
                LVATabUtilities.isChangedWatchList = false;
            }
        });
    }

    @Override
    public void getFavourites(final Response.Listener<FavouritesResponse> success, Response.ErrorListener errorListener) {
        // The cached path answers synchronously on the calling thread, sends nothing and never
        // calls errorListener.
        if (isCachedFavorite()) {
            success.onResponse(getFavouritesResponseFromCache());
        } else {
            super.getFavourites(new Response.Listener<FavouritesResponse>() {
                @Override
                public void onResponse(FavouritesResponse response) {
                    // The caller gets a response rebuilt from the cache, not the raw server
                    // response, so it holds only the ids getValidId accepted, in sorted order.
                    onCacheFavourites(response);
                    success.onResponse(getFavouritesResponseFromCache());
                }
            }, errorListener);
        }

    }

    @Override
    public void getWatchList(final Response.Listener<WatchlistResponse> success, Response.ErrorListener errorListener) {
        if (isCachedWatchList()) {
            success.onResponse(getWatchListResponseFromCache());
        } else {
            super.getWatchList(new Response.Listener<WatchlistResponse>() {
                @Override
                public void onResponse(WatchlistResponse response) {
                    // Rebuilds the watchlist set from this response, then answers from the set, as
                    // in getFavourites.
                    onCacheWatchList(response);
                    success.onResponse(getWatchListResponseFromCache());
                }
            }, errorListener);
        }

    }

    private FavouritesResponse getFavouritesResponseFromCache() {
        if (isFavoriteCacheCreated()) {
            FavouritesResponse response = new FavouritesResponse();
            List<BrowseResponse> responses = new ArrayList<BrowseResponse>();
            Set<String> favorite = cacheFavorite.get();
            if (favorite != null) {
                Log.d(TAG, "getFavouritesResponseFromCache: size" + favorite.size());
                BrowseResponse favoriteResponse;
                for (String s : favorite) {
                    favoriteResponse = new BrowseResponse(s);
                    // The type comes from vidAppVideos first and falls back to vidAppTabs; an id
                    // found in neither keeps whatever itemType the BrowseResponse constructor set.
                    if (LVATabUtilities.vidAppVideos.get(s) != null) {
                        favoriteResponse.itemType = LVATabUtilities.vidAppVideos.get(s).getType();
                    } else if (LVATabUtilities.vidAppTabs.get(s) != null) {
                        favoriteResponse.itemType = LVATabUtilities.vidAppTabs.get(s).getType();
                    }
                    responses.add(favoriteResponse);
                }
                // HashSet iteration order is unspecified, so sorting gives callers a repeatable
                // order; String.compareTo is lexicographic, so "10" sorts before "9".
                Collections.sort(responses, new Comparator<BrowseResponse>() {
                    @Override
                    public int compare(BrowseResponse lhs, BrowseResponse rhs) {
                        return lhs.itemId.compareTo(rhs.itemId);
                    }
                });
                response.responses = responses;
                return response;
            }
        }
        // Null when the holder or its set is missing.
        return null;
    }

    private WatchlistResponse getWatchListResponseFromCache() {
        if (isWatchCacheCreated()) {
            WatchlistResponse response = new WatchlistResponse();
            List<BrowseResponse> responses = new ArrayList<BrowseResponse>();

            Set<String> watchList = cacheWatchlist.get();
            if (watchList != null) {
                Log.d(TAG, "getWatchListResponseFromCache: size" + watchList.size());
                BrowseResponse favoriteResponse;
                for (String s : watchList) {
                    favoriteResponse = new BrowseResponse(s);
                    if (LVATabUtilities.vidAppVideos.get(s) != null) {
                        favoriteResponse.itemType = LVATabUtilities.vidAppVideos.get(s).getType();
                    } else if (LVATabUtilities.vidAppTabs.get(s) != null) {
                        favoriteResponse.itemType = LVATabUtilities.vidAppTabs.get(s).getType();
                    }
                    responses.add(favoriteResponse);
                }
                Collections.sort(responses, new Comparator<BrowseResponse>() {
                    @Override
                    public int compare(BrowseResponse lhs, BrowseResponse rhs) {
                        return lhs.itemId.compareTo(rhs.itemId);
                    }
                });
                response.responses = responses;
                return response;
            }
        }
        return null;
    }

    protected boolean isFavoriteCacheCreated() {
        return cacheFavorite != null && cacheFavorite.get() != null;
    }

    private boolean isWatchCacheCreated() {
        return cacheWatchlist != null && cacheWatchlist.get() != null;
    }

    public boolean isCachedWatchList() {
        return isCachedWatchList;
    }

    public boolean isCachedFavorite() {
        return isCachedFavorite;
    }

    private void onDeleteWatchList(IItem item) {
        if (isWatchCacheCreated()) {

            // Tries the item id first and falls back to the source id. For example, with itemId
            // "I1", sourceId "S1" and the set holding "S1", the first remove returns false and the
            // second removes "S1".
            if (!cacheWatchlist.get().remove(item.getItemId())) {
                cacheWatchlist.get().remove(item.getSourceId());
            }
        }
    }

    private void onDeleteFavorite(IItem item) {
        if (isFavoriteCacheCreated()) {

            if (!cacheFavorite.get().remove(item.getItemId())) {
                cacheFavorite.get().remove(item.getSourceId());
            }
        }
    }

    private void onPutWatchList(IItem item) {
        if (isWatchCacheCreated()) {
            // Only getItemId is added, never the source id; a duplicate leaves the HashSet
            // unchanged.
            cacheWatchlist.get().add(item.getItemId());
        }
    }

    private void onPutFavorite(IItem item) {
        if (isFavoriteCacheCreated()) {
            cacheFavorite.get().add(item.getItemId());
        }
    }

    private void onCacheFavourites(FavouritesResponse response) {
        if (response == null) {
            return;
        }

        List<BrowseResponse> responses = response.responses;
        // Clearing first makes the set mirror this response instead of merging with it, which
        // drops any optimistic adds; isCachedFavorite is set only when the set exists.
        if (clearFavoriteSoftPreference()) {
            Log.d(TAG, "onCacheFavourites: size" + cacheFavorite.get().size());
            String id;
            for (BrowseResponse to : responses) {
                id = WatchlistAndFavoriteHelper.getValidId(to, true);
                // Ids that getValidId returns as null or empty are skipped, since
                // TextUtils.isEmpty is true for both.
                if (!TextUtils.isEmpty(id)) {
                    cacheFavorite.get().add(id);
                }
            }
            isCachedFavorite = true;
        }
    }

    private void onCacheWatchList(WatchlistResponse response) {
        if (response == null) {
            return;
        }
        Log.d(TAG, "onCacheWatchList: ");
        List<BrowseResponse> responses = response.responses;
        // Same flow as onCacheFavourites: clear the set, fill it from the response, then mark it
        // cached.
        if (clearWatchlistSoftPreference()) {
            Log.d(TAG, "onCacheWatchList: size " + cacheWatchlist.get().size());
            String id;
            for (BrowseResponse to : responses) {
                id = WatchlistAndFavoriteHelper.getValidId(to, true);
                if (!TextUtils.isEmpty(id)) {
                    cacheWatchlist.get().add(id);
                }
            }
            isCachedWatchList = true;
        }
    }

    /**
     * With both flags false, the next getFavourites and getWatchList go to the server; the sets
     * are emptied in place, so the holders keep the same HashSet objects.
     */
    public void resetCache() {
        Log.d(TAG, "resetCache: ");
        isCachedWatchList = false;
        isCachedFavorite = false;
        clearWatchlistSoftPreference();
        clearFavoriteSoftPreference();
    }

    /**
     * Returns whether there was a set to clear; onCacheWatchList only fills the cache and marks it
     * when this is true.
     */
    private boolean clearWatchlistSoftPreference() {
        if (cacheWatchlist != null && cacheWatchlist.get() != null) {
            cacheWatchlist.get().clear();
            Log.d(TAG, "resetCache: cacheWatchlist");
            return true;
        } else {
            return false;
        }
    }

    private boolean clearFavoriteSoftPreference() {
        if (cacheFavorite != null && cacheFavorite.get() != null) {
            cacheFavorite.get().clear();
            Log.d(TAG, "resetCache: cacheFavorite");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds its set by an ordinary strong reference, so get returns the set given to the
     * constructor and does not turn null under memory pressure.
     */
    private class MySoftReference {
        private HashSet<String> cacheList;

        public MySoftReference(HashSet<String> cacheList) {
            this.cacheList = cacheList;
        }

        public HashSet<String> get() {
            return cacheList;
        }
    }


}
