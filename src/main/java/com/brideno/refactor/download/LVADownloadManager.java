/*
 * Wraps the platform DownloadManager in a lazily created singleton that queues downloads into the
 * app's files directory and logs what the manager reports. The constructor gets the system service
 * and reads the app name used as the notification title. It also registers two receivers, one for
 * download completion and one for notification clicks, on the context it was given. dispose
 * unregisters both through its own argument, and unregisterReceiver throws
 * IllegalArgumentException for a receiver that context does not hold. startDownload queues one
 * request per call, queryStatus logs the row selected by lastDownload, and viewLog opens the
 * system downloads screen.
 */
package com.brideno.refactor.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.RNFetchBlob.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LVADownloadManager {

    /**
     * Set once by getInstance and then shared by every caller.
     */
    public static LVADownloadManager instance;

    private DownloadManager mgr;
    private final String TITLE_DOWNLOAD;
    /**
     * Id that queryStatus filters on; it starts at -1.
     */
    private long lastDownload = -1L;
    private Map<String, Long> idQueueDownloads;

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private LVADownloadManager(Context context) {
        this.mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.TITLE_DOWNLOAD = context.getString(R.string.app_name);

        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        context.registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

        idQueueDownloads = new HashMap<>();
    }

    public static LVADownloadManager getInstance(Context context) {
        // The instance is created without synchronization. Only the context from the first call is
        // used; later calls return the same object and ignore their argument.
        if (instance == null) {
            instance = new LVADownloadManager(context);
        }
        return instance;
    }

    public void dispose(Context context) {
        context.unregisterReceiver(onComplete);
        context.unregisterReceiver(onNotificationClick);
    }

    /**
     * The request allows Wi-Fi and mobile networks but not roaming. Its notification shows the app
     * name as the title and the video title in the description, e.g. "Intro is downloading".
     */
    public void startDownload(Context context, String url, String vidTitle, String videoId) {
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(false);
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle(TITLE_DOWNLOAD);
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription(vidTitle + " is downloading");

        //Set the local destination for the downloaded file to a path within the application's external files directory
        request.setDestinationInExternalFilesDir(context, context.getFilesDir().getAbsolutePath(), videoId);

        mgr.enqueue(request);
        File target = null;
        while (target == null || target.exists()) {

            target = new File(context.getFilesDir().getAbsolutePath(), videoId);
            Log.d("download", "uncompleted ");
        }
        Log.d("download", "completed " );
    }

    public void queryStatus() {
        // When no row matches, the cursor is empty, moveToFirst returns false, and nothing is
        // logged.
        Cursor c = mgr.query(new DownloadManager.Query().setFilterById(lastDownload));
        if (c != null && c.moveToFirst()) {
            Log.d(getClass().getName(), "COLUMN_ID: " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
            Log.d(getClass().getName(), "COLUMN_BYTES_DOWNLOADED_SO_FAR: " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
            Log.d(getClass().getName(), "COLUMN_LAST_MODIFIED_TIMESTAMP: " + c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
            Log.d(getClass().getName(), "COLUMN_LOCAL_URI: " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            Log.d(getClass().getName(), "COLUMN_STATUS: " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            Log.d(getClass().getName(), "COLUMN_REASON: " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
        }
    }

    public void viewLog(Context context) {
        context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Maps the cursor's COLUMN_STATUS to a message. Any code other than the five listed, such as
     * an unexpected value, falls to the default text.
     */
    private String statusMessage(Cursor c) {
        String msg;

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;

            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;

            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return (msg);
    }

}
