/*
 * Deletes downloaded entries from a list that can hold both audio and video items. An AudioTabItem
 * that has a resource id is deleted through Mp3Downloader. Any other item, including an audio item
 * without an id, is deleted as a video. Every delete path then removes the row and reloads the
 * audio fragment. The "more" action does nothing here.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.audio.Mp3Downloader;
import com.brideno.browse.AudioDownloadedTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;

public class DownloadedAudioAdapter extends BaseDownloadedVideoAdapter{
    public DownloadedAudioAdapter(LayoutInflater inflater, Tab tab, int where) {
        super(inflater, tab, where,false);
    }
    @Override
    protected void detectResource(TabItem tabItem,int position){
        if (tabItem instanceof AudioDownloadedTab.AudioTabItem){
            deleteAudio((AudioDownloadedTab.AudioTabItem) tabItem,position);
        }else {
            deleteVideo(tabItem,position);
        }

    }

    private void deleteAudio(AudioDownloadedTab.AudioTabItem tabItem, int position){
        if (tabItem.getIdResourced() != null){
            Mp3Downloader.getInstance().deleteCurrentFile(tabItem.getIdResourced());
            updateAdapter(position);
        }else {
            // An audio item without a resource id goes to the video path, so its getVideo() must
            // not be null.
            deleteVideo(tabItem,position);
        }
    }

    private void updateAdapter(int position){
        // The position must still be a valid index in dataSource; the full data-set refresh makes
        // the rows after it bind again at their shifted positions.
        dataSource.remove(position);
        notifyDataSetChanged();
        Utilities.reloadAudioFragment();
    }

    private void deleteVideo(TabItem tabItem, int position){
        tabItem.getVideo().deleteVideo(LVATabUtilities.context);
        updateAdapter(position);
    }

    @Override
    protected void moreResource(TabItem tabItem,int position){
    }
}
