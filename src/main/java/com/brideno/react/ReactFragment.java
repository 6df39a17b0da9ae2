/*
 * Base fragment that hosts one React Native component inside a gesture-handler root view and feeds
 * it property bundles. When its view is created, it mounts the component only if the tab list in
 * LVATabUtilities is non-empty, and it borrows the ReactInstanceManager from MainActivity instead
 * of building one. Subclasses name the component and build its initial properties, often from
 * getStandardProperties. While attached, the fragment listens for the UNLOCKVIDEOS broadcast and
 * resends its properties so the component re-renders. The component is unmounted in onDestroyView.
 */
package com.brideno.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Map;

public abstract class ReactFragment extends LVAFragment {

    /**
     * Set by setupReactView; it stays null until a React view has been mounted.
     */
    private ReactInstanceManager reactInstanceManager;

    protected RNGestureHandlerEnabledRootView reactRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.layout_react_fragment, container, false);

        // With a null or empty tab list, the layout is returned without a mounted component, so
        // reactRootView stays null unless it was set earlier. The reload and update methods then
        // do nothing.
        if (LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0) {
            setupReactView(view);
        }

        return view;
    }

    protected void setupReactView(@NonNull View view) {
        reactInstanceManager = createReactInstanceManager();
        reactRootView = (RNGestureHandlerEnabledRootView) view.findViewById(R.id.react_root_view);
        // Drops any views left from a previous mount before the component is started on this root
        // view.
        reactRootView.removeAllViews();

        reactRootView.setId(View.NO_ID);

        // Starts the component named by getMainComponentName on the shared manager, using the
        // subclass's initial bundle.
        reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), getInitialProperties());

    }

    protected boolean isDependentComponent() {
        return false;
    }

    public abstract String getMainComponentName();

    public abstract Bundle getInitialProperties();

    protected ReactInstanceManager createReactInstanceManager() {
        // The fragment must be hosted by MainActivity, and that activity must already hold a
        // manager. Otherwise this throws, so setupReactView fails under any other host.
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager mReactInstanceManager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            if (mReactInstanceManager == null) {
                throw new NullPointerException("mReactInstanceManager has not been created");
            }
            return mReactInstanceManager;
        } else throw new IllegalArgumentException("All of ReactFragment is just only created from MainActivity");
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void reloadReact() {
        if (reactRootView == null) return;
        // Toggle the flag so the JS side sees the change and reloads
        Bundle props = getInitialProperties();
        // Two updates are sent in a row. The first carries reloadReact true; the second is a fresh
        // bundle with false. The flag ends at false, so the next reload again shows the change
        // from false to true.
        props.putBoolean("reloadReact", true);
        reactRootView.setAppProperties(props);
        props = getInitialProperties();
        props.putBoolean("reloadReact", false);
        reactRootView.setAppProperties(props);
    }

    public void updateUser() {
        // Pushes a fresh property bundle to the mounted component; it does nothing before a view
        // is set up.
        if (reactRootView != null)
            reactRootView.setAppProperties(getInitialProperties());
    }

    /**
     * Each call builds a new bundle. "Design" holds colour strings, several of which fall back to
     * fixed hex defaults. "appProperties" copies every entry of LVATabUtilities.appProperties.
     * AppId, CustomerId and ViewType "CalendarView" are added beside them.
     */
    public static Bundle getStandardProperties() {

        Bundle design = new Bundle();
        design.putString("ColorScheme", LVATabUtilities.getAppProperty("ColorScheme"));
        design.putString("ScheduledHEX", LVATabUtilities.getAppProperty("ScheduledHEX","#c0768f"));
        design.putString("JournalHEX", LVATabUtilities.getAppProperty("JournalHEX","#33B5E5"));
        design.putString("WatchedHEX", LVATabUtilities.getAppProperty("WatchedHEX","#2BBBAD"));
        // Only HighlightHEX gets a "#" prefix here, so a stored value of "FF0000" becomes
        // "#FF0000".
        design.putString("HighlightHEX", "#" + LVATabUtilities.getAppProperty("HighlightHEX"));
        design.putString("MissedHEX", LVATabUtilities.getAppProperty("MissedHEX","#E75561"));
        design.putString("ContainerHEX", "#BBBBBB");

        Bundle appProperties = new Bundle();
        for(Map.Entry<String, String> key : LVATabUtilities.appProperties.entrySet()){
            appProperties.putString(key.getKey(), key.getValue());
        }

        Bundle b = new Bundle();
        b.putBundle("Design", design);
        b.putString("AppId", LVATabUtilities.getAppId());
        b.putString("CustomerId", Utilities.getExternalCustomerID());
        b.putString("ViewType", "CalendarView");
        b.putBundle("appProperties", appProperties);
        return b;
    }

    @Override
    public void onDestroyView() {
        if (reactRootView != null) {
            // The component is unmounted from the manager before super.onDestroyView runs.
            reactRootView.unmountReactApplication();
            reactRootView.removeAllViews();
        }
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    protected void onUnlockOrLockVideos() {
        updateUser();
    }

    public void registerUnlockOrLockVideos() {

        // The receiver object is created once and reused; registration is skipped when the
        // fragment has no context.
        if (notificationUnlockVideos == null)
            notificationUnlockVideos = new UnlockOrLockVideos();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null)
            getContext().registerReceiver(notificationUnlockVideos, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            try {
                // Any exception from unregistering, for example when the receiver was never
                // registered, is swallowed.
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {
            }

        }
    }

    private UnlockOrLockVideos notificationUnlockVideos;

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls onUnlockOrLockVideos, which by default resends the initial properties through
            // updateUser.
            onUnlockOrLockVideos();
        }
    }
}
