/*
 * Supplies the CalendarSchedule React component with its launch properties: app and customer
 * identity, dark mode, and an Item bundle describing whichever video or tab matches itemId.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;

public class CalendarScheduleFragment extends ReactFragment {
    /**
     * Key looked up first among videos, then among tabs; it must be set through setItemId before
     * the initial properties are built.
     */
    private String itemId;

    @Override
    public String getMainComponentName() {
        return "CalendarSchedule";
    }

    @Override
    protected boolean isDependentComponent() {
        return true;
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarScheduleFragment");
        Bundle itemPropertiesSchedule = new Bundle();
        itemPropertiesSchedule.putString("ReactView", getMainComponentName());
        itemPropertiesSchedule.putString("AppId", LVATabUtilities.appId);
        itemPropertiesSchedule.putString("CustomerId", Utilities.getExternalCustomerID());
        itemPropertiesSchedule.putBoolean("DarkMode", GetPropertiesApp.isDark);

        // If itemId matches neither a video nor a tab, this stays empty and is still passed under
        // Item.
        Bundle propertyItem = new Bundle();
        // Videos win over tabs when both maps hold the same key.
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        if (video != null) {
            // For a video, ItemId and VideoId both hold itemId; the tab branch below sets no
            // VideoId and takes ItemId from the tab itself.
            propertyItem.putString("ItemId", itemId);
            propertyItem.putString("VideoId", itemId);
            propertyItem.putString("Title", video.getTitle());
            propertyItem.putString("DataSource", video.getDataSource());
            propertyItem.putString("ItemType", video.getType());
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(itemId);
            if (tab != null) {
                propertyItem.putString("ItemId", tab.getTabId());
                propertyItem.putString("Title", tab.getName());
                propertyItem.putString("DataSource", tab.getDataSource());
                propertyItem.putString("ItemType", tab.getType());
            }
        }

        itemPropertiesSchedule.putBundle("Item", propertyItem);

        return itemPropertiesSchedule;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
