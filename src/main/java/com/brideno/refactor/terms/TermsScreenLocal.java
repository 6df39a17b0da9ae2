/*
 * Terms screen variant on a local layout that skips web view setup entirely and only hides the
 * progress bar that the base class would show while a page loads.
 */
package com.brideno.refactor.terms;

import android.view.View;

import com.brideno.core.R;

public class TermsScreenLocal extends BaseTermsScreen {



    @Override
    protected void setupWebView(View view) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected int getCreateView() {
        return R.layout.fragment_terms_screen_local;
    }
}
