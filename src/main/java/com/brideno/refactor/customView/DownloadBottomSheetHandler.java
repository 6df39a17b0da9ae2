/*
 * Derives a video's download state once, at construction, and uses it both for the row label and
 * for the click action. PENDING starts a download, DOWNLOADING cancels it and DOWNLOADED deletes
 * it. Because the status is never recomputed, a handler reflects the state at the moment it was
 * created.
 */
package com.brideno.refactor.customView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;

public class DownloadBottomSheetHandler {

    /**
     * NONE, set for a null video, matches no case below, so getText returns null and click does
     * nothing.
     */
    private DownloadStatus downloadStatus;

    public DownloadBottomSheetHandler(Video video) {
        initUIDownload(video);
    }

    protected void initUIDownload(Video video) {
        if (video == null) {
            downloadStatus = DownloadStatus.NONE;
        } else {
            int isDownloaded = video.isDownloaded();
            // An active download task for this video id takes precedence over the stored
            // isDownloaded value.
            if (LVATabUtilities.videoDownloadTasks.containsKey(video.getVideoId())) {
                downloadStatus = DownloadStatus.DOWNLOADING;
            } else if (isDownloaded == 2) {
                downloadStatus = DownloadStatus.DOWNLOADED;
            } else if (isDownloaded == 4) {
                downloadStatus = DownloadStatus.DOWNLOADING;
            } else {
                // Any isDownloaded value other than 2 or 4, with no active task, is treated as not
                // downloaded.
                downloadStatus = DownloadStatus.PENDING;
            }
        }
    }

    public String getText() {
        String text = null;
        switch (downloadStatus) {
            case PENDING:
                text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_never_download));
                break;
            case DOWNLOADING:
                text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
                break;
            case DOWNLOADED:
                text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_remove_download));
                break;
        }
        return text;
    }

    /**
     * Acts on the status captured at construction, not on the current state of the video passed
     * in.
     */
    public void click(Video video) {
        switch (downloadStatus) {
            case PENDING:
                DownloadHandler.downloadVideo(video);
                break;
            case DOWNLOADING:
                DownloadHandler.cancelDownloadVideo(video);
                break;
            case DOWNLOADED:
                DownloadHandler.deleteDownloadVideo(video);
                break;
        }
    }
}
