package com.brideno.notifications;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.event.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Local reminders for the videos the customer scheduled in the calendar (events of type "scheduled").
 */
public class ScheduleNotification {

    private static final String CHANNEL_ID = "schedule_reminders";
    private static final String EXTRA_TITLE = "title";
    // a scheduled day without a time is reminded in the morning
    private static final int REMIND_HOUR_OF_DAY = 9;

    /**
     * Called when the customer's events have been (re)loaded: sets a reminder for every scheduled video ahead.
     */
    public static void handlRemindScheduleVideo(Activity activity) {
        AlarmHandler.callAlarm(activity != null ? activity : LVATabUtilities.context, ScheduleReceiver.class);
    }

    static List<Event> getUpcomingScheduledEvents() {
        List<Event> events = new ArrayList<>();
        if (!Utilities.userIsSignedIn()) {
            return events;
        }
        long now = System.currentTimeMillis();
        for (Event event : LVATabUtilities.currentMonthEvents) {
            if ("scheduled".equals(event.getEventType()) && getRemindTime(event) > now) {
                events.add(event);
            }
        }
        return events;
    }

    /**
     * The event date is "yyyy-MM-dd" with an optional " HH:mm:ss"; an unreadable date gives 0.
     */
    static long getRemindTime(Event event) {
        String date = event.getEventDate();
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            if (date.length() > 10) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            calendar.set(Calendar.HOUR_OF_DAY, REMIND_HOUR_OF_DAY);
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }

    static Intent putEventIntoIntent(Intent intent, Event event) {
        String videoId = Integer.toString(event.getItemId());
        Video video = LVATabUtilities.vidAppVideos != null ? LVATabUtilities.vidAppVideos.get(videoId) : null;
        intent.putExtra(LVAFragment.VIDEO_ID, videoId);
        intent.putExtra(EXTRA_TITLE, video != null ? video.getTitle() : "");
        return intent;
    }

    /**
     * Posts the reminder; tapping it opens the app with the video id in extra LVAFragment.VIDEO_ID.
     */
    static void showNotification(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.scheduled_videos), NotificationManager.IMPORTANCE_DEFAULT));
        }

        String videoId = intent.getStringExtra(LVAFragment.VIDEO_ID);
        Intent openApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        openApp.putExtra(LVAFragment.VIDEO_ID, videoId);
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, videoId.hashCode(), openApp,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = intent.getStringExtra(EXTRA_TITLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.scheduled_video_reminder))
                .setContentText(title)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(videoId.hashCode(), builder.build());
    }
}
