/*
 * Hosts the React Native "CalendarView" component and feeds it props built from a
 * schedule-visibility flag and shared app state. Every push rebuilds the bundle through
 * getInitialProperties, so a change made with setScheduledViewVisible only shows after a refresh
 * or update call. While the fragment is visible, the main window resizes for the soft keyboard.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;

public class CalendarFragment extends ReactFragment {
    /**
     * Read into the props on each getInitialProperties call; changing it alone does not re-render
     * the component.
     */
    private boolean scheduledViewVisible = false;

    public static CalendarFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarFragment");
        Bundle calendarProps = new Bundle();
        calendarProps.putBoolean("scheduledViewVisible", scheduledViewVisible);
        calendarProps.putString("ReactView", getMainComponentName());
        calendarProps.putString("AppId", LVATabUtilities.appId);
        calendarProps.putString("CustomerId", Utilities.getExternalCustomerID());
        calendarProps.putBoolean("DarkMode", GetPropertiesApp.isDark);
        return calendarProps;
    }

    /**
     * Sends updateEvents as true and then as false in two separate prop updates, so the component
     * sees the flag raised once and the stored props end with it cleared, and a later refresh does
     * not ask for events again.
     */
    public void updateEventForCalendar(){
        Bundle calendarProps = getInitialProperties();
        calendarProps.putBoolean("updateEvents", true);
        if (reactRootView != null) {
            reactRootView.setAppProperties(calendarProps);
        }

        calendarProps = getInitialProperties();
        calendarProps.putBoolean("updateEvents", false);
        if (reactRootView != null) {
            reactRootView.setAppProperties(calendarProps);
        }
    }

    public void setScheduledViewVisible(boolean visible){
        scheduledViewVisible = visible;
    }

    public boolean isScheduledViewVisible(){
        return scheduledViewVisible;
    }

    /**
     * Re-sends the current props without any updateEvents key.
     */
    public void refreshCalender(){
        Bundle calendarProps = getInitialProperties();

        if (reactRootView!=null){
            reactRootView.setAppProperties(calendarProps);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(LVATabUtilities.mainActivity!=null && LVATabUtilities.mainActivity.getWindow()!=null){
            if (isVisibleToUser) {
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            } else {
                // Clears only the resize bits and keeps the rest of the current mode, so a mode of
                // ADJUST_RESIZE plus a keyboard-state flag keeps just the state flag.
                LVATabUtilities.mainActivity.getWindow().setSoftInputMode(LVATabUtilities.mainActivity.getWindow().getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }
}
