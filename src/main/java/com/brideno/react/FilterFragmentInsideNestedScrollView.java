/*
 * Puts the view built by FilterFragment inside a new NestedScrollView, except when no tabs are
 * loaded or there is no container, where the plain view is returned.
 */
package com.brideno.react;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.brideno.core.LVATabUtilities;

public class FilterFragmentInsideNestedScrollView extends FilterFragment{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // With no container there is no Context to build the scroll view from, so the unwrapped
        // view is returned.
        if (LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.size() == 0 || container == null) {
            return view;
        }

        if (view != null) {
            // A view can belong to only one parent, and addView throws if it already has one, so
            // any current parent is emptied first.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        NestedScrollView nestedScrollView = new NestedScrollView(container.getContext());
        nestedScrollView.addView(view);

        return  nestedScrollView;
    }
}
