/*
 * Puts the view built by AboutTab inside a NestedScrollView so that the tab's content can scroll,
 * and creates instances that carry the tab id as a fragment argument.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.brideno.core.AboutTab;
import com.brideno.core.LVATabUtilities;

public class AboutTabInsideNestedScrollView extends AboutTab {

    public static AboutTabInsideNestedScrollView newInstance(String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString("tabId", tabId);
        AboutTabInsideNestedScrollView fragment = new AboutTabInsideNestedScrollView();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Super is not called, so no inherited handling of the visibility hint runs for this fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Intentionally does nothing
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This first inflation is used only as a non-null check; if any check fails, it is
        // returned unwrapped.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null && LVATabUtilities.context != null && container != null) {
            NestedScrollView nestedScrollView = new NestedScrollView(container.getContext());
            rootView = nestedScrollView;
            // Stretches the child to the viewport height when the content is shorter than the
            // screen.
            nestedScrollView.setFillViewport(true);
            // A second inflation supplies the child because the first view is thrown away once the
            // wrapper replaces rootView.
            View childView = super.onCreateView(inflater, container, savedInstanceState);
            nestedScrollView.addView(childView);
        }
        return rootView;
    }
}
