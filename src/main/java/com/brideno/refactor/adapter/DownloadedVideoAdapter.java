/*
 * Deletes a downloaded video's file, removes its row and reloads the download fragment; the "more"
 * action does nothing here.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;

public class DownloadedVideoAdapter extends BaseDownloadedVideoAdapter {
    public DownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int where) {
        super(inflater, tab, where,false);
    }
    @Override
    protected void detectResource(TabItem tabItem,int position){
        // The file is deleted before the row is removed, so the position must still point to this
        // item.
        tabItem.getVideo().deleteVideo(LVATabUtilities.context);
        dataSource.remove(position);
        notifyDataSetChanged();
        Utilities.reloadDownloadFragment();
    }
    @Override
    protected void moreResource(TabItem tabItem,int position){
    }

}
