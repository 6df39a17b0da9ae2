/*
 * Renders large-thumbnail items with white title and running-time labels and an oval arrow button
 * filled with the app highlight color. A single GradientDrawable per adapter serves as the
 * background for every holder's arrow button.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideoLargeThumbnailTransparentLabelAdapter
    extends BaseTabItemCollectionOrVideoAdapter {

  /**
   * Shared by all holders, so any change to it shows on every arrow button at once.
   */
  private GradientDrawable shapeDrawable = new GradientDrawable();

  public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater,
      Tab tab, int collectionOrVideo) {
    // Delegates with a null handler, so both constructors build the same oval.
    this(inflater, tab, collectionOrVideo, null);
  }

  public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater,
      Tab tab, int collectionOrVideo, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
    super(inflater, tab, collectionOrVideo, fexiableSetupTabItemHandler);
    shapeDrawable.setShape(GradientDrawable.OVAL);
    shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
  }

  @Override public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
    return new TabItemViewHolder(inflater.inflate(layout,
        parent, false));
  }

  /**
   * Only stores the padding, replacing whatever the base setPadding does.
   */
  @Override public void setPadding(int padding) {
    this.padding = padding;
  }

  @Override public int getLayout() {
    return com.brideno.core.R.layout.item_video_large_thumbnails_transparent_label;
  }

  class TabItemViewHolder extends BaseTabItemViewHolder {

    private ImageView arrowBtn;

    TabItemViewHolder(View itemView) {
      super(itemView);
      this.arrowBtn = itemView.findViewById(com.brideno.core.R.id.arrow_button);
      // Every holder gets the same drawable instance.
      arrowBtn.setBackground(shapeDrawable);
      setupLabelRunningTime();
    }

    @Override public void event() {
      super.event();
    }

    @Override public View getImageView() {
      return thumbnailImage;
    }

    @Override public void bind(TabItem viewModel, int position) {
      super.bind(viewModel, position);
      setupPreviewButton(viewModel);

      String runningTime;
      // Uses the same three-source order as the tile adapter: a count such as "2 ITEMS" for the
      // matched data source, then the cached video's entry time, then the item's own text.
      if (viewModel.getDataSource().equals("Pivotshare")) {
        runningTime =
            viewModel.mediaCount > 1 ? viewModel.mediaCount + " ITEMS" : viewModel.mediaCount + " ITEM";
      } else if (LVATabUtilities.vidAppVideos.get(viewModel.getChildId()) != null) {
        runningTime = LVATabUtilities.vidAppVideos.get(viewModel.getChildId()).getVideoEntryTimeText();
      } else {
        runningTime = viewModel.getRunningTimeOrNumberOfItemsInSubTabs();
      }

      // Set on every bind before setupLabelRunningTime, so any color that call applies wins over
      // white.
      labelRunningTime.setTextColor(Color.WHITE);
      textView.setTextColor(Color.WHITE);

      setupLabelRunningTime(viewModel,runningTime);

      String thumbnailUrl = viewModel.getThumbnailURI("medium");
      // The base showImageItem is used here with the medium thumbnail.
      showImageItem(itemView.getContext(),thumbnailUrl,thumbnailImage);

      setupSymbolLock(viewModel);
      setupShowOrHideComingSoon(viewModel);
    }
  }
}
