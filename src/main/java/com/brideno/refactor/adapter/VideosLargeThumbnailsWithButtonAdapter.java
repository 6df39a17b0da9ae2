/*
 * Supplies list rows that show a medium thumbnail, a circular arrow button filled with the app
 * highlight colour, and a running-time label. Each holder made by onCreateViewHolderInsideChild
 * inflates the adapter's layout, attaches the adapter's single oval drawable to its arrow view,
 * and sets up the time label. On bind it fills the label, image, lock symbol and coming-soon state
 * from a TabItem, and picks the label text from one of three sources in a fixed order.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

  /**
   * One drawable for the whole adapter: the instance initializer below shapes and colours it once,
   * and every holder receives this same object as its arrow background.
   */
  private GradientDrawable shapeDrawable = new GradientDrawable();

  {
    shapeDrawable.setShape(GradientDrawable.OVAL);
    shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
  }

  VideosLargeThumbnailsWithButtonAdapter(LayoutInflater inflater, Tab tab, int column) {
    // Delegates with a null item handler, so the base class receives no handler for adapters built
    // this way.
    this(inflater, tab, column, null);
  }

  VideosLargeThumbnailsWithButtonAdapter(
      LayoutInflater inflater, Tab tab, int column, FexiableSetupTabItemHandler setUpTabItem) {
    super(inflater, tab, column, setUpTabItem);
  }

  @Override
  public int getLayout() {
    return R.layout.item_video_large_thumbnail_with_button;
  }

  @NonNull
  @Override
  public BaseHolder<TabItem> onCreateViewHolderInsideChild(
      @NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
    // make it throw when adding the child.
    View view = inflater.inflate(layout, parent, false);
    return new TabItemViewHolder(view);
  }

  class TabItemViewHolder extends BaseTabItemViewHolder {

    private ImageView arrowButton;

    TabItemViewHolder(View itemView) {
      super(itemView);
      arrowButton = itemView.findViewById(R.id.arrow_button);
      arrowButton.setBackground(shapeDrawable);

      setupLabelRunningTime();
    }

    @Override
    public View getImageView() {
      return thumbnailImage;
    }

    @Override
    public void bind(TabItem tabItem, int position) {
      super.bind(tabItem, position);
      setupPreviewButton(tabItem);

      String labelTime;
      // Label order: for this data source the label is a count, so mediaCount 3 gives "3 ITEMS"
      // and 1 or 0 gives "1 ITEM" or "0 ITEM". Otherwise a cached video in
      // LVATabUtilities.vidAppVideos supplies its time text. Failing both, the item's own running
      // time or sub-tab count is used. getDataSource() must be non-null because equals is called
      // on it.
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
      String thumbnailURL = tabItem.getThumbnailURI("medium");
      showImageItem(itemView.getContext(), thumbnailURL, thumbnailImage);
      setupSymbolLock(tabItem);
      setupShowOrHideComingSoon(tabItem);
    }

    @Override
    public void event() {
      super.event();
    }
  }
}
