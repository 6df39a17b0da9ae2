/*
 * Shows the parent web tab's view inside a NestedScrollView with fillViewport enabled when the
 * global tab map holds any tabs and a container exists. Otherwise the parent's view is returned as
 * it is.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.webview.LVAWebTab;

public class WebViewInsideNestedScrollView extends LVAWebTab {
    public static WebViewInsideNestedScrollView newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        WebViewInsideNestedScrollView fragment =
                new WebViewInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The container's context builds the scroll view, so a null container means no wrapping,
        // as does an empty or null tab map.
        if (LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0  && container != null){
            NestedScrollView scrollView = new NestedScrollView(container.getContext());
            scrollView.setFillViewport(true);
            scrollView.addView(rootView);
            return scrollView;
        }
        return rootView;
    }
}
