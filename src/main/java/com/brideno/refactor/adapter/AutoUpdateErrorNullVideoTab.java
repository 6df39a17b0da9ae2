package com.brideno.refactor.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.video_tab.CollectionOrVideoListener;

public abstract class AutoUpdateErrorNullVideoTab implements CollectionOrVideoListener {
    //receiver for the null video url error action
    private ErrorNullVideo errorNullVideoBroadcast;
    /**
     * Senders must broadcast exactly this action for the receiver to fire.
     */
    public static final String ERROR_NULL_VIDEO_ACTION = "error_null_video_action";

    @Override
    public void onErrorNullVideo() {
        //register broadcast to receive only one which the video is selected
        registerBroadcast();
    }

    @Override
    public void setUpTabItem(TabItem tabItem, ViewGroup lockRL, View symbolLock) {

    }

    @Override
    public void setUpTabItem(TabItem tabItem, ViewGroup labelRunningTime, RelativeLayout labelRunningTimeRL, TextView labelRunningTimeText, View lockRL) {

    }

    /**
     * Register when update error video
     */
    private void registerBroadcast() {
        // The null check keeps at most one receiver per instance, so repeated error callbacks
        // never register it twice.
        if (errorNullVideoBroadcast == null) {
            errorNullVideoBroadcast = new ErrorNullVideo();
            if (getContext() != null) {
//                Only register when first time to error video and these receiver only
//                unregister when the error action is received
               getContext().registerReceiver(errorNullVideoBroadcast, new IntentFilter(ERROR_NULL_VIDEO_ACTION));
            }
        }
    }

    /**
     * Un-register when reload or update list error video
     */
    private void unregisterBroadcast() {
        // Unregistering a receiver that is not registered throws, so this runs only while the
        // field is set. Clearing it lets the next error register again.
        if (errorNullVideoBroadcast != null && getContext() != null) {
            getContext().unregisterReceiver(errorNullVideoBroadcast);
            errorNullVideoBroadcast = null;
        }
    }

    /**
     * Update list error video in adapter
     */
    public abstract void updateAdapter();

    /**
     * A Broadcast receiver for the null video error action
     */
    class ErrorNullVideo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ERROR_NULL_VIDEO_ACTION)) {
                //Reload data list
                updateAdapter();
                //Unregister for the first time when receive action
                unregisterBroadcast();
            }
        }
    }

    /**
     * Comes from a shared static field and may be null, which is why every use is checked.
     */
    private Context getContext() {
        return LVATabUtilities.context;
    }
}
