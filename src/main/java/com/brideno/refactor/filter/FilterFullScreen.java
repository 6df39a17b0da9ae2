package com.brideno.refactor.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.FilterFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The React filter screen of a tab, opened full screen from the toolbar's filter button.
 */
public class FilterFullScreen extends LVAFragment {

    public static FilterFullScreen newFilterFullScreen(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        FilterFullScreen fragment = new FilterFullScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_notification_fullscreen, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.findViewById(R.id.constraint_toolbar).setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        TextView title = view.findViewById(R.id.title_text);
        title.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(title, 4);
        title.setText(LVATabUtilities.getLocalizedString(getString(R.string.filter)));

        ImageView iconBack = view.findViewById(R.id.icon_back);
        iconBack.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });

        if (savedInstanceState == null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            String filterTemplate = tab != null ? tab.getProperties().get("FilterViewTemplate") : null;
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frame_layout_react, FilterFragment.newInstance(filterTemplate, getTabId()))
                    .commit();
        }
        return view;
    }
}
