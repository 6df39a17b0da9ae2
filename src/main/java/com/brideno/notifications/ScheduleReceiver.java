package com.brideno.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by AlarmHandler when a scheduled video is due: posts its reminder.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ScheduleNotification.showNotification(context, intent);
    }
}
