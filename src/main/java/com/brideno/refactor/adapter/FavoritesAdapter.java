/*
 * Lists favorites and removes one only after the server call through BrowseRepository returns a
 * response. A failed call is only logged. The "more" action opens a favorite bottom sheet for the
 * item's child id, hosted by MainActivity. The trash icon is hidden.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesAdapter extends BaseDownloadedVideoAdapter {
    private Context mContext;
    /**
     * Holds the position of the item whose bottom sheet was opened most recently.
     */
    private int positionItems;
    public FavoritesAdapter(LayoutInflater inflater, Tab tab, int where,Context context) {
        super(inflater, tab, where,true);
        mContext = context;
    }

    @Override
    protected void detectResource(TabItem tabItem, int position){
        // The row is removed from the response callback using the index captured when the request
        // was made; if the call fails, the list stays as it was.
        BrowseRepository.getInstance(tabItem.getItem()).deleteFavourites(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                updateAdapter(position);

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.e("Favourites", "onFailure: " + t );
            }
        });
    }

    @Override
    protected void moreResource(TabItem tabItem, int position) {
        // The stored context must be a MainActivity because of the cast below; with a null context
        // nothing happens.
        if (mContext != null){
            positionItems = position;
            BaseActionMoreBottomSheet bottomSheet = BaseActionMoreBottomSheet.instanceFavoriteBottomSheet(tabItem.getChildId());
            bottomSheet.show(((MainActivity)mContext).getSupportFragmentManager(), bottomSheet.getTag());
        }
    }

    private void updateAdapter(int position){
        dataSource.remove(position);
        notifyDataSetChanged();
        Utilities.reloadFavoritesFragment();
    }
    @Override
    protected boolean isHideTrashIcon(){
        return true;
    }


}
