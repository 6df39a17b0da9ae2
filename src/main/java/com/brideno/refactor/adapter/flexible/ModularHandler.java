/*
 * Flattens a Tab into the ordered list of child adapters that ModularAdapter shows. Each item of
 * the tab is resolved to its child tab in LVATabUtilities.vidAppTabs, and the child tab's template
 * name decides the shape. A horizontal scroll becomes one adapter holding that item. A
 * large-thumbnail carousel becomes a title header plus one adapter over all the child's items. Any
 * other template becomes a title header plus one adapter per child item. Each adapter's edge flags
 * are set here for ModularDividerItemDecoration.
 */
package com.brideno.refactor.adapter.flexible;

import android.util.Log;
import android.view.LayoutInflater;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ModularHandler {
  static List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getListItem(
      Tab tab,
      LayoutInflater inflater,
      FexiableSetupTabItemHandler setUpTabItem,
      int verticalColumn,
      int horizontalColumn) {
    // Items are expanded in the tab's own order, and their blocks are appended one after another.
    if (tab == null) throw new NullPointerException("tab is null");

    List<BaseAdapter<TabItem, BaseHolder<TabItem>>> itemList = new ArrayList<>();
    List<TabItem> collectionItemList = tab.getItemList();
    for (TabItem item : collectionItemList) {
      itemList.addAll(getListItem(item, inflater, setUpTabItem, verticalColumn, horizontalColumn));
    }

    return itemList;
  }

  private static List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getListItem(
      TabItem item,
      LayoutInflater inflater,
      FexiableSetupTabItemHandler setUpTabItem,
      int verticalColumn,
      int horizontalColumn) {
    // Null items and items whose child tab is not cached add nothing, so they drop out of the
    // screen silently.
    if (item == null) {
      return Collections.emptyList();
    }
    Tab tabArticle = LVATabUtilities.vidAppTabs.get(item.getChildId());
    if (tabArticle == null) {
      return Collections.emptyList();
    }
    // Switching on a String throws NullPointerException if the template name is null.
    switch (tabArticle.getTemplateName()) {
      case "Videos (Horizontal Scroll)":
      {
        // A fresh tab holding only this one item, keyed by its child id, with the child tab's
        // template and id, so the factory builds a single scrolling block for it.
        Tab tab = new Tab();
        tab.setTemplateName(tabArticle.getTemplateName());
        tab.setTabId(tabArticle.getTabId());

        Map<String, TabItem> resorttab = new HashMap<>(1);
        resorttab.put(item.getChildId(), item);

        tab.setTabItems(resorttab);

        tab.setContainVideo(false);

        BaseAdapter<TabItem, BaseHolder<TabItem>> collectionOrVideoAdapter =
            CollectionOrVideoAdapterFactory.getAdapter(
                inflater, tab, 0, setUpTabItem, tab.getTemplateName(), true);

        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> itemList = new ArrayList<>(1);
        List<TabItem> tabItems = new ArrayList<>(1);
        tabItems.add(item);
        collectionOrVideoAdapter.setDataSource(tabItems);
        itemList.add(collectionOrVideoAdapter);

        // No side offsets for the horizontal scroll component
        collectionOrVideoAdapter.setRightItem(false);
        collectionOrVideoAdapter.setLeftItem(false);
        return itemList;
      }

      case "Videos (Large Thumbnail Carousel)":
        {
          // Capacity 2: the title header, then one adapter for the whole carousel.
          List<BaseAdapter<TabItem, BaseHolder<TabItem>>> itemList = new ArrayList<>(2);
          TitleHeaderAdapter titleHeaderAdapter =
              new TitleHeaderAdapter(inflater, tabArticle, 0, setUpTabItem);

          List<TabItem> dataItems = tabArticle.getItemList();
          Log.d("BRIDENO", "TitleHeaderViewHolder: " + dataItems.size());

          List<TabItem> tabItems = new ArrayList<>(1);
          // The header's only item is a collection entry pointing at the child tab (see
          // parse(Tab)).
          tabItems.add(parse(tabArticle));

          titleHeaderAdapter.setDataSource(tabItems);
          itemList.add(titleHeaderAdapter);
          titleHeaderAdapter.setLeftItem(true);
          titleHeaderAdapter.setRightItem(true);

          Tab tab = new Tab();
          tab.setTemplateName(tabArticle.getTemplateName());
          // Here the tab id comes from the outer item, whereas the horizontal case copies the
          // child tab's id.
          tab.setTabId(item.getTabId());

          BaseAdapter<TabItem, BaseHolder<TabItem>> videoListAdapter =
              CollectionOrVideoAdapterFactory.getAdapter(
                  inflater, tab, 0, setUpTabItem, tab.getTemplateName());

          videoListAdapter.setDataSource(dataItems);
          itemList.add(videoListAdapter);

          // The carousel block gets no side insets, while its header is marked as touching both
          // edges.
          videoListAdapter.setRightItem(false);
          videoListAdapter.setLeftItem(false);
          return itemList;
        }
    }
    List<TabItem> dataItems = tabArticle.getItemList();
    int size = dataItems.size();
    // Capacity size + 1: one header plus one adapter per child item.
    List<BaseAdapter<TabItem, BaseHolder<TabItem>>> itemList = new ArrayList<>(size + 1);
    TitleHeaderAdapter titleHeaderAdapter =
        new TitleHeaderAdapter(inflater, tabArticle, 0, setUpTabItem);

    List<TabItem> tabItems = new ArrayList<>(1);
    tabItems.add(parse(tabArticle));

    titleHeaderAdapter.setDataSource(tabItems);
    itemList.add(titleHeaderAdapter);
    // Index 0 is the header, which always gets both edges.
    setRightItem(
        tabArticle, 0, titleHeaderAdapter, verticalColumn, horizontalColumn);

    for (int i = 0; i < size; i++) {
      // Each child item is wrapped in its own single-item Tab that carries the parent's template
      // name, so the factory builds the same adapter type for every item.
      Tab tab = parse(dataItems.get(i), tabArticle.getTemplateName());
      BaseAdapter<TabItem, BaseHolder<TabItem>> adapter =
          CollectionOrVideoAdapterFactory.getAdapter(
              inflater, tab, 0, setUpTabItem, tab.getTemplateName());

      adapter.setDataSourceWithoutNotify(tab.getItemList());
      itemList.add(adapter);

      // Content items start at index 1, so grid columns are counted from the first item after the
      // header.
      setRightItem(tabArticle, i + 1, adapter,verticalColumn, horizontalColumn);
    }
    return itemList;
  }

  /**
   * Builds a single-item Tab keyed by the item's child id, with the given template name.
   */
  private static Tab parse(TabItem item, String templateName) {
    Tab tab = new Tab();
    tab.setTemplateName(templateName);
    Map<String, TabItem> tabItems = new HashMap<>(1);
    tabItems.put(item.getChildId(), item);
    tab.setTabItems(tabItems);
    return tab;
  }

  /**
   * Builds a collection item that points at the given tab, used for the header title.
   */
  private static TabItem parse(Tab tab) {
    TabItem tabItem = new TabItem();
    tabItem.setType("collection");
    tabItem.setChildId(tab.getTabId());

    return tabItem;
  }

  /**
   * Sets both edge flags for a block at the given index. Left starts true and index 0 returns with
   * both true. Linear layouts clear both flags. Grid layouts use horizontalColumn, or 2 when it is
   * 0: right when index % column == 0, left when index % column == 1. With 2 columns, 1 is left, 2
   * right, 3 left; with 3 columns, 2 gets neither. Otherwise left stays true and right is set when
   * index % columns == 0, with columns defaulting to 1, so every block then gets both.
   */
  private static void setRightItem(
      Tab tabArticle,
      int index,
      BaseAdapter adapter,
      int verticalColumn,
      int horizontalColumn) {
    adapter.setLeftItem(true);
    if (index == 0) {
      adapter.setRightItem(true);
      return;
    }

    if (tabArticle.isLinearLayoutDisplay()) {
      adapter.setRightItem(false);
      adapter.setLeftItem(false);
    } else if (tabArticle.isGridLayoutDisplay()) {
      int column = horizontalColumn == 0 ? 2 : horizontalColumn;
      adapter.setRightItem((index % column) == 0);
      adapter.setLeftItem((index % column) == 1);
    } else {
      int columns = verticalColumn == 0 ? 1 : verticalColumn;
      adapter.setRightItem(index % columns == 0);
    }
  }
}
