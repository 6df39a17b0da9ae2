/*
 * Downloads the file at a URL over HTTP into a temp_-prefixed file in the storage folder, then
 * renames it to the URL's last path segment once the transfer succeeds. downloadFile drives the
 * whole transfer and sends whole-number percentages to an optional listener. cancel() and pause()
 * only flip shared fields that the read loop checks on each chunk: cancel stops the writes and
 * makes the result null, while pause only silences the progress callbacks. getFileFromStorage
 * looks up a finished file under the same naming rule.
 */
package com.brideno.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private String videoId;
    private String url;
    private String pathStorage;
    /**
     * While true, chunks are still read and written; only the listener calls are skipped.
     */
    private boolean isPause;

    /**
     * Null until downloadFile runs; that method sets it to LOADING, cancel() sets it to CANCEL,
     * and the finally block sets it to DONE whatever the outcome.
     */
    private Progress progress;
    private FileDownloaderListener fileDownloaderListener;

    /**
     * Each read pulls at most 1 MiB (1,048,576 bytes) into the buffer.
     */
    private static final int MEGABYTE = 1024 * 1024;


    public FileDownloader(String videoId, String url, String pathStorage) {
        this.videoId = videoId;
        this.url = url;
        this.pathStorage = pathStorage;
    }

    public void setFileDownloaderListener(FileDownloaderListener fileDownloaderListener) {
        this.fileDownloaderListener = fileDownloaderListener;
    }

    /**
     * Returns null when the temp file can't be made, the connection or any write throws, cancel()
     * was called during the transfer, or the final rename fails.
     */
    public File downloadFile() {

        File tempFile = getTempFile();
        if (tempFile == null)
            return null;

        // Setting LOADING here overrides any cancel() made before the download started.
        progress = Progress.LOADING;

        boolean error = false;

        try {
            URL url = new URL(this.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength;
            // Serves only as the progress divisor: after 3 MB of a 10 MB body, (3f / 10) * 100
            // gives 30; the float cast keeps the division from truncating to 0.
            int fileSize = urlConnection.getContentLength();
            int downloadedSize = 0;

            // Once cancelled, the remaining data is still read but no longer written
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                if (progress == Progress.LOADING) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    if (!isPause && fileDownloaderListener != null)
                        fileDownloaderListener.onPercentProgress((int) ((float) downloadedSize / fileSize * 100));
                }
            }
            fileOutputStream.close();

        } catch (final Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            // A cancel during the transfer makes the result null even though nothing threw, and
            // the partly written temp file stays on disk.
            if (progress == Progress.CANCEL)
                error = true;
            progress = Progress.DONE;
        }

        if (error) {
            return null;
        } else {
            // getRealFile creates an empty file at the final path if none exists, and the temp
            // file is then renamed onto that path.
            File realFile = getRealFile();
            if (realFile != null && tempFile.renameTo(realFile))
                return realFile;
            else
                return null;
        }

    }

    /**
     * Takes effect at the next chunk the loop reads.
     */
    public void cancel() {
        progress = Progress.CANCEL;
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    /**
     * Checks only the final name, so a temp file from an unfinished download is never returned.
     */
    public File getFileFromStorage() {
        File folder = new File(pathStorage);
        File file = new File(folder, getRealNameFile());
        if (file.exists())
            return file;
        else
            return null;
    }

    /**
     * An existing temp file is reused rather than replaced; the FileOutputStream in downloadFile
     * truncates it when writing starts.
     */
    private File getTempFile() {

        final String tempFileName = getTempNameFile();
        File folder = new File(pathStorage);
        boolean success = true;
        if (!folder.exists()) {
            //Create Folder if not exist
            success = folder.mkdirs();
        }
        if (success) {
            File outputFile = new File(folder, tempFileName);
            if (!outputFile.exists()) {
                //If file not exist, create it
                try {
                    success = outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            if (success)
                return outputFile;
        }

        return null;
    }

    private File getRealFile() {

        final String realFileName = getRealNameFile();
        File folder = new File(pathStorage);
        boolean success = true;
        if (!folder.exists()) {
            //Create Folder if not exist
            success = folder.mkdirs();
        }
        if (success) {
            File outputFile = new File(folder, realFileName);
            if (!outputFile.exists()) {
                //If file not exist, create it
                try {
                    success = outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            if (success)
                return outputFile;
        }

        return null;
    }

    private String getTempNameFile() {
        // For a url ending in videos/clip.mp4 this yields temp_clip.mp4; split drops trailing
        // empty strings, so a url ending in a slash uses the segment before that slash.
        String[] arrayOfValue = url.split("/");
        return "temp_" + arrayOfValue[arrayOfValue.length - 1];
    }

    private String getRealNameFile() {
        String[] arrayOfValue = url.split("/");
        return arrayOfValue[arrayOfValue.length - 1];
    }

    private enum Progress {
        CANCEL, LOADING, DONE
    }

    public boolean isPause() {
        return isPause;
    }

    public interface FileDownloaderListener {
        void onPercentProgress(int per);
    }
}
