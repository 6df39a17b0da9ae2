/*
 * Shows an EPUB in the base class's WebView reader, either from a file path passed in the intent
 * or after downloading it from a URL. The base onCreate calls setupView, which wires the toolbar,
 * back and zoom buttons before businessLogic runs. businessLogic opens the given path, or wraps a
 * FileDownloader for the video id in a DownloadFile task. That task reuses a stored copy when one
 * exists; otherwise it shows a loading overlay and downloads in the background while a percentage
 * label updates. openEpub hides the overlay, installs the toolbar and passes the path to the base
 * class. Text zoom survives recreation through the saved state bundle, and the lifecycle callbacks
 * pause, resume and cancel the download.
 */
package com.brideno.refactor.epub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;
import com.brideno.helper.GetPropertiesApp;

import java.io.File;

public class EPubViewerActivity extends EpubActivity implements View.OnClickListener {

    /**
     * Intent extra keys: businessLogic reads all three, showLoading reads VIDEO_ID, and
     * SETTING_ZOOM_TEXT_ keys the saved text zoom in the state bundle.
     */
    public static final String URL_DOWNLOAD_EPUB_FILE = "URL_DOWNLOAD_EPUB_FILE";
    public static final String PATH_EXISTED_FILE = "PATH_EXISTED_FILE";
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String SETTING_ZOOM_TEXT_ = "setting_zoom_text";

    private TextView percentLoading;
    private Toolbar toolbar;
    /**
     * Holds the font-size popup's x position once it has been computed, so it is only measured the
     * first time the menu item is used.
     */
    private PointF neoFontSize;
    /**
     * Stays null when a book is opened from PATH_EXISTED_FILE, which also disables sharing.
     */
    private DownloadFile downloadFile;

    /**
     * @param path URL the epub file is downloaded from
     */
    public static void openEPUBViewerWithIntentAutoDownload(Activity activity, String videoId, String path) {
        // No PATH_EXISTED_FILE is set, so businessLogic takes the download branch for this video
        // id.
        Intent intent = new Intent(activity, EPubViewerActivity.class);
        intent.putExtra(URL_DOWNLOAD_EPUB_FILE, path);
        intent.putExtra(VIDEO_ID, videoId);
        activity.startActivity(intent);
    }

    public static void openEPUBViewerWithIntentExistFile(Activity activity, String pathExistedFile) {
        // Without VIDEO_ID, no thumbnail is looked up and no download task is created.
        Intent intent = new Intent(activity, EPubViewerActivity.class);
        intent.putExtra(PATH_EXISTED_FILE, pathExistedFile);
        activity.startActivity(intent);
    }

    @Override
    protected String getUnzipEpubFilePath() {
        // One fixed folder under the internal files directory, used by the base class for every
        // book it unpacks.
        return getFilesDir() + "/epubUnzip";
    }

    protected void onPageFinished() {
    }

    @Override
    protected void onError(Exception e) {
        // Shows the same title and message whatever e is. It is called with null when a download
        // returns no file. Texts are resolved through LVATabUtilities.mainActivity.
        new AlertDialog.Builder(this, 5)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cant_open_epub)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString((R.string.check_connection_and_try_again))))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void businessLogic() {
        // The download branch is taken when PATH_EXISTED_FILE is missing or empty. If videoId or
        // url is then empty, nothing is opened and no overlay appears.
        if (getIntent() != null && TextUtils.isEmpty(getIntent().getStringExtra(PATH_EXISTED_FILE))) {
            String videoId = getIntent().getStringExtra(VIDEO_ID);
            String url = getIntent().getStringExtra(URL_DOWNLOAD_EPUB_FILE);

            if(!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(url) && url.length() > 0) {
                // The storage path comes from Config for each video id, so a book downloaded once
                // is found again by isExistedFile.
                downloadFile = new DownloadFile(new FileDownloader(
                        videoId,
                        url,
                        Config.getPathStorageDownloadedEpub(videoId)
                ));

                // Storage is checked before showing the overlay, so a cached book opens without
                // the loading screen.
                if(!downloadFile.isExistedFile()) {
                    showLoading();
                    downloadFile.execute();
                } else {
                    openEpub(downloadFile.getExistedFile());
                }
            }
        } else if (getIntent() != null) {
            // This branch is reached only when PATH_EXISTED_FILE is non-empty, so the File path
            // here is never null.
            openEpub(new File(getIntent().getStringExtra(PATH_EXISTED_FILE)));
        }
    }

    private void showLoading() {
        final ImageView thumbnail = findViewById(R.id.thumbnail);
        if (thumbnail != null && getIntent() != null) {
            final String vidId = getIntent().getStringExtra(VIDEO_ID);
            if (vidId != null) {
                // The thumbnail comes from the shared video map; when the id is unknown, the image
                // view is left as it is.
                Video mTag = LVATabUtilities.vidAppVideos.get(vidId);
                if (mTag != null) {
                    Video video = mTag;
                    Glide.with(this).load(video.getThumbnailURI("medium")).into(thumbnail);
                }
            }
        }

        // The overlay is shown even when no thumbnail could be loaded.
        findViewById(R.id.content_loading).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        findViewById(R.id.content_loading).setVisibility(View.GONE);
    }

    /**
     * Download task for one book. Progress reported by the downloader's listener goes through
     * publishProgress, which moves the label update onto the UI thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer, File> implements FileDownloader.FileDownloaderListener {

        private FileDownloader downloader;

        DownloadFile(FileDownloader downloader) {
            this.downloader = downloader;
            // It runs on the UI thread in businessLogic and needs percentLoading, which setupView2
            // has already set.
            percentLoading.setText("0 %");
        }

        void onPause() {
            this.downloader.pause();
        }

        void onResume() {
            this.downloader.resume();
        }

        boolean isPause() {
            return this.downloader.isPause();
        }

        boolean isExistedFile() {
            // Each call asks the downloader's storage again; nothing is cached here.
            return this.downloader.getFileFromStorage() != null;
        }

        File getExistedFile() {
            return this.downloader.getFileFromStorage();
        }

        @Override
        protected File doInBackground(String... strings) {
            // The listener is attached just before downloading, so onPercentProgress calls arrive
            // on the background thread.
            downloader.setFileDownloaderListener(this);
            return downloader.downloadFile();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // For example, a value of 42 becomes the text "42 %".
            percentLoading.setText(values[0] + " %");
        }

        @Override
        protected void onPostExecute(File file) {
            // A null result counts as failure: the overlay is hidden and the error dialog is shown
            // with no exception.
            if (file != null) {
                openEpub(file);
            } else {
                hideLoading();
                onError(null);
            }
            // Marking the finished task cancelled makes onPause, onResume and onDestroy skip it,
            // while sharing still uses isExistedFile.
            cancel(true);
        }

        @Override
        public void onPercentProgress(int percent) {
            publishProgress(percent);
        }

    }

    private void openEpub(File file) {
        hideLoading();
        // The toolbar becomes the action bar here rather than in setupView2, so the sharing and
        // text-size menu attaches once a book is being opened.
        setSupportActionBar(toolbar);
        // The loader page stays visible while the base class parses the book; loadEpub2Webview
        // then replaces it with the book's index page.
        mWebView.loadUrl("file:///android_asset/loader.html");
        openEpubFile(file.getAbsolutePath());
    }

    @Override
    protected void setupView() {
        // The order matters: the views must be looked up before businessLogic, because
        // DownloadFile and showLoading write to them.
        setupView2();
        businessLogic();
    }

    private void setupView2() {

        toolbar = findViewById(R.id.toolbar);

        percentLoading = findViewById(R.id.percent_loading);

        ImageView backImage = (ImageView) findViewById(R.id.ic_back);

        ImageView titleImage = (ImageView) findViewById(R.id.title_image);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_more_horiz_white_24dp);
        DrawableCompat.setTint(drawable, GetPropertiesApp.getNavBarHighlight());
        toolbar.setOverflowIcon(drawable);

        backImage.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backImage.setOnClickListener(this);

        findViewById(R.id.zoomOut).setOnClickListener(this);
        findViewById(R.id.zoomIn).setOnClickListener(this);

        setupTitle(titleImage);

        int color = GetPropertiesApp.getBackgroundNavBar();
        LVATabUtilities.setStatusBarColor(this, color);
        toolbar.setBackgroundColor(color);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_epub_viewer;
    }

    @Override
    protected int getIdWebView() {
        return R.id.webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 when nothing was saved, so only a positive value is applied. mWebView
        // already exists because super.onCreate ran first. Both button backgrounds use the same
        // limit checks as the clicks; for example, a saved 200 disables zoom-in because 205 > 200.
        if (savedInstanceState != null) {
            int settingZoomText = savedInstanceState.getInt(SETTING_ZOOM_TEXT_);

            if (settingZoomText > 0) {
                mWebView.getSettings().setTextZoom(settingZoomText);

                if(!isExcessLimitZoomIn(mWebView.getSettings())) {
                    findViewById(R.id.zoomIn).setBackground(getDrawable(R.drawable.bg_border_zoom_text_size_epub));
                } else {
                    findViewById(R.id.zoomIn).setBackground(getDrawable(R.drawable.bg_border_disable_zoom_text_size_epub));
                }

                if(!isExcessLimitZoomOut(mWebView.getSettings())) {
                    findViewById(R.id.zoomOut).setBackground(getDrawable(R.drawable.bg_border_zoom_text_size_epub));
                } else {
                    findViewById(R.id.zoomOut).setBackground(getDrawable(R.drawable.bg_border_disable_zoom_text_size_epub));
                }
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_epub_activity, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.sharing:
                onSharing();
                break;
            case R.id.text_size:
                // Centers the popup under the menu item: an item at x=900 and 100 wide has its
                // center at 950, and a 300-wide popup is then placed at x=800. Widths are halved
                // with integer division. If either view is missing, nothing is cached and the next
                // tap tries again.
                if (neoFontSize == null) {
                    View viewTextSize = findViewById(R.id.text_size);
                    View viewPopupFontSize = findViewById(R.id.button_layout);
                    if (viewTextSize != null && viewPopupFontSize != null) {
                        int[] location = new int[2];
                        viewTextSize.getLocationInWindow(location);
                        float newXPopup = (float) location[0] + viewTextSize.getWidth() / 2;

                        newXPopup = newXPopup - viewPopupFontSize.getWidth() / 2;

                        neoFontSize = new PointF();
                        neoFontSize.x = newXPopup;

                        viewPopupFontSize.setX(neoFontSize.x);
                    }
                }

                // Each tap toggles the font-size panel.
                if (findViewById(R.id.layout_content).isShown()) {
                    findViewById(R.id.layout_content).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                }
                break;
        }

        // Returns the superclass result rather than true for the handled items.
        return super.onOptionsItemSelected(item);
    }

    private void onSharing() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        // only a downloaded file can be shared
        if (downloadFile != null && downloadFile.isExistedFile()) {
            // The provider authority is the package name plus ".provider". Read and write grants
            // let the chosen app open the file.
            Uri uri = FileProvider.getUriForFile(EPubViewerActivity.this, getPackageName() + ".provider", downloadFile.getExistedFile());
            intent.setType("application/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(intent, "Share File"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreate to restore the zoom and button states.
        outState.putInt(SETTING_ZOOM_TEXT_, mWebView.getSettings().getTextZoom());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.layout_content:
                findViewById(R.id.layout_content).setVisibility(View.GONE);
                break;
            case R.id.zoomIn:
                // The zoom-in button greys out only on a refused click. From 195, one click
                // reaches 200 and leaves it enabled; the next click is refused and disables it.
                // Each zoom-in re-enables zoom-out when a step down is allowed.
                if (!zoomIn()) {
                    findViewById(R.id.zoomIn).setBackground(getDrawable(R.drawable.bg_border_disable_zoom_text_size_epub));
                }
                if(!isExcessLimitZoomOut(mWebView.getSettings())) {
                    findViewById(R.id.zoomOut).setBackground(getDrawable(R.drawable.bg_border_zoom_text_size_epub));
                }
                break;
            case R.id.zoomOut:
                // Mirrors zoom-in: from 55, a click reaches 50; the next is refused and greys
                // zoom-out. Zoom-in is re-enabled when a step up fits.
                if (!zoomOut()) {
                    findViewById(R.id.zoomOut).setBackground(getDrawable(R.drawable.bg_border_disable_zoom_text_size_epub));
                }
                if(!isExcessLimitZoomIn(mWebView.getSettings())) {
                    findViewById(R.id.zoomIn).setBackground(getDrawable(R.drawable.bg_border_zoom_text_size_epub));
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The downloader is paused while the screen is hidden. A finished task is already marked
        // cancelled and is skipped.
        if(downloadFile != null && !downloadFile.isCancelled()) {
            downloadFile.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(downloadFile == null) {
            return;
        }
        if(!downloadFile.isCancelled()) {
            downloadFile.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download still running when the activity goes away.
        if(downloadFile != null && !downloadFile.isCancelled()) {
            downloadFile.cancel(true);
        }
    }
}
