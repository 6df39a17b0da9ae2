/*
 * Renders tab items as tiles with the title below a square thumbnail, loaded with Glide, whose
 * height is set to the adapter's image width. The holder constructor styles the title once, and
 * bind fills the running-time label from three sources in a fixed order before applying the lock
 * and coming-soon states.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class TileWithTitleBelowAdapter extends BaseTabItemCollectionOrVideoAdapter {

  public TileWithTitleBelowAdapter(LayoutInflater inflater, Tab tab, int collectionOrVideo) {
    super(inflater, tab, collectionOrVideo);
    // heightImage is zeroed after the base constructor runs; showImageItem sizes the tile from
    // widthImage instead.
    heightImage = 0;
  }

  public TileWithTitleBelowAdapter(LayoutInflater inflater, Tab tab, int collectionOrVideo, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
    super(inflater, tab, collectionOrVideo, fexiableSetupTabItemHandler);
    heightImage = 0;
  }

  @Override public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
    return new TabItemViewHolder(inflater.inflate(layout,
        parent, false));
  }

  @Override public int getLayout() {
    return com.brideno.core.R.layout.item_tile_with_title_below;
  }

  class TabItemViewHolder extends BaseTabItemViewHolder {

    private String thumbnailUrl;

    public TabItemViewHolder(View itemView) {
      super(itemView);
      setupNewDesignLabelRunningTime();
      FontHandler.setupFont(textView, 8);
      textView.setTextColor(GetPropertiesApp.getTextNormal());
      textView.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());
    }

    @Override public View getImageView() {
      return thumbnailImage;
    }

    @Override public void bind(final TabItem viewModel, int position) {
      super.bind(viewModel, position);
      setupPreviewButton(viewModel);
      thumbnailUrl = viewModel.getThumbnailURI("medium");
      String runningTime;

      // Gives the tile a fixed grey backdrop behind the image while Glide fetches it.
      thumbnailImage.setBackgroundColor(Color.parseColor("#dfdfdf"));
      showImageItem(itemView.getContext(),thumbnailUrl,thumbnailImage);
      // equals is called on the data source, so it must be non-null. On that source the label is a
      // count, for example mediaCount 1 gives "1 ITEM", 3 gives "3 ITEMS" and 0 gives "0 ITEM".
      // Otherwise the cached video's entry time is used, and failing that the item's own text.
      if (viewModel.getDataSource().equals("Pivotshare")) {
        runningTime =
            viewModel.mediaCount > 1 ? viewModel.mediaCount + " ITEMS" : viewModel.mediaCount + " ITEM";
      } else if (LVATabUtilities.vidAppVideos.get(viewModel.getChildId()) != null) {
        runningTime = LVATabUtilities.vidAppVideos.get(viewModel.getChildId()).getVideoEntryTimeText();
      } else {
        runningTime = viewModel.getRunningTimeOrNumberOfItemsInSubTabs();
      }

      setupLabelRunningTime(viewModel,runningTime);

      setupSymbolLock(viewModel);

      setupShowOrHideComingSoon(viewModel);
    }

    @Override protected void showImageItem(Context context, String thumbnailUrl, ImageView imageView) {
      // The loading icon is shown before each load; the holder passes itself as the Glide
      // listener, so its callbacks run when the request finishes.
      if (loadingIcon != null) {
        loadingIcon.setVisibility(View.VISIBLE);
      }
      // Tile is square: its height follows the image width.
      thumbnailImage.getLayoutParams().height = TileWithTitleBelowAdapter.this.widthImage;
      // Glide is started with the shared LVATabUtilities context, not the context passed in.
      Glide.with(LVATabUtilities.context).load(thumbnailUrl).listener(this).into(imageView);
    }
  }
}
