/*
 * Shows an optional update prompt. It keeps the dismiss link visible, so the user can go back
 * through FullScreenNavigator, and gives the update button the suggested-update text.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.R;

public class SuggestUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static SuggestUpdateVersionFragment newInstance(){
        Bundle args = new Bundle();
        SuggestUpdateVersionFragment fragment = new SuggestUpdateVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        txNoUpdate.setVisibility(View.VISIBLE);
        txUpdate.setText(getResources().getString(R.string.suggested_update_app));
    }
}
