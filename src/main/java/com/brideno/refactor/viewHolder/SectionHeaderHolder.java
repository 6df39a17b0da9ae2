/*
 * Binds a section header from a TabItem, titled with the item's own title or, when that is null,
 * with the title of its video.
 */
package com.brideno.refactor.viewHolder;

import android.view.View;

import com.brideno.core.TabItem;
import com.brideno.refactor.adapter.AutoUpdateErrorNullVideoTab;

public class SectionHeaderHolder extends BaseSectionHeaderHolder<TabItem> {

  public SectionHeaderHolder(View view, String styleAdapter, AutoUpdateErrorNullVideoTab autoUpdateErrorNullVideoTab) {
    super(view, styleAdapter, autoUpdateErrorNullVideoTab);
  }

  @Override
  public void bind(TabItem itemData, int position) {
    super.bind(itemData, position);
    // A null item gets only the base binding, and setting the title is skipped.
    if (itemData == null) {
      return;
    }
    String title = getTitle(itemData);
    if (title == null) {
      title = getTitle(itemData.getVideo());
    }
    setupTitleView(title);
  }
}
