/*
 * Decides whether a Video can be downloaded, and starts, cancels or deletes its download.
 * downloadVideo picks one path by data source and filename: VHX goes through LVATabUtilities, PDFs
 * open a viewer that downloads on its own, and audio, Uscreen and all other files end in
 * startDownload, with Uscreen first asking for a quality. Each started task is stored in the
 * shared LVATabUtilities.videoDownloadTasks map under the video id, which is how
 * cancelDownloadVideo finds it later. Dialogs and the wifi check use the static
 * LVATabUtilities.mainActivity and context, so these must be set before any method here runs.
 */
package com.brideno.refactor.customView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.core.details_video.VideoDownloadTask;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerActivity;

import java.util.concurrent.RejectedExecutionException;

public class DownloadHandler {
    
    /**
     * Returns false for null; otherwise true when the type is "video" in any case, or the filename
     * ends with .pdf, .mp3 or .wav. The extension test is case-sensitive, so a non-video named
     * "notes.PDF" returns false.
     */
    public static boolean canDownloadType(Video video) {
        if (video == null) {
            return false;
        }
        String originalFilename = video.getOriginalFilename();
        return isVideoType(video) || (originalFilename.endsWith(".pdf")) || (originalFilename.endsWith(".mp3") || originalFilename.endsWith(".wav"));
    }
    
    /**
     * Checks for null first, so a Video with no type counts as not a video and causes no error.
     */
    private static boolean isVideoType(@NonNull Video video){
        return video.getType()  != null && video.getType().equalsIgnoreCase("video");
    }
    
    /**
     * The order of checks decides the path: a VHX source wins even for a .pdf file, and PDFs are
     * handled before audio. The audio test uses contains, so "talk.mp3.bak" also takes the audio
     * path. The Uscreen test reads the global LVATabUtilities.dataSource, not the video's own
     * source. Anything left downloads from video.getDownloadFileUrl().
     */
    public static void downloadVideo(Video video) {
        if (video.getDataSource().equals("VHX")) {
            // The task goes into the map before the download starts, so a cancel that arrives at
            // once can still find it.
            VideoDownloadTask task = new VideoDownloadTask(video);
            LVATabUtilities.videoDownloadTasks.put(video.getVideoId(), task);
            LVATabUtilities.downloadVHXVideo(video.getSourceId(), task);
        } else if (video.getOriginalFilename().endsWith(".pdf")) {
            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(LVATabUtilities.mainActivity, video.getVideoId(), Config.getUrlPDF(video.getOriginalFilename()));
        } else if (video.getOriginalFilename() != null && (video.getOriginalFilename().contains(".mp3")
                || video.getOriginalFilename().contains(".wav"))) {
            startDownload(Config.getUrlMp3(video.getOriginalFilename()), video);
        } else if (LVATabUtilities.dataSource.equals("Uscreen")) {
            // Only getUrlDownload acts: the chosen quality's URL goes to startDownload, and the
            // other callbacks do nothing.
            LVATabUtilities.showQualityOptionDialog(video, new DownloadCallback() {
                @Override
                public void startDownload() {
                
                }
    
                @Override
                public void downloadProgress(Integer integer, String previousTimeRemaining) {
        
                }
    
                @Override
                public void complete() {
        
                }
    
                @Override
                public void failed() {
        
                }
    
                @Override
                public void getUrlDownload(String video_url) {
                    DownloadHandler.startDownload(video_url, video);
                }
    
                @Override
                public void errorNoInternet() {
        
                }
    
                @Override
                public void errorNoSpaceLeft() {
        
                }
            });
        } else {
            startDownload(video.getDownloadFileUrl(), video);
        }
    }
    
    /**
     * The label picked here, using a lowercased name, only decides the branch in the click handler
     * below: PDFs use deletePDF, while audio and video use deleteVideo and then reload the
     * downloads list.
     */
    public static void deleteDownloadVideo(Video video) {
        //delete file
        String typeFile;
        if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
            typeFile = "PDF";
        } else if (video.getOriginalFilename().toLowerCase().endsWith(".mp3")
                || video.getOriginalFilename().toLowerCase().endsWith(".wav")) {
            typeFile = "audio file";
        } else {
            typeFile = "video";
        }
        
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity
                        .getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (typeFile.equals("PDF")) {
                            video.deletePDF();
                        } else {
                            video.deleteVideo(LVATabUtilities.context);
                            Utilities.reloadDownloadFragment();
                        }
                    }
                })
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {}
                })
                .show();
    }
    
    /**
     * Works even when no task is stored, for example after a download has finished: the map entry
     * is still removed and the file deleted.
     */
    public static void cancelDownloadVideo(Video video) {
        VideoDownloadTask task = LVATabUtilities.videoDownloadTasks.get(video.getVideoId());
        if (task != null) {
            task.cancel(true);
        }
        LVATabUtilities.videoDownloadTasks.remove(video.getVideoId());
        //delete file
        video.deleteVideo(LVATabUtilities.context);
    }
    
    /**
     * A null or empty URL shows an error and returns before any task is made, so nothing is added
     * to the map.
     */
    private static void startDownload(String video_url, Video video) {
        if (video_url == null || video_url.equals("")) {
            ShowDialogMessage.showDialog(LVATabUtilities.context.getString(R.string.dv_title_download_video_error),
                    LVATabUtilities.context.getString(R.string.dv_message_download_video_error),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            return;
        }
        // When the user has chosen wifi-only downloads and the device is not on wifi, only a
        // message is shown and nothing is downloaded.
        if (SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) && !LVATabUtilities.isConnectedWifi()) {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, "", LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_update_your_settings)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            VideoDownloadTask task = new VideoDownloadTask(video);
            LVATabUtilities.videoDownloadTasks.put(video.getVideoId(), task);
            try {
                // Runs on the shared thread pool so that several downloads can run at once. If the
                // pool refuses the task, the user sees the maximum-downloads message. An
                // IllegalStateException, which AsyncTask throws if a task is run twice, is only
                // printed.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video_url);
            } catch (RejectedExecutionException e) {
                Utilities.showMaximumDownloadMessage();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
