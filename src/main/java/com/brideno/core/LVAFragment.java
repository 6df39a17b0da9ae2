/*
 * Base fragment for the app's tab screens. It reads the tab id from the arguments bundle, stores a
 * parent flag set from outside, and offers overridable hooks that answer false by default.
 * onCreate keeps the instance across configuration changes and tries to hide the keyboard.
 * Whenever the fragment becomes visible, setUserVisibleHint passes isShowLoginScreen to
 * TabLayoutNavigator.
 */
package com.brideno.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brideno.refactor.navigator.TabLayoutNavigator;

public class LVAFragment extends Fragment {


    /**
     * Bundle keys; within this class only TAB_ID is read, by getTabId.
     */
    public static final String VIDEO_ID = "videoId";
    public static final String TEAMPLATE_NAME = "template_name";
    public static final String IS_PARENT = "isParent";
    public static final String TAB_ID = "tabId";
    protected boolean isParent = false;


    public LVAFragment() {
        // Required empty public constructor
    }

    /**
     * Gives an empty string when no arguments bundle was set, but null when the bundle exists
     * without the TAB_ID key.
     */
    public String getTabId(){
        if(getArguments()!=null){
            return getArguments().getString(TAB_ID);
        }
        return "";
    }


    @Override
    public void onDestroyView() {
        Log.d("BRIDENO", "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("BRIDENO", "onDestroyView: ");
        super.onDestroy();
    }

    public boolean isCollectionTab() {
        return false;
    }
    public boolean isFixScreenFragment() {
        return false;
    }
    public boolean isReactFragment() {
        return false;
    }

    /**
     * Null or empty ids, and ids with no entry in LVATabUtilities.vidAppTabs, count as not locked.
     */
    protected boolean isLockedUntilSignInTab(String tabId) {
        if (TextUtils.isEmpty(tabId)) return false;

        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null )
            return tab.isLockedUntilSignInTab();

        return false;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance survives configuration changes, so onCreate is not run again for it
        // when the activity is recreated.
        setRetainInstance(true);
        Log.d("BRIDENO", "onCreate: " + getClass().getName());

        // Hiding the keyboard is best effort; a failure is printed and creation goes on.
        try {
            LVATabUtilities.hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void reloadReact() {

    }


    public void setParent(boolean parent) {
        isParent = parent;
    }

    public boolean isParent() {
        return isParent;
    }


    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible updates the navigator, so the tab just shown decides through
        // isShowLoginScreen whether the login screen appears; hiding leaves it as it is.
        if (isVisibleToUser) {
            TabLayoutNavigator.showLoginScreen(isShowLoginScreen());
        }
    }

    public boolean isShowLoginScreen() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }
}
