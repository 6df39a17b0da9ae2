/*
 * Binds an up-next section header from a Video: after the base binding, the video's title fills
 * the title view, while a null video gets only the base binding.
 */
package com.brideno.refactor.viewHolder;

import android.view.View;

import com.brideno.core.Video;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;

public class UpNextSectionHeaderHolder extends BaseSectionHeaderHolder<Video> {

  public UpNextSectionHeaderHolder(View view, String styleAdapter, AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab) {
    super(view, styleAdapter, autoUpdateErrorNullVideoTab);
  }

  @Override
  public void bind(Video itemData, int position) {
    super.bind(itemData, position);
    if (itemData == null) {
      return;
    }
    setupTitleView(getTitle(itemData));
  }
}
