/*
 * Lists downloaded audio in a DownloadedAudioAdapter. There are two sources: files in the "mp3"
 * folder matched to mp3 or wav resources of known videos, and entries in the "downloads" folder
 * whose video has an mp3 or wav original filename and download state 2. Each match becomes an
 * AudioTabItem numbered from 1. When there are none, an empty-state view is shown with the audio
 * download label and the add-audio drawable.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.audio.Mp3Downloader;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;
import com.brideno.refactor.adapter.DownloadedAudioAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AudioDownloadedTab extends BaseDownloadsFragment {


    public AudioDownloadedTab() {
        // Required empty public constructor
    }

    public static BaseDownloadsFragment newInstance() {
        Bundle args = new Bundle();
        BaseDownloadsFragment fragment = new AudioDownloadedTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    @Override
    protected BaseDownloadedVideoAdapter getAdapter(LayoutInflater layoutInflater, Tab currentTab) {
        return new DownloadedAudioAdapter(layoutInflater, currentTab, 3);
    }

    @Override
    protected void setupDataSource() {
        super.setupDataSource();
        List<AudioResource> allAudioResource = getDownloadedAudio();
        // If nothing is found, the adapter data is left unchanged and the empty-state view is
        // shown only while the fragment is attached and has a view. The progress bar is hidden in
        // both cases.
        if (allAudioResource.size() > 0) {
            recyclerVideo.setVisibility(View.VISIBLE);
            List<TabItem> localTab = new ArrayList<>();
            for (int i = 0, size = allAudioResource.size(); i < size; i++) {
                AudioTabItem audioTabItem = new AudioTabItem();

                // Every item gets tabId BrowseTab and type video. childId is the video id, and
                // idResourced is the resource id, which is null for whole-video downloads from the
                // downloads folder.
                audioTabItem.setTabId("BrowseTab");
                audioTabItem.setChildId(allAudioResource.get(i).idVideo);
                audioTabItem.setType("video");
                audioTabItem.setTitle(allAudioResource.get(i).nameResource);
                audioTabItem.setIdResourced(allAudioResource.get(i).idResource);
                // Positions start at 1 and are stored as strings, so the third item gets "3".
                audioTabItem.setPosition("" + (i + 1));
                localTab.add(audioTabItem);
            }
            adapter.setDataSource(localTab);
        } else if (isAdded() && getView() != null) {
            showNoVideo(getView());
        }
        hideProgressBar();
    }



    protected List<AudioResource> getDownloadedAudio() {
        // Resource-level files come first and whole-video files are appended after them, with no
        // duplicate removal.
        List<AudioResource> all = getAllAudioResource(getFileNameDataLocal());
        all.addAll(getAllAudioIsMain());
        return all;
    }

    private List<AudioResource> getAllAudioIsMain() {
        File path = new File(LVATabUtilities.context.getFilesDir(), "downloads");
        List<AudioResource> list = new ArrayList<>();
        try {
            // File names in downloads are used directly as keys into vidAppVideos. If the folder
            // is missing, path.list() returns null and the catch returns an empty list.
            for (String file : path.list()) {
                Video video = LVATabUtilities.vidAppVideos.get(file);
                if (video==null) continue;
                if (video.getOriginalFilename()==null) continue;
                // Any name containing .mp3 or .wav passes, so clip.mp3.bak also counts.
                if (!video.getOriginalFilename().contains(".mp3") && !video.getOriginalFilename().contains(".wav")) continue;
                if (video.isDownloaded() == 2) {
                    AudioResource audioResource = new AudioResource(video.getTitle(), video.getVideoId(), null);
                    list.add(audioResource);
                }
            }
        } catch (Exception e) {
            Log.e("count_file", e.getMessage());
        }
        return list;

    }

    private List<String> getFileNameDataLocal() {
        File path = new File(LVATabUtilities.context.getFilesDir(), "mp3");
        List<String> listNames = new ArrayList<>();
        try {
            for (String file : path.list()) {
                // The resource id is the file name up to its last .mp3, so abc.mp3 gives abc. A
                // name without .mp3 makes substring throw, and the catch ends the scan for the
                // remaining files.
                String idResource = file.substring(0, file.lastIndexOf(".mp3"));
                // Resources that Mp3Downloader is still downloading are left out.
                if (!Mp3Downloader.getInstance().isDownloadingResource(idResource)) {
                    listNames.add(idResource);
                }
            }
        } catch (Exception e) {
            Log.e("count_file", e.getMessage());
        }
        return listNames;
    }

    /**
     * Extends TabItem with a title and a resource id, and getItemNameOrTitle returns the stored
     * title.
     */
    public class AudioTabItem extends TabItem {


        String title, idResourced;

        void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getItemNameOrTitle() {
            return title;
        }

        public void setIdResourced(String idResourced) {
            this.idResourced = idResourced;
        }

        public String getIdResourced() {
            return idResourced;
        }
    }

    /**
     * Holds one audio entry found on disk: display name, owning video id and resource id.
     */
    private class AudioResource {
        String nameResource, idVideo, idResource;

        public AudioResource(String nameResource, String idVideo, String idResource) {
            this.nameResource = nameResource;
            this.idVideo = idVideo;
            this.idResource = idResource;
        }
    }

    /**
     * Scans the non-zip resources of every known video and keeps the mp3 or wav ones whose
     * resource id is in listNames. Videos with no resource list are skipped.
     */
    private List<AudioResource> getAllAudioResource(List<String> listNames) {
        List<AudioResource> list = new ArrayList<>();
        Collection<Video> videos = LVATabUtilities.vidAppVideos.values();
        for (Video video : videos) {
            List<Resource> resources = video.getResourcesWithoutZipType();
            if (resources == null) continue;
            for (Resource res : resources) {
                if (!res.getType().equals("mp3") && !res.getType().equals("wav")) continue;
                if (listNames.contains(res.getResourceId())) {
                    list.add(new AudioResource(res.getTitle(), video.getVideoId(), res.getResourceId()));
                }
            }
        }
        return list;
    }

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getAudioDownloadLabel();
    }


    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(R.string.add_audio_to_download_by_tap_the_icon, GetPropertiesApp.getAudioDownloadLabel()));
    }

    @Override
    protected String getActionDownloadKey() {
        return "action_download_audio";
    }

    @Override
    protected int getDrawable() {
        return R.drawable.ic_big_add_audio;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_audio;
    }
}
