/*
 * Base view holder for section header rows that styles a title TextView in its constructor and
 * shows or hides it from text its subclasses pick. The constructor sets layout margins for one
 * adapter style, a font variant chosen by app id, and the primary colour. Subclasses get a title
 * from a TabItem or a Video through getTitle and pass it to setupTitleView. The Video path also
 * fires an AutoUpdateErrorNullVideoTab callback while no video exists and the shared vidAppVideos
 * list is empty.
 */
package com.brideno.refactor.viewHolder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseSectionHeaderHolder<T> extends BaseHolder<T> {

  private TextView titleText;
  private AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab;

  public BaseSectionHeaderHolder(View view, String styleAdapter, AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab) {
    super(view);
    titleText = (TextView) view.findViewById(R.id.title_text);
    // Only this exact style string replaces the inflated layout params, with full width, wrapped
    // height and zero margins; every other style keeps the params from the layout.
    if (styleAdapter.equals("Videos (Large Thumbnails Top Title)")) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 0, 0);
      titleText.setLayoutParams(params);
    }
    this.autoUpdateErrorNullVideoTab = autoUpdateErrorNullVideoTab;
    if (LVATabUtilities.getAppId().equals("OmLifeLiving")) {
      FontHandler.setupFont(titleText, 4);
    } else {
      FontHandler.setupFont(titleText, 3);
    }
    titleText.setTextColor(GetPropertiesApp.getPrimaryItemHEX());
  }

  @Override
  public void bind(T itemData, int position) {
    super.bind(itemData, position);
  }

  protected void setupTitleView(String text) {
    if (!TextUtils.isEmpty(text)) {
      // The text is HTML-parsed twice, once to plain text with newlines removed and again for
      // display, so an escaped title such as "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then
      // renders bold.
      String textTitle = Html.fromHtml(text).toString().replace("\n", "");
      titleText.setText(Html.fromHtml(textTitle));
      titleText.setVisibility(View.VISIBLE);
    } else {
      // A null or empty title uses GONE, so the header row takes no space.
      titleText.setVisibility(View.GONE);
    }
  }

  /**
   * Returns the section header only for these three child ids; any other id gives null, which
   * setupTitleView turns into a hidden title.
   */
  protected String getTitle(TabItem itemData) {
    String text = null;
    if (itemData.getChildId().equals("sectionHeaderLatestVideos") ||
        itemData.getChildId().equals("sectionHeaderFeaturedCollections") ||
        itemData.getChildId().equals("sectionHeaderAuthors")) {
      text = itemData.getSectionHeader();
    }
    return text;
  }

  /**
   * Once the callback field is cleared it stays null for this holder, so a later null video can no
   * longer fire onErrorNullVideo.
   */
  protected String getTitle(Video video) {
    String text = null;
    if (video == null) {
      if (LVATabUtilities.vidAppVideos.size() == 0) {
        if (autoUpdateErrorNullVideoTab != null) {
          autoUpdateErrorNullVideoTab.onErrorNullVideo();
        }
      } else {
        // When the shared list has videos, a null video only hides the title and returns null.
        autoUpdateErrorNullVideoTab = null;
        titleText.setVisibility(View.GONE);
      }
    } else {
      autoUpdateErrorNullVideoTab = null;
      text = video.getDescription();
    }
    return text;
  }
}
