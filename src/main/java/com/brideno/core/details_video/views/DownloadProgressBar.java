package com.brideno.core.details_video.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.core.details_video.VideoDownloadTask;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.DownloadHandler;

/**
 * Download button of a video inside a progress ring. A click downloads the video, cancels
 * the running download or deletes the downloaded file.
 */
public class DownloadProgressBar extends FrameLayout {

    public interface DeleteVideo {
        void deletedVideo(Video video);
    }

    protected static final int PENDING = 0;
    protected static final int DOWNLOADING = 1;
    protected static final int COMPLETED = 2;

    protected String sourceId;
    protected String title;
    protected String url;
    protected int state = PENDING;
    private ImageView btnDownload;
    private CircularProgressIndicator progressDownload;
    private DeleteVideo deleteVideo;

    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void startDownload() {
            updateDownloading();
        }

        @Override
        public void downloadProgress(Integer pos, String speedDownload) {
            updatePercentProgressBar(pos);
        }

        @Override
        public void complete() {
            updateCompleted();
            showToast(R.string.download_complete);
            Utilities.reloadDownloadFragment();
        }

        @Override
        public void failed() {
            onDownloadError(R.string.dv_message_download_video_error);
        }

        @Override
        public void errorNoSpaceLeft() {
            onDownloadError(R.string.no_space_left_on_device);
        }

        @Override
        public void errorNoInternet() {
            onDownloadError(R.string.no_internet_connection);
        }

        @Override
        public void getUrlDownload(String url) {
        }
    };

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_download_progress_bar, this, true);
        btnDownload = findViewById(R.id.btn_download);
        progressDownload = findViewById(R.id.progress_download);
        progressDownload.setIndicatorColor(GetPropertiesApp.getHighlightHEX());
        btnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDownload();
            }
        });
    }

    public void setDeleteVideo(DeleteVideo deleteVideo) {
        this.deleteVideo = deleteVideo;
    }

    public void setSourceData(String sourceId, String title, String url) {
        this.sourceId = sourceId;
        this.title = title;
        this.url = url;
    }

    public View getBtnDownload() {
        return btnDownload;
    }

    /**
     * Shows the file as not downloaded, or as downloading when its download task is still running.
     */
    public void updatePending() {
        VideoDownloadTask task = LVATabUtilities.videoDownloadTasks.get(sourceId);
        if (task != null) {
            task.setDownloadCallback(downloadCallback);
            updateDownloading();
        } else {
            showState(PENDING);
        }
    }

    public void updateCompleted() {
        showState(COMPLETED);
    }

    public void updateDownloading() {
        showState(DOWNLOADING);
    }

    public void updatePercentProgressBar(int percent) {
        if (state != DOWNLOADING) {
            showState(DOWNLOADING);
        }
        progressDownload.setProgressCompat(percent, true);
    }

    /**
     * Tints the icon again (the default tint follows the orientation and the icon group position).
     */
    public void updateFilterColorIcon() {
        btnDownload.setColorFilter(state == PENDING ? CustomizedAppProperty.getColorFilterForDefault(btnDownload)
                : GetPropertiesApp.getHighlightHEX());
    }

    protected void showState(int state) {
        this.state = state;
        progressDownload.setVisibility(state == DOWNLOADING ? VISIBLE : GONE);
        if (state == DOWNLOADING) {
            btnDownload.setImageResource(R.drawable.ic_new_close);
            btnDownload.setColorFilter(GetPropertiesApp.getHighlightHEX());
            progressDownload.setProgressCompat(0, false);
        } else if (state == COMPLETED) {
            CustomizedAppProperty.setIconRemoveDownload(btnDownload);
        } else {
            CustomizedAppProperty.setIconAddDownload(btnDownload);
        }
    }

    protected void onClickDownload() {
        final Video video = LVATabUtilities.vidAppVideos.get(sourceId);
        // only a purchased (or free) video can be downloaded
        if (video == null || !video.isPurchased()) {
            return;
        }
        if (LVATabUtilities.videoDownloadTasks.containsKey(sourceId)) {
            DownloadHandler.cancelDownloadVideo(video);
            showState(PENDING);
        } else if (state == COMPLETED) {
            showDeleteDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (video.getOriginalFilename().toLowerCase().endsWith(".pdf")) {
                        video.deletePDF();
                    } else {
                        video.deleteVideo(LVATabUtilities.context);
                        Utilities.reloadDownloadFragment();
                    }
                    showState(PENDING);
                    if (deleteVideo != null) {
                        deleteVideo.deletedVideo(video);
                    }
                }
            });
        } else {
            DownloadHandler.downloadVideo(video);
            // the VHX and plain downloads start a task at once; the others (PDF viewer, quality dialog) do not
            updatePending();
        }
    }

    protected void showDeleteDialog(DialogInterface.OnClickListener onDelete) {
        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), onDelete)
                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), null)
                .show();
    }

    private void onDownloadError(int messageId) {
        showToast(messageId);
        // VideoDownloadTask keeps itself in the map when it reports an error to a callback
        LVATabUtilities.videoDownloadTasks.remove(sourceId);
        Video video = LVATabUtilities.vidAppVideos.get(sourceId);
        if (video != null) {
            video.deleteVideo(LVATabUtilities.context);
        }
        showState(PENDING);
    }

    private void showToast(int messageId) {
        Toast.makeText(getContext(), LVATabUtilities.getLocalizedString(getContext().getString(messageId)), Toast.LENGTH_SHORT).show();
    }
}
