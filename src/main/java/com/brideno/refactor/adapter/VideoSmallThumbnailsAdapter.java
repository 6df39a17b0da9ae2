/*
 * Renders small-thumbnail rows with a more-options menu icon. The icon appears only when the
 * cached video, or failing that the cached tab, for the item's child id allows more options.
 * Tapping it opens the up-next bottom sheet on the main activity's fragment manager. Subtitles are
 * always hidden, and the title and running time use the rest font.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;

public class VideoSmallThumbnailsAdapter extends BaseTabItemCollectionOrVideoAdapter {

  public VideoSmallThumbnailsAdapter(LayoutInflater inflater,
      Tab tab, int collectionOrVideo) {
    super(inflater, tab, collectionOrVideo);
  }

  public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int collectionOrVideo, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
    super(inflater, tab, collectionOrVideo, fexiableSetupTabItemHandler);
  }

  @Override public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
    return new TabItemViewHolder(inflater.inflate(layout,
        parent, false));
  }

  @Override public void setPadding(int padding) {
    this.padding = padding;
  }

  @Override public int getLayout() {
    return com.brideno.core.R.layout.item_new_video_small_thumbnails;
  }

  class TabItemViewHolder extends BaseTabItemViewHolder {

    private ImageView ivMenu;

    TabItemViewHolder(View itemView) {
      super(itemView);
      setupLabelRunningTime();
      this.ivMenu = itemView.findViewById(com.brideno.core.R.id.ivMenu);
    }

    @Override public void event() {
      super.event();
    }

    @Override public View getImageView() {
      return thumbnailImage;
    }

    @Override public void bind(TabItem viewModel, int position) {
      super.bind(viewModel, position);
      String runningTime;
      // A cached video takes priority and supplies both the entry-time text and the menu rule.
      // Without one, the item's own text is used and the tab map decides the menu.
      Video video = LVATabUtilities.vidAppVideos.get(viewModel.getChildId());
      if (video != null) {
        runningTime = video.getVideoEntryTimeText();
        if (video.shouldShowMoreOptions()) {
          ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
          // Visibility is set in every branch, so a recycled row never keeps a stale menu from its
          // previous item. The listener is only set when the icon is shown.
          ivMenu.setOnClickListener(this);
          ivMenu.setVisibility(View.VISIBLE);
        } else {
          ivMenu.setVisibility(View.GONE);
        }
      } else {
        runningTime = viewModel.getRunningTimeOrNumberOfItemsInSubTabs();
        Tab tab = LVATabUtilities.vidAppTabs.get(viewModel.getChildId());
        if (tab != null && tab.shouldShowMoreOptions()) {
          ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
          ivMenu.setOnClickListener(this);
          ivMenu.setVisibility(View.VISIBLE);
        } else {
          ivMenu.setVisibility(View.GONE);
        }
      }

      setupLabelRunningTime(viewModel,runningTime);

      String thumbnailUrl = viewModel.getThumbnailURI("medium");
      // The small-thumbnail loader also gets the loading icon and the thumbnail container, unlike
      // the plain showImageItem.
      showImageItemSmallThumbnail(itemView.getContext(),thumbnailUrl,thumbnailImage,loadingIcon,thumbnailRL);

      setupSymbolLock(viewModel);
      setupShowOrHideComingSoon(viewModel);
      // The override below always hides the subtitle, whatever the item holds.
      setupSubTitle(viewModel);
    }

    @Override protected void setupSubTitle(TabItem viewModel) {
      labelSubTitle.setVisibility(View.GONE);
    }

    @Override protected void setupLabelRunningTime(TabItem viewModel, String runningTimeOrNumberOfItemsInSubTabs) {
      super.setupLabelRunningTime(viewModel, runningTimeOrNumberOfItemsInSubTabs);
      // Runs after super so this font replaces any font the base method set.
      FontHandler.setupFontForRest(labelRunningTime);
    }

    /**
     * Replaces the base title setup entirely with no super call: the rest font, the item's name or
     * title, and the normal text color.
     */
    @Override protected void setupTitleText(TabItem viewModel) {
      FontHandler.setupFontForRest(textView);
      textView.setText(viewModel.getItemNameOrTitle());
      textView.setTextColor(GetPropertiesApp.getTextNormal());
    }

    /**
     * A menu tap opens the sheet for this row's child id, and nothing is shown when mainActivity
     * is null. Taps on any other view go to the base handler.
     */
    @Override public void onClick(View view) {
      if (view.getId() == com.brideno.core.R.id.ivMenu) {
        BaseActionMoreBottomSheet bottomSheetDialogFragment =
            UpNextBottomSheet.instanceUpNextSheet(getData().getChildId());

        if (LVATabUtilities.mainActivity != null) {
          bottomSheetDialogFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager(),
              bottomSheetDialogFragment.getTag());
        }
      } else {
        super.onClick(view);
      }
    }
  }
}
