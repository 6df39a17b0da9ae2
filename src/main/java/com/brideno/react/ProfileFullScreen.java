/*
 * Shows the profile as a full screen with its own toolbar: it inflates a dedicated layout instead
 * of ProfileScreen's view, styles the toolbar from the nav bar colours and custom font, and lets
 * the expand icon close the screen through the activity's back handling.
 */
package com.brideno.react;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

public class ProfileFullScreen extends ProfileScreen{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen_profile, container, false);

        // With no tabs loaded the layout is returned bare, with neither toolbar styling nor React
        // view.
        if (LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.size() == 0) {
            return view;
        }

        setupToolbar(view);
        setupReactView(view);

        return view;
    }

    private void setupToolbar(View view){
        View toolBar = view.findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        TextView titleText = view.findViewById(R.id.title_text);
        titleText.setTextColor(GetPropertiesApp.getNavBarHighlight());
        titleText.setTypeface(LVATabUtilities.getCustomFont1(),Typeface.BOLD);
        // The profile resource string is passed through getLocalizedString before display.
        titleText.setText(LVATabUtilities.getLocalizedString(getString(R.string.profile)));

        ImageView expandImage =  view.findViewById(R.id.im_expand);
        expandImage.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, so a late click does nothing.
                if(getActivity()!=null) getActivity().onBackPressed();
            }
        });
    }
}
