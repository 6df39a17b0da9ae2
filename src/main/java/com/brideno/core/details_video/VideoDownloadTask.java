/*
 * Downloads one video's file on a background thread into a per-video directory while holding a
 * partial wake lock. doInBackground returns null on success or an error text, and onPostExecute
 * turns that text into callback calls or toasts; progress is published in steps of at least five
 * percent. The callback must be set before execute, since onPreExecute already reads it. After
 * reporting, onPostExecute removes the task from LVATabUtilities.videoDownloadTasks by video id.
 */
package com.brideno.core.details_video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoDownloadTask extends AsyncTask<String, Integer, String> {
    /**
     * Last percent published; it starts at 0 and only goes up.
     */
    private int progress = 0;
    private DownloadCallback downloadCallback;
    public Video video;
    /**
     * The video id for VHX videos, otherwise the URL passed to execute.
     */
    public String urlBeingDownloaded;

    public VideoDownloadTask(Video video) {
        this.video = video;
    }

    public void setDownloadCallback(DownloadCallback download) {
        this.downloadCallback = download;
    }

    @Override
    protected String doInBackground(String... url) {
        PowerManager pm = (PowerManager) LVATabUtilities.context.getSystemService(Context.POWER_SERVICE);
        // Released in the finally block, so the early returns and the catch path also release it.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wl.acquire();
        int fileLength = 0;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            Log.e("BRIDENO", "VideoDownloadTask doInBackground" + "(" + url[0] + ")");
            URL urlDL = new URL(url[0]);
            // A null data source throws here, and the catch returns the exception text as the
            // error.
            if (video.getDataSource().equals("VHX"))
                urlBeingDownloaded = video.getVideoId();

            else
                urlBeingDownloaded = url[0];
            connection = (HttpURLConnection) urlDL.openConnection();
            connection.connect();
            Thread.sleep(2000);

            // A non-200 status returns text starting with "Server returned HTTP", which
            // onPostExecute treats as a plain failure unless it contains "connect".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            // getContentLength gives -1 when the length is unknown; progress is then never
            // published, but the file is still written.
            fileLength = connection.getContentLength();

            input = connection.getInputStream();
            video.setFileSize(fileLength);

            File dir = new File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is named after the video id inside its own directory; if mkdirs fails, the
            // stream constructor throws and the catch returns that text.
            output = new FileOutputStream(dir + "/" + video.getVideoId());

            Log.e("BRIDENO", "Saving to filename is video - " + video.getVideoId());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancelling stops the loop, and the method goes on through the finally block to a
                // null result.
                if (isCancelled()) {
                    break;
                }
                total += count;
                if (fileLength > 0) {
                    // Report progress in steps of at least 5%
                    int newProgress = (int) (total / (float) fileLength * 100);
                    if (newProgress >= progress + 5) {
                        progress = newProgress;
                        publishProgress(progress);
                    }
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            // Close errors are ignored so that the disconnect and the wake lock release still run.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
            wl.release();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("BRIDENO", "VideoDownloadTask PreExecute");
        if (this.downloadCallback != null) {
            this.downloadCallback.startDownload();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        Log.e("BRIDENO", "Progress - " + progress[0]);
        // Updates that arrive after cancellation are dropped.
        if (downloadCallback != null && !isCancelled()) {
            downloadCallback.downloadProgress(progress[0], video.getVideoId());
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (result != null) {
                // The error text is sorted by substring: "ENOSPC" means a full disk, "connect" in
                // any case means a network problem, and anything else is a failure. With a
                // callback each case returns at once; without one, the localized text is toasted
                // and the video is deleted.
                if (result.contains("ENOSPC")) {
                    result = LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device);
                    if (downloadCallback != null) {
                        downloadCallback.errorNoSpaceLeft();
                        return;
                    }
                } else if (result.toLowerCase().contains("connect")) {
                    result = LVATabUtilities.mainActivity.getString(R.string.no_internet_connection);
                    if (downloadCallback != null) {
                        downloadCallback.errorNoInternet();
                        return;
                    }
                } else {
                    if (downloadCallback != null) {
                        downloadCallback.failed();
                        return;
                    }
                }
                Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(result), Toast.LENGTH_SHORT).show();
                this.video.deleteVideo(LVATabUtilities.context);
            } else {
                // On success without a callback, a toast is shown and the download and audio
                // fragments reload.
                if (this.downloadCallback != null)
                    this.downloadCallback.complete();
                else {
                    Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete)), Toast.LENGTH_SHORT).show();
                    Utilities.reloadDownloadFragment();
                    Utilities.reloadAudioFragment();
                }
            }
        } catch (Exception e) {
            // Any exception while reporting, such as from a null mainActivity, follows the same
            // split between the callback and a toast with deletion.
            e.printStackTrace();
            if (this.downloadCallback != null)
                this.downloadCallback.failed();
            else {
                Toast.makeText(LVATabUtilities.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                this.video.deleteVideo(LVATabUtilities.context);
            }
        }
        //delete asyncTask
        LVATabUtilities.videoDownloadTasks.remove(this.video.getVideoId());
        Log.d("BRIDENO", "onPostExecute: remove asyncTask in LVATabUtilities.videoDownloadTasks");
    }

}
