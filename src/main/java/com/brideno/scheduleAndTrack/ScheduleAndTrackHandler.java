/*
 * Drives the schedule and mark-as-complete buttons of a video detail screen through one shared
 * instance, and posts "watched" events for videos. The three-argument getInstance binds the
 * current video id and both button containers, attaches click listeners, and sets the checked
 * look. For videos that can be completed only once, that look comes from a watched-events request;
 * for other videos it comes from the local watched-today flag. Marking complete switches the
 * button to its checked look first and then posts the event, reverting the button if the post
 * fails. After a successful post, the current month's events are refetched into
 * LVATabUtilities.currentMonthEvents and a calendar refresh follows.
 */
package com.brideno.scheduleAndTrack;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.request.GettingWatchedAndScheduledEventsRequest;
import com.brideno.core.api.request.GettingWatchedEventVideoRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class ScheduleAndTrackHandler {

    /**
     * Shared by every screen that binds buttons; the no-argument getInstance returns null until
     * the three-argument overload has run at least once.
     */
    private static ScheduleAndTrackHandler instance;

    /**
     * Click listeners read this field when the click happens, not when they are attached, so they
     * always act on the most recently bound id.
     */
    private String videoId;

    /**
     * Weak references let a closed screen's views be collected even though the singleton lives on;
     * each use must therefore check get() for null.
     */
    private WeakReference<ViewGroup> scheduleButton;
    private WeakReference<ViewGroup> markCompleteButton;

    private ScheduleAndTrackHandler() {
    }

    /**
     * Returns null before any binding; callbacks below call methods on the result directly, so a
     * binding must already exist.
     */
    public static ScheduleAndTrackHandler getInstance() {
        return instance;
    }

    /**
     * Binds one video's buttons and returns the shared instance. When scheduling and tracking are
     * off, the non-null containers are hidden and the instance's fields are left as they were.
     */
    public static ScheduleAndTrackHandler getInstance(String id, ViewGroup schedule, ViewGroup markComplete) {

        if (instance == null) {
            instance = new ScheduleAndTrackHandler();
        }

        if (GetPropertiesApp.supportsSchedulingAndTracking()) {

            // Set Values
            instance.setVideo(id);
            // Both setters return early on a null container, so passing null keeps the previously
            // bound view and its listener.
            instance.setScheduleButton(schedule);
            instance.setMarkCompleteButton(markComplete);

            if (schedule != null) {
                if (ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
                    addScheduleButton(schedule);
                } else {
                    schedule.setVisibility(View.GONE);
                }
            }

            if (markComplete != null) {
                markComplete.setVisibility(View.VISIBLE);
                Video video = LVATabUtilities.vidAppVideos.get(id);
                if (video != null) {
                    // Videos completable only once need the server history, so the button starts
                    // unchecked and becomes checked only when the response shows a watch; on
                    // failure it stays unchecked.
                    if (video.isVideosCanOnlyBeCompletedOnce()) {
                        instance.unCheckMarkAsCompleteButton();
                        GettingWatchedEventVideoRequest request = new GettingWatchedEventVideoRequest(id, video.getSourceId());
                        request.execute(new Callback<EventsResponse>() {
                            @Override
                            public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                                // An empty body or any code other than 200 leaves the unchecked
                                // state set above.
                                if (null != response.body() && response.code() == 200) {
                                    if (video.isWatchedAnytime(response.body().events)) {
                                        instance.checkMarkAsCompleteButton();
                                    } else {
                                        instance.unCheckMarkAsCompleteButton();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<EventsResponse> call, Throwable t) {

                            }
                        });
                    } else {
                        // Repeatable videos are decided locally, without a request: watched today
                        // means checked, otherwise unchecked.
                        if (video.isWatchedToday()) {
                            instance.checkMarkAsCompleteButton();
                        } else {
                            instance.unCheckMarkAsCompleteButton();
                        }
                    }
                }
            }

        } else {
            if (schedule != null) {
                schedule.setVisibility(View.GONE);
            }
            if (markComplete != null) {
                markComplete.setVisibility(View.GONE);
            }
        }


        return instance;
    }

    /**
     * Shows the schedule container and applies the configured icon and label; either child view
     * may be absent and is then skipped.
     */
    private static void addScheduleButton(ViewGroup schedule) {
        schedule.setVisibility(View.VISIBLE);
        ImageView ivSchedule = schedule.findViewById(R.id.ivAddToSchedule);
        if (ivSchedule != null) {
            CustomizedAppProperty.setIconAddSchedule(ivSchedule);
        }
        TextView tvSchedule = schedule.findViewById(R.id.txSchedule);
        if (tvSchedule != null) {
            CustomizedAppProperty.setLabelAddSchedule(tvSchedule);
        }
    }

    private void setVideo(String id) {
        this.videoId = id;
    }

    private void setScheduleButton(ViewGroup schedule) {
        if (schedule == null) {
            return;
        }
        scheduleButton = new WeakReference<>(schedule);
        // Signed-out users get the purchase option for the bound video; signed-in users get the
        // calendar fragment opened full screen for that video id.
        scheduleButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utilities.userIsSignedIn()) {
                    Video video = LVATabUtilities.vidAppVideos.get(videoId);
                    LVATabUtilities.showPurchaseOption(video);
                } else {
                    CalendarScheduleFragment fragment = new CalendarScheduleFragment();
                    fragment.setItemId(videoId);
                    FullScreenNavigator.openSingleFragment(fragment, "CalendarScheduleFragment");
                }
            }
        });
    }

    /**
     * Builds a new map on each call with JSON content and accept headers plus the app's API key.
     */
    private static HashMap<String, String> getHeader() {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("content-type", "application/json");
        headerParams.put("accept", "application/json");
        headerParams.put("x-api-key", IntegrationVidApp.apiKey);
        return headerParams;
    }

    private void setMarkCompleteButton(ViewGroup markComplete) {
        if (markComplete == null) {
            return;
        }
        markCompleteButton = new WeakReference<>(markComplete);
        // Checks run in this order: connectivity first, so an offline user sees only the
        // no-internet dialog, then sign-in, then a confirmation dialog.
        markCompleteButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LVATabUtilities.isConnected()) {
                    if (!Utilities.userIsSignedIn()) {
                        Video video = LVATabUtilities.vidAppVideos.get(videoId);
                        LVATabUtilities.showPurchaseOption(video);
                    } else {
                        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, LVATabUtilities.mainActivity.getString(R.string.do_you_want_to_mark_this_video_as_complete), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button is checked and made unclickable before the request is
                                // sent; the failure paths of markVideoAsCompleteRequest switch it
                                // back.
                                instance.checkMarkAsCompleteButton();
                                ShowDialogMessage.showCustomToastAsDialog(LVATabUtilities.mainActivity, TextResourceProvider.getCustomWatchedVideoAlertText(), false);
                                instance.markVideoAsCompleteRequest();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Marks a video complete from outside the button, for example with an id other than the bound
     * one. Once-only bound video: marks it only while the button is clickable. Once-only other
     * video: posts only if the server has no watch for it, and leaves the button untouched.
     * Repeatable video: marks it only if not watched today. Unknown id: does nothing.
     */
    public void checkAndputMarkAsComplete(String id) {
        Video video = LVATabUtilities.vidAppVideos.get(id);
        if (video != null && video.isVideosCanOnlyBeCompletedOnce()) {
            if (id.equals(videoId)) {
                // Clickable false means checkMarkAsCompleteButton already ran, since it disables
                // clicks whenever the icon view exists, so this prevents a second post.
                if (markCompleteButton.get() != null && markCompleteButton.get().isClickable()) {
                    instance.checkMarkAsCompleteButton();
                    ShowDialogMessage.showCustomToastAsDialog(LVATabUtilities.mainActivity, TextResourceProvider.getCustomWatchedVideoAlertText(), false);
                    instance.markVideoAsCompleteRequest();
                }
            } else {
                GettingWatchedEventVideoRequest request = new GettingWatchedEventVideoRequest(id, video.getSourceId());
                request.execute(new Callback<EventsResponse>() {
                    @Override
                    public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                        // Looks the video up again at response time, because the map may have
                        // changed while the request was in flight.
                        Video video = LVATabUtilities.vidAppVideos.get(id);
                        if (null != response.body() && response.code() == 200) {
                            if (null != video && !video.isWatchedAnytime(response.body().events)) {
                                instance.markVideoAsCompleteRequest(id);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EventsResponse> call, Throwable t) {

                    }
                });
            }
        } else if (video != null) {
            // This branch calls the no-argument overload, so the event is posted for the bound
            // videoId rather than for id.
            if (!video.isWatchedToday()) {
                instance.checkMarkAsCompleteButton();
                ShowDialogMessage.showCustomToastAsDialog(LVATabUtilities.mainActivity, TextResourceProvider.getCustomWatchedVideoAlertText(), false);
                instance.markVideoAsCompleteRequest();
            }
        }
    }

    /**
     * Builds the watched-event body. dataSource comes from the video when it is known and from the
     * app-wide value otherwise. sourceId stays unset for an unknown id.
     */
    public static MarkVideoAsCompleteBody getMarkVideoAsCompleteBody(String itemId) {
        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();

        body.itemId = itemId;
        body.itemType = "video";

        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        if(video != null)
        {
            body.dataSource = video.getDataSource();
        }
        else
        {
            body.dataSource = LVATabUtilities.getDataSource();
        }

        if (video != null) {
            body.sourceId = video.getSourceId();
        }
        body.eventType = "watched";

        String format = "yyyy-MM-dd HH:mm:ss";

        // The formatter keeps the device's default zone; the calendar's GMT zone does not change
        // the instant that getTime returns, so userTimeZone renders the device zone's offset.
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.getDefault());

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());

        // eventDate is the device's local wall-clock time with no zone attached; the zone travels
        // separately in userTimeZone.
        CharSequence date = DateFormat.format(format, new Date());
        body.eventDate = date.toString();

        String customEVentUrl = LVATabUtilities.getAppProperty("CustomEventsURL");
        // The time zone is sent only when the CustomEventsURL property is non-empty; otherwise
        // both fields stay unset.
        if (!TextUtils.isEmpty(customEVentUrl)) {
            body.customEventsURL = customEVentUrl;
            body.userTimeZone = sdf.format(calendar.getTime());
        }

        return body;
    }

    /**
     * Requires that a mark-complete container was bound earlier. Clicks are disabled only when the
     * icon view exists; the label is updated independently.
     */
    public void checkMarkAsCompleteButton() {
        if (markCompleteButton.get() != null) {
            ImageView ivMark = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (ivMark != null) {
                CustomizedAppProperty.setIconRemoveComplete(ivMark);
                markCompleteButton.get().setClickable(false);
            }

            TextView tvMark = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (tvMark != null) {
                CustomizedAppProperty.setLabelRemoveComplete(tvMark);
            }
        }
    }

    /**
     * Inverse of checkMarkAsCompleteButton: restores the add icon and label and re-enables clicks,
     * again only when the icon view exists.
     */
    public void unCheckMarkAsCompleteButton() {
        if (markCompleteButton.get() != null) {
            ImageView ivMark = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (ivMark != null) {
                CustomizedAppProperty.setIconAddComplete(ivMark);
                markCompleteButton.get().setClickable(true);
            }

            TextView tvMark = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (tvMark != null) {
                CustomizedAppProperty.setLabelAddComplete(tvMark);
            }
        }
    }

    /**
     * Fetches watched and scheduled events for the current month and stores them globally. It does
     * nothing without an external customer id.
     */
    public static void getWatchedAndScheduledEvents() {
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID()))
            return;

        // Events are requested from the first day of the current month
        Date date = new Date();
        // Moves the date to day 1 of the same month while keeping the time, e.g. the 17th becomes
        // yyyy-MM-01 of that month, which is the start date sent.
        date.setDate(1);

        String format = "yyyy-MM-dd";
        CharSequence result = DateFormat.format(format, date);

        com.android.volley.Response.Listener<EventsResponse> responseListener = new com.android.volley.Response.Listener<EventsResponse>() {

            @Override
            public void onResponse(EventsResponse response) {
                Log.e("VIDAPP", "Received watched and scheduled event listener.");

                String responseString = new Gson().toJson(response.events);
                Log.e("VIDAPP", responseString);

                // Replaces the shared event list, then reschedules reminder notifications from the
                // new list, so the order of these two steps matters.
                LVATabUtilities.currentMonthEvents = response.events;

                Log.e("VIDAPP", "Events length - " + LVATabUtilities.currentMonthEvents.size());

                ScheduleNotification.handlRemindScheduleVideo(LVATabUtilities.mainActivity);
            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VIDAPP", "Error in retrieving watched and scheduled events - " + error.toString());
                error.printStackTrace();
            }
        };

        GettingWatchedAndScheduledEventsRequest request = new GettingWatchedAndScheduledEventsRequest(result.toString());
        // The Retrofit callback forwards into these Volley-style listeners. An empty body or a
        // code other than 200 goes to the error listener with the body text.
        com.android.volley.Response.Listener<EventsResponse> finalResponseListener = responseListener;
        com.android.volley.Response.ErrorListener finalErrorListener = errorListener;
        request.execute(new Callback<EventsResponse>() {
            @Override
            public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                if (null != response.body() && response.code() == 200) {
                    finalResponseListener.onResponse(response.body());
                } else {
                    finalErrorListener.onErrorResponse(new VolleyError("the API fails with body: " + String.valueOf(response.body())));
                }
            }

            @Override
            public void onFailure(Call<EventsResponse> call, Throwable t) {
                // A transport failure is wrapped into a VolleyError carrying the throwable's
                // message and cause, so both failure kinds take the same logging path.
                finalErrorListener.onErrorResponse(new VolleyError(t.getMessage(), t.getCause()));
            }
        });
    }

    /**
     * Posts for the bound videoId.
     */
    private void markVideoAsCompleteRequest() {
        markVideoAsCompleteRequest(videoId);
    }

    /**
     * On success, stores the events returned by the post, then starts a full month refetch that
     * overwrites them when it completes. The calendar refresh runs 700 ms later on a Handler
     * created on the callback's thread.
     */
    private void markVideoAsCompleteRequest(String itemId) {
        MarkVideoAsCompleteRequest request = new MarkVideoAsCompleteRequest(getMarkVideoAsCompleteBody(itemId));
        request.execute(new Callback<MarkVideoAsCompleteResponse>() {
            @EverythingIsNonNull
            @Override
            public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {
                if (response.body() != null && response.code() == 200) {
                    Log.e("BRIDENO", "Successfully marked as complete - " + response.toString());

                    // Keeps the list current right away instead of waiting for the refetch below.
                    LVATabUtilities.currentMonthEvents = response.body().events;
                    ScheduleAndTrackHandler.getWatchedAndScheduledEvents();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.updateEventForCalendar();
                        }
                    }, 700);
                } else {
                    Log.e("BRIDENO", "Failed - " + response.errorBody());
                    // Reverts whichever mark-complete button is bound at this moment, which may
                    // belong to a different video than itemId.
                    ScheduleAndTrackHandler.getInstance().unCheckMarkAsCompleteButton();

                }
            }

            @EverythingIsNonNull
            @Override
            public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {
                Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());

                // Same revert for transport failures, so an optimistic check never stays in place
                // after a failed post.
                ScheduleAndTrackHandler.getInstance().unCheckMarkAsCompleteButton();
            }
        });
    }
}
