/*
 * Builds the screen for tabs that do not fit along the bottom bar: a full-screen white list whose
 * rows come from LVATabBarOverflowTabAdapter. Tapping a row looks up the matching fragment in
 * TabLayoutNavigator.fragments. If the user is not logged in and that tab is locked, it shows the
 * login screen instead. Otherwise it pushes the fragment through TabLayoutNavigator.add under the
 * tag "OverflowTab". Configuration changes refresh the current fragment, and becoming visible
 * decides whether the login screen is shown.
 */
package com.brideno.refactor.navigator;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brideno.core.AboutTab;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabBarOverflowTabAdapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.CheckoutApp;

public class LVATabBarOverflowTab extends LVAFragment {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("BRIDENO","LVATabBarOverflowTab onCreateView");

        int width = LVATabUtilities.context.getResources().getDisplayMetrics().widthPixels;

        FrameLayout innerLayout = new FrameLayout(LVATabUtilities.context);

        // With no tabs, an empty frame is returned with no id, background or list.
        if(LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.size() == 0){
            return innerLayout;
        }

        innerLayout.setId(R.id.id_more_tab);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        innerLayout.setLayoutParams(params);
        innerLayout.setBackgroundColor(Color.WHITE);


        listView = new ListView(LVATabUtilities.context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(param);
        listView.setAdapter(new LVATabBarOverflowTabAdapter(getActivity()));

        // States are matched in the order they were added, so the pressed tint must come before
        // the wildcard; otherwise the wildcard would match first and hide it.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor("#111E1E1E")));

        states.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

        listView.setSelector(states);

        listView.setDivider(getResources().getDrawable(R.drawable.recyclerview_divider));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);


        // Density is truncated to an int before multiplying, so a density of 2.75 gives 2*20 = 40
        // px side padding and 20 px top and bottom padding.
        listView.setPadding((int)LVATabUtilities.getScreenDensity()*20,(int)LVATabUtilities.getScreenDensity()*10,(int)LVATabUtilities.getScreenDensity()*20,(int)LVATabUtilities.getScreenDensity()*10);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.e("BRIDENO","Clicked " + position + "!");

                // With 4 icons along the bottom, row 0 maps to fragments[4]. An out-of-range index
                // throws and is caught below, so the tap only prints a stack trace.
                try{
                    // Overflow items follow the tabs shown along the bottom
                    Fragment f = TabLayoutNavigator.fragments[LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()+position];

                    if(f != null && f instanceof LVAFragment){

                        String tabId = ((LVAFragment) f).getTabId();
                        // Returning here keeps a locked tab from being added while the user is
                        // signed out.
                        if(isShowLoginScreen(tabId)){
                            TabLayoutNavigator.showLoginScreen(true);
                            return;
                        }
                    }

                    // An AboutTab opened from here gets a bottom margin and setParent(false),
                    // while any other LVAFragment gets setParent(true).
                    if(f instanceof AboutTab){
                        ((AboutTab) f).setBottomMargin(true);
                        ((AboutTab) f).setParent(false);

                        TabLayoutNavigator.add(f,"OverflowTab");
                    }else{

                        if(f != null && f instanceof LVAFragment){
                            ((LVAFragment) f).setParent(true);
                        }

                        TabLayoutNavigator.add(f,"OverflowTab");
                    }


                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }
        });

        innerLayout.addView(listView);

        return innerLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("BRIDENO","LVATabBarOverflowTab Config Changed!");

        // Refreshes whichever fragment is current, not this overflow list.
        Fragment f = TabLayoutNavigator.getCurrentFragment();
        TabLayoutNavigator.refreshFragment(f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Make sure that we are currently visible

            Fragment f = TabLayoutNavigator.getCurrentFragment();

            // The login screen is shown when the current fragment asks for it, and is otherwise
            // hidden explicitly.
            if(f instanceof LVAFragment && ((LVAFragment) f).isShowLoginScreen()){
                TabLayoutNavigator.showLoginScreen(true);
                return;
            }

            TabLayoutNavigator.showLoginScreen(false);
        }
    }

    /**
     * Always false once logged in; when signed out, the result depends on whether the tab is
     * locked until sign-in.
     */
    public boolean isShowLoginScreen(String tabId){
        if(!CheckoutApp.loggedIn()){
            return isLockedUntilSignInTab(tabId);
        }
        return false;
    }

}
