package com.brideno.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.DownloadProgressBar;

/**
 * Download button of an audio resource; the download itself is done by {@link Mp3Downloader},
 * which reports its progress to this layout.
 */
public class DownloadMp3Layout extends DownloadProgressBar {

    public DownloadMp3Layout(Context context) {
        super(context);
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param disable true for an unpaid resource: the button no longer reacts and the click
     *                goes to the listener of this layout (the purchase screen)
     */
    public void setDisableDownload(boolean disable) {
        getBtnDownload().setEnabled(!disable);
        getBtnDownload().setClickable(!disable);
        getBtnDownload().setAlpha(disable ? 0.5f : 1f);
    }

    @Override
    public void updatePending() {
        showState(PENDING);
    }

    @Override
    protected void onClickDownload() {
        final Mp3Downloader downloader = Mp3Downloader.getInstance();
        if (downloader.isDownloadingResource(sourceId)) {
            downloader.cancelDownload(sourceId);
            showState(PENDING);
        } else if (Mp3Downloader.getDownloadedMp3(sourceId).exists()) {
            showDeleteDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloader.deleteCurrentFile(sourceId);
                    showState(PENDING);
                    Utilities.reloadAudioFragment();
                }
            });
        } else {
            downloader.startDownload(sourceId, url, title);
            showState(DOWNLOADING);
        }
    }
}
