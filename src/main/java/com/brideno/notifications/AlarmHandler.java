package com.brideno.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brideno.event.Event;

import java.util.List;

/**
 * Sets the AlarmManager alarms that wake the reminder receiver, one per upcoming scheduled event.
 */
public class AlarmHandler {

    private static final String ALARM_COUNT = "ScheduledAlarmCount_";

    /**
     * Cancels the alarms set before for the receiver, then sets one for each scheduled event still ahead
     * (none once the customer has signed out).
     */
    public static void callAlarm(Context context, Class<? extends BroadcastReceiver> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String countKey = ALARM_COUNT + receiver.getName();

        int alarmsSet = prefs.getInt(countKey, 0);
        for (int i = 0; i < alarmsSet; i++) {
            alarmManager.cancel(getPendingIntent(context, new Intent(context, receiver), i));
        }

        List<Event> events = ScheduleNotification.getUpcomingScheduledEvents();
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            Intent intent = ScheduleNotification.putEventIntoIntent(new Intent(context, receiver), event);
            alarmManager.set(AlarmManager.RTC_WAKEUP, ScheduleNotification.getRemindTime(event), getPendingIntent(context, intent, i));
        }
        prefs.edit().putInt(countKey, events.size()).apply();
    }

    private static PendingIntent getPendingIntent(Context context, Intent intent, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
