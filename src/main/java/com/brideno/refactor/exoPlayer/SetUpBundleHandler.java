/*
 * Builds the argument Bundles that player fragments read, keyed by com.brideno.EXTRA_* strings.
 * playVideo is the entry point: it handles PDFs and YouTube sources itself and returns null.
 * Otherwise it delegates to playVideoFromFile for downloaded videos or to playVideoOnline for
 * streaming. All methods are static and use LVATabUtilities.mainActivity for file paths and
 * dialogs.
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.helper.Config;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.File;

public class SetUpBundleHandler {


    /**
     * The TITLE_LD key carries the full local path, which is the app's files directory, "/" and
     * the given name; TITLE carries the bare name.
     */
    public static Bundle playVideoFromFile(String videoFilename, String videoEntryTime) {
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + videoFilename);
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + videoEntryTime);
        Bundle videoBundle = new Bundle();
        videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", LVATabUtilities.mainActivity.getFilesDir() + "/" + videoFilename);
        videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE", videoFilename);
        videoBundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
        return videoBundle;
    }


    /**
     * Tries the new storage layout first, <new dir for id>/<id>. File.length is 0 both for an
     * empty file and for a missing one, and either case switches to the old storage path. TITLE
     * holds the display title here.
     */
    public static Bundle playVideoFromFile(Video video, String videoEntryTime) {
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + video.getVideoId());
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + videoEntryTime);
        Bundle videoBundle = new Bundle();
        String path = Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + File.separator + video.getVideoId();
        File file = new File(path);
        if (file.length() == 0) {
            path = Config.getOldPathStorageDownloadedVideos(video.getVideoId());
        }
        videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", path);
        videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE", video.getTitle());
        videoBundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
        videoBundle.putString("com.brideno.EXTRA_VIDEO_ID", video.getVideoId());
        return videoBundle;
    }

    /**
     * Fills the LD, SD and HD slots by data source. "VHX" puts "VHX" plus the source id in all
     * three, so source id 42 gives "VHX42" three times. "Pivotshare" puts the video id in LD only.
     * Any other source puts the HLS URL in LD, and only when that URL is empty uses the separate
     * LD, SD and HD URLs.
     */
    public static Bundle playVideoOnline(Video video, String videoEntryTime) {
        Log.e("BRIDENO", "Streaming video.");
        Bundle videoBundle = new Bundle();


        Log.d("BRIDENO", "playVideo - " + video);

        String vimeoVideosLD = "";
        String vimeoVideosSD = "";
        String vimeoVideosHD = "";
        if (video.getDataSource().equals("VHX")) {
            vimeoVideosLD = "VHX" + video.getSourceId();
            vimeoVideosSD = "VHX" + video.getSourceId();
            vimeoVideosHD = "VHX" + video.getSourceId();
        } else if (video.getDataSource().equals("Pivotshare")) {
            vimeoVideosLD = video.getVideoId();
        } else {
            vimeoVideosLD = video.getHlsFileUrl();
            if (vimeoVideosLD.isEmpty()) {
                vimeoVideosLD = video.getLDFileUrl();
                vimeoVideosSD = video.getSDFileUrl();
                vimeoVideosHD = video.getHDFileUrl();
            }
        }

        Log.d("BRIDENO", "vimeoVideosLD - " + vimeoVideosLD);
        Log.d("BRIDENO", "vimeoVideosSD - " + vimeoVideosSD);
        Log.d("BRIDENO", "vimeoVideosHD - " + vimeoVideosHD);

        // All three strings must contain "null", so an empty slot never matches and only the
        // fallback URL branch can reach the dialog; the bundle returned then is empty, not null.
        if (vimeoVideosLD.contains("null") && vimeoVideosSD.contains("null") && vimeoVideosHD.contains("null")) {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.mainActivity.getString(R.string.this_video_is_temporarily_unavailable))
                    .setMessage(LVATabUtilities.mainActivity.getString(R.string.contact_us))
                    .setNegativeButton(LVATabUtilities.mainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", vimeoVideosLD);
            videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_SD", vimeoVideosSD);
            videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE_HD", vimeoVideosHD);
            videoBundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
            videoBundle.putString("com.brideno.EXTRA_VIDEO_TITLE", video.getTitle());
            videoBundle.putString("com.brideno.EXTRA_VIDEO_ID", video.getVideoId());
            videoBundle.putString("com.brideno.EXTRA_VIDEO_SUB_TITLE", video.getSubtitle());
            videoBundle.putString("com.brideno.EXTRA_VIDEO_THUMBNAIL", video.getThumbnailURI("medium"));
        }
        return videoBundle;

    }
    /**
     * Checks run in order. A ".pdf" suffix, in any case, opens the PDF viewer. A YouTube source
     * opens a full-screen YouTubeFragment with the source id. Both return null. After those,
     * download state 2 plays from file and everything else streams.
     */
    public static Bundle playVideo(Video video, String videoIntime) {
        Log.e("BRIDENO", "isDownloaded - " + video.isDownloaded());
        Log.e("BRIDENO", "VIDEO_DOWNLOADED - 2");

        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(LVATabUtilities.mainActivity, video.getVideoId(), Config.getUrlPDF(video.getOriginalFilename()));
            return null;
        } else if (video.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            youTubeFragment.setVideoId(video.getSourceId());
            FullScreenNavigator.open(youTubeFragment, "YouTubeFragment");
            return null;
        }else if (video.isDownloaded() == 2) {
            Log.e("BRIDENO", "Playing downloaded video.");
            return SetUpBundleHandler.playVideoFromFile(video,videoIntime);
        } else {
            return SetUpBundleHandler.playVideoOnline(video, videoIntime);
        }
    }
}
