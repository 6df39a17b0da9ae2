package com.brideno.core.video_tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.Feature;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;

/**
 * Click, lock icon and error handling for the cells of a collection or video list.
 */
public interface CollectionOrVideoListener {

    void onErrorNullVideo();

    void setUpTabItem(TabItem tabItem, ViewGroup layout, View lockIcon);

    void setUpTabItem(TabItem tabItem, ViewGroup layout, RelativeLayout popupView, TextView titleTextView, View lockIcon);

    void onPivotShareCarouselItemClick(Feature feature, ViewGroup layout, Tab tab);
}
