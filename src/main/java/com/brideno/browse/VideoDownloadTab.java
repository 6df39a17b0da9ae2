/*
 * Fills a downloads list from the videos stored on the device. setupDataSource reads
 * Utilities.getDownloadedVideos() and turns each entry into a BrowseTab TabItem. It passes that
 * list to the DownloadedVideoAdapter that getAdapter supplies. With no downloads it shows the
 * empty view instead, and in both cases the progress bar is hidden at the end.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.DownloadedVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadTab extends BaseDownloadsFragment {

  public static BaseDownloadsFragment newInstance() {
    Bundle bundle = new Bundle();
    VideoDownloadTab fragment = new VideoDownloadTab();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater layoutInflater, Tab tab) {
    return new DownloadedVideoAdapter(layoutInflater, tab, 3);
  }

  @Override protected void setupDataSource() {
    super.setupDataSource();
    Video[] videos = Utilities.getDownloadedVideos();
    boolean isDisplayAudioTabInsideBrowseFragment =
        ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment();
    if (videos.length > 0) {
        recyclerVideo.setVisibility(View.VISIBLE);
        List<TabItem> dataSource = new ArrayList<>();

        for (int i = 0; i < videos.length; i++) {
            // Audio items are listed in their own tab when that feature is on
            if (isDisplayAudioTabInsideBrowseFragment && videos[i].isAudio()) {
                continue;
            }
            TabItem item = new TabItem();
            item.setTabId("BrowseTab");
            item.setChildId(videos[i].getVideoId());
            item.setType("video");
            // Position is the 1-based index in the full videos array, not in dataSource, so
            // skipped audio leaves gaps: if videos[0] is audio and skipped, the first listed item
            // gets "2".
            item.setPosition(i + 1 + "");
            dataSource.add(item);
        }

        adapter.setDataSource(dataSource);
    }else{
      // showNoVideo needs the fragment's view, so it is called only while the fragment is attached
      // and its view exists.
      if (isAdded() && getView() != null) {
        showNoVideo(getView());
      }
    }

    hideProgressBar();
  }

  @Override protected String getActionDownloadKey() {
    return "action_download";
  }
}
