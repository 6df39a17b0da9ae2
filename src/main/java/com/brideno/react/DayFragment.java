/*
 * Builds the launch properties of the Day React component: the standard set plus the date and
 * events strings set by the caller, the ShowJournal app property, and, when a custom events URL is
 * configured, a nested appProperties bundle of custom calendar texts.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;

public class DayFragment extends ReactFragment {

    /**
     * Both date and events are passed on unchanged; each is null if its setter was never called
     * before the properties are built.
     */
    private String date;
    private String events;

    @Override
    public String getMainComponentName() {
        return "Day";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties DayFragment");
        Bundle bundleView = ReactFragment.getStandardProperties();

        bundleView.putString("events", getEvents());
        bundleView.putString("date", getDate());
        // Sent under the key isShowJournal as the raw app property string, not converted to a
        // boolean.
        bundleView.putString("isShowJournal", LVATabUtilities.getAppProperty("ShowJournal"));


        String customEventsURL = LVATabUtilities.getAppProperty("CustomEventsURL");
        // TextUtils.isEmpty treats null and an empty string alike, so appProperties is left out
        // entirely unless the URL property has content; the text properties below are copied as
        // they are, whether set or not.
        if(!TextUtils.isEmpty(customEventsURL)){
            Bundle props = new Bundle();
            props.putString("CustomEventsURL", customEventsURL);
            props.putString("CustomCalendarVideoWatchedText",
                    LVATabUtilities.getAppProperty("CustomCalendarVideoWatchedText"));
            props.putString("CustomCalendarVideoScheduledText",
                    LVATabUtilities.getAppProperty("CustomCalendarVideoScheduledText"));
            props.putString("CustomCalendarVideoMissedText",
                    LVATabUtilities.getAppProperty("CustomCalendarVideoMissedText"));
            props.putString("CustomCalendarJournalText",
                    LVATabUtilities.getAppProperty("CustomCalendarJournalText"));
            props.putString("CustomCalendarDeleteWatchedVideoText",
                    LVATabUtilities.getAppProperty("CustomCalendarDeleteWatchedVideoText"));
            props.putString("CustomCalendarNothingScheduledTitleText",
                    LVATabUtilities.getAppProperty("CustomCalendarNothingScheduledTitleText"));
            props.putString("CustomCalendarNothingScheduledSubtitleText",
                    LVATabUtilities.getAppProperty("CustomCalendarNothingScheduledSubtitleText"));
            bundleView.putBundle("appProperties", props);
        }
        return bundleView;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
