/*
 * Adds videos marked as daily and uploaded today to the "today" tab's item map. The constructor
 * fixes a reference time of today's midnight and keeps the tab only if
 * checkDailyVideoContainsInAutoCollectionTag passes. setupTodayTabItem then parses each video's
 * upload string and compares it with that reference.
 */
package com.brideno.refactor.todayTab;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodayVideoHandler {
    /**
     * Today at 00:00:00 local time. Milliseconds are not reset, so they keep the creation-time
     * value.
     */
    private Calendar currentCalendar;
    private final String FORMAT_DAY_SOURCE_DATE_UPDATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Upload strings must match this pattern, for example "yyyy-MM-dd HH:mm:ss"; a date with no
     * time part fails to parse.
     */
    private final SimpleDateFormat simpleDataFolmat = new SimpleDateFormat(FORMAT_DAY_SOURCE_DATE_UPDATE, Locale.getDefault());
    private Tab tab;

    public TodayVideoHandler() {
        Tab tabTODAY = LVATabUtilities.vidAppTabs.get("today");
        Date currentDate = new Date();
        currentDate.setHours(0);
        currentDate.setMinutes(0);
        currentDate.setSeconds(0);
        currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        if (tabTODAY != null) {
            // Looks the tab up a second time by its own id. If the check fails, tab stays null and
            // setupTodayTabItem does nothing.
            Tab tab = LVATabUtilities.vidAppTabs.get(tabTODAY.getTabId());
            if (tab != null && tab.checkDailyVideoContainsInAutoCollectionTag()) {
                this.tab = tab;
            }
        }
    }

    /**
     * Needs a "daily" marker (case-insensitive) and an upload time after the reference. The item
     * is keyed by video id, so repeated calls for the same video keep a single entry.
     */
    public void setupTodayTabItem(String checkDailyVideo, String dateSublished, Video video) {
        if (tab != null && checkDailyVideo != null && dateSublished != null) {
            Calendar cal_sourceDate = getSourceDateUploaded(dateSublished);
            if (checkDailyVideo.toLowerCase().contains("daily") && cal_sourceDate != null && isSourceDateUploadedTodayOrAfterToday(cal_sourceDate)) {
                TabItem tabItem = new TabItem();
                tabItem.setChildId(video.getVideoId());
                tabItem.setType("video");
                tabItem.setTabId(tab.getTabId());
                tab.getTabItems().put(video.getVideoId(), tabItem);
                video.setSourceDateUploaded(cal_sourceDate);
            }
        }
    }

    private boolean isSourceDateUploadedTodayOrAfterToday(Calendar cal_sourceDate) {
        // An upload at 09:15 today gives a positive difference and is accepted, while 23:00
        // yesterday gives a negative one and is rejected.
        long difInMilliSec = cal_sourceDate.getTime().getTime() - currentCalendar.getTime().getTime();
        return difInMilliSec > 0;
    }

    private Calendar getSourceDateUploaded(String dateSublished) {
        try {
            Date date = simpleDataFolmat.parse(dateSublished);
            Calendar cal_sourceDate = Calendar.getInstance();
            cal_sourceDate.setTime(date);
            return cal_sourceDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
