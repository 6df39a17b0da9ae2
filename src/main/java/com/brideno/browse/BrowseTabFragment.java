/*
 * Browse screen for one tab. newInstance stores the tab id under the key tabId, and
 * setupContentView runs the parent setup before setupView. It reports itself as not fixed-screen,
 * opts out of the fixed-screen navigator, and adds no custom animation of its own.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

public class BrowseTabFragment extends BrowseFragment {
    public static BrowseTabFragment newInstance(final String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        BrowseTabFragment detailsFragment = new BrowseTabFragment();
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    @Override
    protected void setupContentView(View view) {
        super.setupContentView(view);
        setupView();
    }

    @Override
    public boolean isFixScreenFragment() {
        return false;
    }

    @Override
    public boolean disableFixScreenNavigator() {
        return true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

}
