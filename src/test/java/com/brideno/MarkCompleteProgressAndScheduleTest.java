package com.brideno;

import android.os.Looper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.SignOutHandler;
import com.brideno.notifications.ScheduleReceiver;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Mark complete, progress tracking and schedule reminders against the stand-in, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class MarkCompleteProgressAndScheduleTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void markingAVideoCompleteShowsItCheckedAndAddsTheWatchedEvent() {
        signIn();
        host.startApp();
        View details = openFirstVideo();
        details.findViewById(R.id.content_completed).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppHost.waitFor(() -> events().size() == 1);
        JsonObject event = events().get(0).getAsJsonObject();
        assertEquals(1001, event.get("ItemId").getAsInt());
        assertEquals("watched", event.get("EventType").getAsString());
        assertEquals("Remove complete", ((TextView) details.findViewById(R.id.tx_complete)).getText().toString());
        AppHost.waitFor(() -> LVATabUtilities.currentMonthEvents.size() == 1);
        assertTrue(LVATabUtilities.vidAppVideos.get("1001").isWatchedToday());
    }

    @Test
    public void playbackProgressReachesTheServerWithTheVideosSecondsAndPercent() {
        signIn();
        host.startApp();
        // the player of LVAWatchVideoUsingExoPlayer, as it stands two seconds into the 4-second video
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(host.controller.get()).build();
        exoPlayer.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(host.controller.get(), "test"))
                .createMediaSource(Uri.parse(host.server.mediaUrl() + "videos/sample-360.mp4")));
        // the player's thread works on Robolectric's clock: let it run
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return exoPlayer.getDuration() != C.TIME_UNSET;
        });
        exoPlayer.seekTo(2000);

        ProgressTrackingHandler tracking = ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(exoPlayer);
        tracking.setVideoId("1001");
        tracking.onPlay();
        AppHost.waitFor(() -> progress().size() == 1);
        tracking.onStop();
        AppHost.waitFor(() -> progress().size() == 2);
        exoPlayer.release();

        for (int i = 0; i < 2; i++) {
            JsonObject report = progress().get(i).getAsJsonObject();
            assertEquals("1001", report.get("ItemId").getAsString());
            assertEquals("1001", report.get("SourceId").getAsString());
            assertEquals(2, report.get("ProgressSeconds").getAsInt());
            assertEquals(50, report.get("PercentComplete").getAsInt());
        }
    }

    @Test
    public void aScheduledVideoSetsItsReminderUntilSignOut() throws Exception {
        signIn();
        host.startApp();
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        JsonObject scheduled = new JsonObject();
        scheduled.addProperty("ItemId", 1001);
        scheduled.addProperty("ItemType", "video");
        scheduled.addProperty("DataSource", "VidApp");
        scheduled.addProperty("EventType", "scheduled");
        scheduled.addProperty("EventDate", tomorrow + " 18:30:00");
        JsonArray events = new JsonArray();
        events.add(scheduled);
        host.server.customers.get("5001").add("Events", events);

        // the calendar screen (React Native) reports a saved schedule through the bridge
        new NativeComponent(new ReactApplicationContext(host.controller.get()), "NativeComponent").saveSchedule();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) LVATabUtilities.context.getSystemService(Context.ALARM_SERVICE));
        AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(tomorrow + " 18:30:00").getTime(), alarm.triggerAtTime);
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals("1001", reminder.getStringExtra(LVAFragment.VIDEO_ID));

        SignOutHandler.signOut();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void signedOutTheActionsOpenThePurchaseScreenAndSendNothing() {
        host.startApp();
        View details = openFirstVideo();
        for (int button : new int[]{R.id.content_favourite, R.id.content_watchlist, R.id.content_completed}) {
            details.findViewById(button).performClick();
            AppHost.waitFor(() -> purchaseScreens() == 1);
            host.controller.get().getSupportFragmentManager().popBackStackImmediate();
        }
        assertFalse(details.findViewById(R.id.txtComment).isEnabled());
        assertEquals("Sign in to comment", ((TextView) details.findViewById(R.id.txtComment)).getHint().toString());
        assertTrue(host.server.calls.stream().noneMatch(call -> call.startsWith("PUT") || call.startsWith("DELETE")));
    }

    private int purchaseScreens() {
        return (int) host.controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> "PurchaseScreenWithoutFadeIn".equals(fragment.getTag())).count();
    }

    private static void signIn() {
        Utilities.saveExternalCustomerID("5001");
        Utilities.saveCustomerEmail("ann@example.com");
        SharedPreferences.saveUserName(LVATabUtilities.context, "Ann");
    }

    private View openFirstVideo() {
        MainActivity activity = host.controller.get();
        RecyclerView items = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(items);
        // a tap within two seconds (System.currentTimeMillis) of the list's setup is taken for a double tap
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DetailsScreen") != null
                && activity.getSupportFragmentManager().findFragmentByTag("DetailsScreen").getView() != null);
        View details = activity.getSupportFragmentManager().findFragmentByTag("DetailsScreen").getView();
        AppHost.layout(details);
        return details;
    }

    private JsonArray events() {
        JsonObject customer = host.server.customers.get("5001");
        return customer.has("Events") ? customer.getAsJsonArray("Events") : new JsonArray();
    }

    private JsonArray progress() {
        JsonObject customer = host.server.customers.get("5001");
        return customer.has("Progress") ? customer.getAsJsonArray("Progress") : new JsonArray();
    }
}
