/*
 * Shows a mandatory update prompt. It hides the dismiss link so the only action left is the update
 * button, and Back closes the hosting activity.
 */
package com.brideno.refactor.updateVersion;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.R;

public class RequireUpdateVersionFragment extends BaseUpdateVersionAppFragment {


    public static RequireUpdateVersionFragment newInstance(){
        Bundle args = new Bundle();
        RequireUpdateVersionFragment fragment = new RequireUpdateVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        txNoUpdate.setVisibility(View.GONE);
        txUpdate.setText(getResources().getString(R.string.required_update_app));
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when an activity is attached and has been finished; when detached, it
        // returns false.
        if (getActivity() != null){
            getActivity().finish();
            return true;
        }

        return false;
    }
}
