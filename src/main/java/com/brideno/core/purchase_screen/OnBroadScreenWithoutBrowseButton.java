/*
 * A purchase fragment that keeps BasePurchaseFragment's behaviour but hides the browse button each
 * time it starts. One factory stores the screen to return to under "tabitem_id"; the other sets
 * the "welcome" flag for the profile entry.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.features.BasePurchaseFragment;

public class OnBroadScreenWithoutBrowseButton extends BasePurchaseFragment {

    @Override
    public void onStart() {
        super.onStart();
        btnBrowse.setVisibility(View.GONE);
    }

    public static OnBroadScreenWithoutBrowseButton newInstance(String screenToReturnTo) {
        Bundle args = new Bundle();
        args.putString("tabitem_id", screenToReturnTo);

        OnBroadScreenWithoutBrowseButton fragment = new OnBroadScreenWithoutBrowseButton();
        fragment.setArguments(args);
        return fragment;
    }

    public static OnBroadScreenWithoutBrowseButton newInstanceForProfile() {
        Bundle args = new Bundle();
        args.putBoolean("welcome", true);

        OnBroadScreenWithoutBrowseButton fragment = new OnBroadScreenWithoutBrowseButton();
        fragment.setArguments(args);
        return fragment;
    }
}
