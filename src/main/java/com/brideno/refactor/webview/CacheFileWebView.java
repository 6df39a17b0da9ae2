/*
 * Downloads a support page and a FAQ page into files under the app's files directory, and shows
 * each one in a WebView from that local copy once it exists. One lazily created instance holds all
 * shared state. preload starts a chain that downloads support first and FAQs after it.
 * preloadSupport and preloadFaqs either load the cached file at once or record the waiting view
 * and page in currentWebView and urlFlag. The background task's onPostExecute shows the finished
 * file, moves the chain on, and fetches a page still being waited for.
 */
package com.brideno.refactor.webview;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.brideno.core.LVATabUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.http.annotation.NotThreadSafe;

@Deprecated
@NotThreadSafe
public class CacheFileWebView {
  /**
   * Counts preload steps: 2 means preload has not started, 1 means the support download is
   * started, 0 means both downloads are started; preload runs only at 2, so once per instance.
   */
  private final AtomicInteger preloadFinish = new AtomicInteger(2);
  private final AtomicBoolean resetPreload = new AtomicBoolean(false);
  private final AtomicBoolean isLoading = new AtomicBoolean(false);

  private WeakReference<WebView> currentWebView;
  private static CacheFileWebView instance;

  private static final String SUPPORT = "support";
  private static final String FAQS = "fags";

  private String urlFaqs;
  private String urlSupport;
  private String urlFlag;

  private CacheFileWebView() {}

  public static void preload(String urlSupport, String urlFaqs) {
    if (getInstance().preloadFinish.get() == 2 && LVATabUtilities.isConnected()) {
      getInstance().resetPreload.set(true);
      getInstance().execute(urlSupport, SUPPORT);
      getInstance().preloadFinish.getAndDecrement();
      getInstance().urlFaqs = urlFaqs;
    }
  }

  public static CacheFileWebView getInstance() {
    if (instance == null) {
      instance = new CacheFileWebView();
    }
    return instance;
  }

  private void execute(String url, String nameFile) {
    PreloadContentWebView task = new PreloadContentWebView();
    String[] urls = {url, nameFile};
    task.execute(urls);
  }

  public void preloadSupport(String url, WebView webView) {
    // While the chain's support download runs, just remember the view; onPostExecute loads it when
    // the file is written.
    if (resetPreload.get() && preloadFinish.get() == 1) {
      currentWebView = new WeakReference<>(webView);
      urlFlag = SUPPORT;
      urlSupport = url;
      return;
    }
    if (isExistSupport()) {
      webView.loadUrl("file://" + getPathSupporFile());
    } else {
      currentWebView = new WeakReference<>(webView);
      urlFlag = SUPPORT;
      urlSupport = url;
      if (!isLoading.get()) {
        execute(url, SUPPORT);
      }
    }
  }

  public void preloadFaqs(String url, WebView webView) {
    // During any preload phase the FAQ view only waits, and the URL given to preload is used
    // instead of this one.
    if (resetPreload.get()) {
      currentWebView = new WeakReference<>(webView);
      urlFlag = FAQS;
      return;
    }
    if (isExistFaqsFile()) {
      webView.loadUrl("file://" + getPathFagsFile());
    } else {
      currentWebView = new WeakReference<>(webView);
      urlFlag = FAQS;
      urlFaqs = url;
      if (!isLoading.get()) {
        execute(url, FAQS);
      }
    }
  }

  private File createCacheSupport() {
    File dir = new File(getPathDirection());
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File file = new File(dir, SUPPORT);
    try {
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return file;
  }

  private File createCacheFaqs() {
    File dir = new File(getPathDirection());
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File file = new File(dir, FAQS);
    try {
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return file;
  }

  private String getPathDirection() {
    // Both cached files live in this folder, named by the SUPPORT and FAQS constants.
    return LVATabUtilities.context.getFilesDir() + "/cache";
  }

  private String getPathSupporFile() {
    return getPathDirection() + "/" + SUPPORT;
  }

  private String getPathFagsFile() {
    return getPathDirection() + "/" + FAQS;
  }

  private boolean isExistSupport() {
    return new File(getPathSupporFile()).exists();
  }

  private boolean isExistFaqsFile() {
    return new File(getPathFagsFile()).exists();
  }

  private class PreloadContentWebView extends AsyncTask<String, Void, File> {

    @Override
    protected File doInBackground(String... params) {
      // Set only once the background work starts, so two requests made before that can both start
      // a download.
      isLoading.set(true);
      File file;
      if (params[1].equalsIgnoreCase(SUPPORT)) {
        file = createCacheSupport();
      } else {
        file = createCacheFaqs();
      }
      try {
        // On any failure the partial file is deleted, so the exists checks stay false and a later
        // request downloads again.
        FileUtils.copyURLToFile(new URL(params[0]), file);
      } catch (IOException e) {
        e.printStackTrace();
        file.delete();
      } catch (IllegalStateException e) {
        e.printStackTrace();
        file.delete();
      } catch (Exception e) {
        e.printStackTrace();
        file.delete();
      }
      return file;
    }

    @Override
    protected void onPostExecute(File file) {
      super.onPostExecute(file);
      Log.d("CacheFileWebView", "call onPostExecute");
      // Loads only the page that was asked for: a finished path ending in "/support" contains
      // "support", so it matches when urlFlag is SUPPORT.
      if (file.exists() && currentWebView != null && currentWebView.get() != null && file.getPath().contains(urlFlag)) {
        currentWebView.get().loadUrl("file://" + file.getPath());
        currentWebView = null;
      }
      if (preloadFinish.get() == 0) {
        resetPreload.set(false);
        Log.d("CacheFileWebView", "onPostExecute: done support and faqs");
      }
      // The support step of the chain just finished, so start the FAQ download and drop the count
      // to 0; the next onPostExecute then clears resetPreload.
      if (preloadFinish.get() == 1) {
        urlSupport = null;
        if (urlFaqs != null) {
          getInstance().execute(urlFaqs, FAQS);
          preloadFinish.getAndDecrement();
        }
      }
      isLoading.set(false);
      // If a view still waits for the other page once no chain is active, download that page now.
      if (currentWebView != null && !resetPreload.get() && !file.getPath().contains(urlFlag)) {
        execute(SUPPORT.equals(urlFlag) ? urlSupport : urlFaqs, urlFlag);
      }
    }
  }
}
