/*
 * Downloads MP3 files for resource ids into an "mp3" folder under the app's files directory, one
 * AsyncTask per id, and shows each id's state on a registered DownloadMp3Layout. One shared
 * instance keeps two maps keyed by resource id, one for running tasks and one for layouts.
 * startDownload adds a task entry, and the task removes its own entry when it finishes or fails;
 * cancelDownload removes it early and deletes the partial file. setLayout registers a layout and
 * paints its state straight away from the task map and whether the file exists.
 */
package com.brideno.audio;

import android.os.AsyncTask;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class Mp3Downloader {
    private static final String TAG = Mp3Downloader.class.getSimpleName();

    private static Mp3Downloader instance;
    private static final String dir = "mp3";

    /**
     * Running tasks keyed by resource id; having an entry here is what marks an id as downloading.
     */
    private Map<String, DownloadFileAsync> downloadFileAsyncs = new ArrayMap<>();
    private Map<String, DownloadMp3Layout> downloadMp3LayoutMap = new ArrayMap<>();

    /**
     * Last percentage published, a single field shared by all running tasks and reset to 0 by
     * setLayout.
     */
    private int progress;

    /**
     * Creates the shared instance on the first call, so every caller works with the same two maps.
     */
    public static Mp3Downloader getInstance() {
        if (instance == null) {
            instance = new Mp3Downloader();
        }
        return instance;
    }

    /**
     * Gives the same answer as isDownloadingResource, but by scanning the keys one by one.
     */
    public boolean isLoadingResourceId(String resourceId) {
        for (String k : downloadFileAsyncs.keySet()) {
            if (k.equals(resourceId)) {
                return true;
            }
        }
        return false;
    }
    private Mp3Downloader() {
    }

    public void setLayout(DownloadMp3Layout downloadMp3Layout, String resourceId) {
        Log.d(TAG, "setLayout: " + resourceId);

        // Any earlier layout for this id is replaced, so only the latest layout gets progress and
        // completion updates.
        progress = 0;
        if (downloadMp3LayoutMap.get(resourceId)==null) {
        }
        else {
            downloadMp3LayoutMap.remove(resourceId);
        }
        downloadMp3LayoutMap.put(resourceId, downloadMp3Layout);
        updateStatusLayout(downloadMp3Layout, resourceId);
    }

    public boolean isDownloadingResource(String resourceId) {
        return downloadFileAsyncs.get(resourceId) != null;
    }

    private void updateStatusLayout(DownloadMp3Layout downloadMp3Layout, String resourceId) {
        DownloadFileAsync downloadFileAsync = downloadFileAsyncs.get(resourceId);
        // Completed needs both the file and no running task, because getRealFile creates the file
        // before any bytes are written, so a partial file exists during a download.
        if (getDownloadedMp3(resourceId).exists() && downloadFileAsync == null) {
            downloadMp3Layout.updateCompleted();
        } else if (downloadFileAsync != null) {
            downloadMp3Layout.updateDownloading();
        } else {
            downloadMp3Layout.updatePending();

        }
    }
    public void deleteCurrentFile(String resourceId) {
        File file = getDownloadedMp3(resourceId);
        if (file.exists()) {
            file.delete();
        }
    }

    @NonNull
    public static File getDownloadedMp3(String resourceId) {
        // Resolves to filesDir/mp3/<id>.mp3, the same place getRealFile writes to; the file may
        // not exist yet.
        return new File(LVATabUtilities.context.getFilesDir() +"/"+ dir + "/" + resourceId + ".mp3");

    }

    /**
     * source is the map key and file name, and title appears in the completion toast. The task is
     * stored only after executeOnExecutor accepts it, so a rejected task leaves no entry and shows
     * the maximum-download message instead. Starting the same id again replaces its entry.
     */
    public void startDownload(String source, String url, String title ) {
        Log.d(TAG, "startDownload: " + source);

        DownloadFileAsync downloadFileAsync = new DownloadFileAsync(source, title);
        try {
            downloadFileAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            downloadFileAsyncs.put(source, downloadFileAsync);
        } catch (RejectedExecutionException rejectedExecutionException) {
            Utilities.showMaximumDownloadMessage();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so the entry is removed and the partial file
     * deleted here.
     */
    public void cancelDownload(String source) {
        DownloadFileAsync downloadFileAsync = downloadFileAsyncs.get(source);
        if (downloadFileAsync != null) {
            if (!downloadFileAsync.isCancelled())
                downloadFileAsync.cancel(true);
            downloadFileAsyncs.remove(source);
            deleteCurrentFile(source);
        }
    }

    /**
     * Running tasks keep going, but getLayout returns null for them, so their UI updates are
     * skipped until a layout is set again.
     */
    public void resetLayout() {
        downloadMp3LayoutMap.clear();
    }

    class DownloadFileAsync extends AsyncTask<String, Integer, String> {

        String sourceId, title;

        DownloadFileAsync(String sourceId, String title) {
            this.title = title;
            this.sourceId = sourceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getLayout() != null) {
                // Shows 10% at once; onProgressUpdate ignores values at or below this.
                getLayout().updatePercentProgressBar(10);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // The bytes come from a second stream opened with url.openStream, while the length
                // comes from the first connection.
                InputStream input = new BufferedInputStream(url.openStream());
                // If getRealFile returns null, this constructor throws and the catch below handles
                // it like any other failure.
                OutputStream output = new FileOutputStream(getRealFile(sourceId + ".mp3"));
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Example: with a length of 200000, after 12 full reads total is 12288, giving
                    // 6%, which is more than 0+5, so it is published.
                    int currentProgress = (int) (((float) total / lenghtOfFile) * 100);

                    // Publishes only when the percentage rises more than 5 points past the last
                    // published value.
                    if (currentProgress > progress + 5) {
                        progress = currentProgress;
                        publishProgress(progress);
                    }
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // On any failure the partial file is deleted and the exception text is returned;
                // onPostExecute treats a non-null result as failure.
                e.printStackTrace();
                File current = getRealFile(sourceId + ".mp3");
                if (current!=null) {
                    try {

                        current.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return e.toString();
            }
            // null signals success to onPostExecute.
            return null;

        }

        /**
         * Makes sure the mp3 directory and an empty target file exist, and returns that file, or
         * null if either could not be created.
         */
        private File getRealFile(String filename) {
            File file = new File(LVATabUtilities.context.getFilesDir() +"/"+ dir);
            boolean exists = true;
            if (!file.exists()) {
                exists = file.mkdirs();

            }
            if (exists) {
                File idealFile = new File(file, filename);
                if (!idealFile.exists()) {
                    try {
                        exists = idealFile.createNewFile();
                    } catch (IOException e) {
                        exists = false;
                        e.printStackTrace();
                    }
                }
                if (exists) {
                    return idealFile;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("ANDRO_ASYNC", values[0]+"");
            if (getLayout() != null && values[0] > 10) {
                getLayout().updatePercentProgressBar(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String s) {
                // On failure the task entry is dropped and the layout goes back to pending.
                if (s != null) {
                    downloadFileAsyncs.remove(sourceId);
                    if (getLayout() != null) {
                        getLayout().updatePending();
                    }
                    return;
                }
                if (getLayout() != null) {
                    getLayout().updateCompleted();
                }

            // The message text is centred only if the toast's standard message view is found.
            Toast toast = Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete)) + "\n" + title, Toast.LENGTH_SHORT);
            TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
            if( tv != null) tv.setGravity(Gravity.CENTER);
            toast.show();
            // The entry is removed only after the layout shows completed; then the audio fragment
            // is reloaded.
            downloadFileAsyncs.remove(sourceId);
            Utilities.reloadAudioFragment();
        }

        private DownloadMp3Layout getLayout() {
            // Looked up on every call, so the task follows whichever layout is registered now, or
            // none.
            return downloadMp3LayoutMap.get(sourceId);
        }
    }

}
