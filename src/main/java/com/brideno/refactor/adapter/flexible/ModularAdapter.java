/*
 * Top-level adapter for a modular tab. The constructor asks ModularHandler to expand the tab into
 * a flat list of child adapters and installs it as this adapter's data. Every child receives the
 * same handler instance, whose updateAdapter refreshes this whole outer list.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.Feature;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.List;

public class ModularAdapter
    extends AbstractBaseFlexibleAdapter<
        TabItem, BaseAdapter<TabItem, BaseHolder<TabItem>>, BaseHolder<TabItem>> {

  // Handle click item view based in [TabItem]
  private FexiableSetupTabItemHandler setUpTabItem = new SetupTabItemHandlerImpl();
  private RecyclerView recyclerView;

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  /**
   * Field initializers run after super(inflater) and before this body, so setUpTabItem already
   * exists when it is handed to ModularHandler.
   */
  public ModularAdapter(Tab tab, LayoutInflater inflater, int verticalColumn, int horizontalColumn) {
    super(inflater);
    List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items =
        ModularHandler.getListItem(tab, inflater, setUpTabItem, verticalColumn, horizontalColumn);
    setItems(items);
  }

  public void customNotifyDataSetChanged() {
    notifyDataChangedWithoutCrashing();
  }

  @Override
  public List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getDataSource() {
    return super.getDataSource();
  }

  public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

    @Override
    public void updateAdapter() {
      // Any child adapter that calls updateAdapter refreshes the entire modular list, not only its
      // own block.
      customNotifyDataSetChanged();
    }

    @Override
    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup root, Tab tab) {
    }
  }
}
