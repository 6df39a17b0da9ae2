/*
 * Base for WebView EPUB readers. onCreate sets the subclass layout, enables JavaScript, DOM
 * storage and file access on the WebView, then calls setupView. Subclasses call openEpubFile,
 * which continues at once when READ_EXTERNAL_STORAGE is granted, or else after the permission
 * result. onEpubFile creates a book for the unzip folder and starts PrepareBookAsyncTask, which
 * parses it in the background. On the UI thread, loadEpub2Webview then turns the spine into file
 * URLs and loads the index page. The zoom helpers change text zoom in steps of 5 between 50 and
 * 200.
 */
package com.brideno.refactor.epub;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brideno.core.base.BaseActivity;
import com.brideno.refactor.epub.core.EpubBook;
import com.brideno.refactor.epub.core.EpubCommon;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public abstract class EpubActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 13;
    /**
     * Prefix added to absolute paths to form WebView URLs.
     */
    public static final String ROOT_FILE = "file://";

    protected WebView mWebView;
    /**
     * Replaced by the parsed book in PrepareBookAsyncTask.
     */
    private EpubBook mBook = null;
    /**
     * Kept so the permission callback can continue with the same file.
     */
    private String epubFilePath;
    private PrepareBookAsyncTask prepareBookTask;
    private EpubCommon mEpubCommon;

    protected abstract String getUnzipEpubFilePath();
    protected abstract void onError(Exception e);
    protected abstract void onPageFinished();
    protected abstract void setupView();
    @IdRes protected abstract int getIdWebView();
    @LayoutRes protected abstract int getLayout();

    protected void openEpubFile(String path) {
        this.epubFilePath = path;
        // If permission is refused, onRequestPermissionsResult does nothing further and no error
        // is shown.
        if(ContextCompat.checkSelfPermission(EpubActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EpubActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            onEpubFile(path);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        // getIdWebView must name a WebView inside getLayout's layout.
        mWebView = findViewById(getIdWebView());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // Passing true also clears disk-cached files.
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished page, including the loader page.
                EpubActivity.this.onPageFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false; // let the WebView load the URL itself
            }
        });

        // setupView runs last, so subclasses find the WebView already configured.
        setupView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onEpubFile(epubFilePath);
                }
            }
        }
    }

    private void onEpubFile(String path) {
        // The task reads mBook.path.
        this.mBook = new EpubBook(getUnzipEpubFilePath());
        mBook.path = path;
        prepareBookForReader();
    }

    private void loadEpub2Webview() {
        // If EpubCommon could not be built on a first open, mEpubCommon is null and nothing loads.
        if (mWebView != null && mEpubCommon != null) {
            mWebView.setVisibility(View.VISIBLE);

            Queue<String> pages = new LinkedList<>();
            Map<String, String> mapManifests = new HashMap<>();
            String basePath = mEpubCommon.getBasePath();
            if (mBook.manifestList == null || mBook.manifestList.size() == 0) {
                onError(new NullPointerException("mBook.manifestList"));
                return;
            }

            for (EpubBook.Manifest manifest : mBook.manifestList) {
                mapManifests.put(manifest._id, ROOT_FILE + basePath + "/" + manifest.href);
            }

            if (mBook.spineList == null || mBook.spineList.size() == 0) {
                onError(new NullPointerException("mBook.spineList"));
                return;
            }

            for (String spine : mBook.spineList) {
                // Pages follow spine order. A spine id missing from the manifest adds a null
                // entry.
                pages.add(mapManifests.get(spine));
            }

            if (pages.isEmpty()) {
                onError(new NullPointerException("pages.isEmpty()"));
                return;
            }

            String fileIndex = mBook.getmIndexPath(EpubActivity.this, pages);
            // getmIndexPath returns null when no index page could be produced, which is reported
            // as an error.
            if(fileIndex == null) {
                onError(new NullPointerException("Not found index.html"));
                return;
            }
            mWebView.loadUrl(ROOT_FILE + fileIndex);
        }
    }

    /**
     * Text zoom is in percent: 100 is normal size, changed 5 at a time between 50 and 200.
     */
    private static final int MAX_ZOOM_SIZE_TEXT = 200;
    private static final int MIN_ZOOM_SIZE_TEXT = 50;
    private static final int DEFAUTL_ZOOM_SIZE_TEXT = 100;
    private static final int VALUE_EACH_ZOOM_SIZE_TEXT = 5;

    protected boolean zoomIn() {
        WebSettings mWebSetting = mWebView.getSettings();
        if (isExcessLimitZoomIn(mWebSetting)) {
            return false;
        }
        mWebSetting.setTextZoom(mWebSetting.getTextZoom() + VALUE_EACH_ZOOM_SIZE_TEXT);
        // After the zoom change, the page's resizeAllIframe function is called; the null callback
        // discards its result.
        mWebView.evaluateJavascript("resizeAllIframe()", null);
        return true;
    }

    protected boolean isExcessLimitZoomIn(WebSettings mWebSetting) {
        // At 200, 205 > 200 blocks zoom-in; at 195, 200 is allowed.
        return mWebSetting.getTextZoom() + VALUE_EACH_ZOOM_SIZE_TEXT > MAX_ZOOM_SIZE_TEXT;
    }

    protected boolean zoomOut() {
        WebSettings mWebSetting = mWebView.getSettings();
        if (isExcessLimitZoomOut(mWebSetting)) {
            return false;
        }
        mWebSetting.setTextZoom(mWebSetting.getTextZoom() - VALUE_EACH_ZOOM_SIZE_TEXT);
        mWebView.evaluateJavascript("resizeAllIframe()", null);
        return true;
    }

    protected boolean isExcessLimitZoomOut(WebSettings mWebSetting) {
        // At 50, 45 < 50 blocks zoom-out; at 55, 50 is allowed.
        return (mWebSetting.getTextZoom() - VALUE_EACH_ZOOM_SIZE_TEXT < MIN_ZOOM_SIZE_TEXT);
    }

    private final class PrepareBookAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // These fields are set on the background thread and read in onPostExecute on the
                // UI thread.
                mEpubCommon = new EpubCommon(mBook.path, getUnzipEpubFilePath(), null, true);

                mBook = mEpubCommon.parseBookInfo();
            } catch (Exception e) {
                e.printStackTrace();

                // onPostExecute still runs after a failure, and loadEpub2Webview then checks what
                // was parsed.
                onError(e);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.i(this.toString(), "PrepareBookAsyncTask onPreExecute");
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(this.toString(), "PrepareBookAsyncTask onPostExecute");
            loadEpub2Webview();
            // The finished task is marked cancelled.
            cancel(true);
        }
    }

    @SuppressLint("NewApi")
    protected void prepareBookForReader() {
        // A cancelled AsyncTask skips onPostExecute, so an older preparation never loads its book
        // over the new one.
        if (prepareBookTask != null && prepareBookTask.getStatus() == AsyncTask.Status.RUNNING) {
            prepareBookTask.cancel(true);
        }

        prepareBookTask = new PrepareBookAsyncTask();
        prepareBookTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy keeps onPostExecute from loading into this activity's
        // WebView after it is destroyed.
        if (prepareBookTask != null) {
            prepareBookTask.cancel(true);
        }
        super.onDestroy();
    }
}
