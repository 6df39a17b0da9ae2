/*
 * Hosts the "WorkoutScreen" React component. It copies the tab id from its arguments key "tabId"
 * into the standard properties as "TabId".
 */
package com.brideno.react;

import android.os.Bundle;

public class WorkoutFragment extends ReactFragment {

    private String id;

    public static WorkoutFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("tabId", id);
        WorkoutFragment fragment = new WorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {

        // Without arguments, id keeps its previous value, which is null before the first read.
        if (getArguments() != null)
            id = getArguments().getString("tabId", "");
        Bundle bundle = getStandardProperties();

        bundle.putString("TabId", id);
        return bundle;
    }

    @Override
    public String getMainComponentName() {
        return "WorkoutScreen";
    }
}
