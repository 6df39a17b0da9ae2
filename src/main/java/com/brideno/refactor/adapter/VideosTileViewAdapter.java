/*
 * Supplies square, round-cornered tile rows with a title, a time label, a lock symbol and a
 * loading indicator. The holder binds its views from the tile layout and styles the title in its
 * constructor. On bind it starts the thumbnail load, then builds the label with the same three-way
 * rule as the large-thumbnail adapter. The showImageItem override sizes the thumbnail from
 * widthImage and loads it with Glide.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class VideosTileViewAdapter extends BaseTabItemCollectionOrVideoAdapter {

  {
    // Runs after the superclass constructor returns, so it overrides any height the base set.
    // Tiles are sized from widthImage alone in showImageItem.
    heightImage = 0;
  }

  VideosTileViewAdapter(LayoutInflater inflater, Tab tab, int column) {
    super(inflater, tab, column);
  }

  VideosTileViewAdapter(
      LayoutInflater inflater, Tab tab, int column, FexiableSetupTabItemHandler setUpTabItem) {
    super(inflater, tab, column, setUpTabItem);
  }

  @Override
  public int getLayout() {
    return R.layout.item_video_tile_view;
  }

  @NonNull
  @Override
  public BaseHolder<TabItem> onCreateViewHolderInsideChild(
      @NonNull ViewGroup parent, int viewType) {
    View view = inflater.inflate(layout, parent, false);
    return new VideosTileViewAdapter.TabItemViewHolder(view);
  }

  class TabItemViewHolder extends BaseTabItemViewHolder {
    private String thumbnailUrl;

    /**
     * Looks up each shared base field again by this layout's ids, so the base helpers (time label,
     * lock, loading) act on the tile views.
     */
    public TabItemViewHolder(View itemView) {
      super(itemView);
      thumbnailImage = itemView.findViewById(R.id.thumbnail);
      loadingIcon = itemView.findViewById(R.id.loading_indicator);
      labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
      symbolLock = itemView.findViewById(R.id.symbol_lock);
      mainRL = itemView.findViewById(R.id.main_constraint);
      textView = itemView.findViewById(R.id.title_item);
      // Font size 9 is applied here, but bind later sets the size to 12 on every call. The colour
      // set here stays until something else changes it.
      setupNewDesignLabelRunningTime();
      FontHandler.setupFont(textView, 9);
      textView.setTextColor(GetPropertiesApp.getTextNormal());
    }

    @Override
    public View getImageView() {
      return thumbnailImage;
    }

    @Override
    public void bind(TabItem tabItem, int index) {
      super.bind(tabItem, index);
      setupPreviewButton(tabItem);
      // Set on each bind, so a recycled holder always shows the title at 12.
      textView.setTextSize(12.0F);
      thumbnailUrl = tabItem.getThumbnailURI("medium");
      showImageItem(itemView.getContext(), thumbnailUrl, thumbnailImage);

      // Same order as the large-thumbnail adapter: data-source count first, then cached video time
      // text, then the item's own running time or sub-tab count. A null getDataSource() would
      // throw here.
      String labelTime;
      if (tabItem.getDataSource().equals("Pivotshare")) {
        if (tabItem.mediaCount > 1) {
          labelTime = tabItem.mediaCount + " ITEMS";
        } else {
          labelTime = tabItem.mediaCount + " ITEM";
        }
      } else if (LVATabUtilities.vidAppVideos.get(tabItem.getChildId()) != null) {
        labelTime = LVATabUtilities.vidAppVideos.get(tabItem.getChildId()).getVideoEntryTimeText();
      } else {
        labelTime = tabItem.getRunningTimeOrNumberOfItemsInSubTabs();
      }
      setupLabelRunningTime(tabItem, labelTime);
      setupSymbolLock(tabItem);
      setupShowOrHideComingSoon(tabItem);
    }

    /**
     * Shows the loading indicator if the layout has one, then forces the thumbnail into a square.
     * The holder is passed as the Glide listener, so its callbacks receive the load outcome.
     */
    @Override
    protected void showImageItem(Context context, String url, ImageView imageView) {
      if (loadingIcon != null) {
        loadingIcon.setVisibility(View.VISIBLE);
      }

      ViewGroup.LayoutParams layoutParams = thumbnailImage.getLayoutParams();
      // Edits the existing layout params in place. For example, widthImage 300 makes the thumbnail
      // 300 by 300. It sizes thumbnailImage while the image loads into the imageView argument,
      // which are the same view when called from bind.
      layoutParams.height = widthImage;
      layoutParams.width = widthImage;

      // Glide is tied to LVATabUtilities.context, not the context argument. CenterCrop runs before
      // RoundedCorners, so the corners are cut on the already-cropped square. The radius comes
      // from a dimension resource, truncated to int.
      Glide.with(LVATabUtilities.context)
          .load(url)
          .transform(
              new CenterCrop(),
              new RoundedCorners(
                  (int)
                      LVATabUtilities.context
                          .getResources()
                          .getDimension(R.dimen.corner_image_thumbnail_horizontal)))
          .listener(this)
          .into(imageView);
    }
  }
}
