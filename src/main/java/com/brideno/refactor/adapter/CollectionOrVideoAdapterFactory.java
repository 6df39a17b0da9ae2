/*
 * Maps a layout style name to the adapter that renders it. Every named style gets a dedicated
 * adapter built with the setup handler. Any other name falls back to CollectionOrVideoAdapter,
 * which receives no handler. The shorter overloads default the handler to null and isFollowParent
 * to false.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;

public class CollectionOrVideoAdapterFactory {

    @NonNull
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler setup, String layoutStyleType) {
        // isFollowParent defaults to false, so the horizontal scroll adapters built here are not
        // adaptive.
        return getAdapter(inflater, tab, layout, setup, layoutStyleType, false);
    }

    @NonNull
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(
            LayoutInflater inflater, Tab tab, int layout, FexiableSetupTabItemHandler setup, String layoutStyleType, boolean isFollowParent) {

        // Switching on a String throws NullPointerException for null, so layoutStyleType must be
        // non-null. The names must match exactly, including case and spacing.
        switch (layoutStyleType) {
            // use setup
            case "Videos (Tile View)":
                return new VideosTileViewAdapter(inflater, tab, layout, setup);
            case "Videos (Landscape Tile View)":
                return new VideosLandscapeTileViewAdapter(inflater, tab, layout, setup);
            case "Videos (Tile View - Title Below)":
                return new TileWithTitleBelowAdapter(inflater, tab, layout, setup);
            case "Videos (Large Thumbnails Top Title)":
                return new VideosLargeThumbnailsTopTitleAdapter(inflater, tab, layout, setup);
            case "Videos (Large Thumbnails Transparent Label)":
                return new VideoLargeThumbnailTransparentLabelAdapter(inflater, tab, layout, setup);
            case "Videos (Small Thumbnails)":
                return new VideoSmallThumbnailsAdapter(inflater, tab, layout, setup);
            case "Videos (Collection Details Small Thumbnail)":
                return new VideoCollectionDetailsSmallThumbnail(inflater, tab, layout, setup);
            case "Videos (Large Thumbnails No Button)":
                return new VideosLargeThumbnailsNoButtonAdapter(inflater, tab, layout, setup);
            case "Videos (Collection Details Large Thumbnail No Button)":
                return new DetailsLargeThumbnailNoButtonAdapter(inflater, tab, layout, setup);
            case "Videos (Large Thumbnails With Button)":
                return new VideosLargeThumbnailsWithButtonAdapter(inflater, tab, layout, setup);
            case "Videos (Collection Details Large Thumbnail With Button)":
                return new DetailsLargeThumbnailWithButtonAdapter(inflater, tab, layout, setup);
            case "Videos (Large Thumbnail Carousel)":
                return new CarouselAdapter(inflater, tab, layout, setup);
            // Only the two horizontal scroll styles read isFollowParent, passing it to
            // setAdaptive.
            case "Videos (Horizontal Scroll)": {
                VideosHorizontalScrollAdapter adapter = new VideosHorizontalScrollAdapter(inflater, tab, layout, setup);
                adapter.setAdaptive(isFollowParent);
                return adapter;
            }
            case "Videos (Collection Details Horizontal Scroll)":
                VideosCollectionDetailsHorizontalScrollAdapter collectionDetailsHorizontalScrollAdapter = new VideosCollectionDetailsHorizontalScrollAdapter(inflater, tab, layout, setup);
                collectionDetailsHorizontalScrollAdapter.setAdaptive(isFollowParent);
                return collectionDetailsHorizontalScrollAdapter;
            default:
                // Unknown names land here, for example "Videos (Grid)". The setup handler is not
                // passed, so callers get no callbacks from this adapter.
                return new CollectionOrVideoAdapter(inflater, tab, layout);
        }
    }

    @NonNull
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int layout, String layoutStyleType) {
        // Passes a null handler. The adapters built from known style names then receive null as
        // their setup.
        return getAdapter(inflater, tab, layout, null, layoutStyleType);
    }
}
