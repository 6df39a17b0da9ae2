/*
 * Sets up a purchase screen that keeps the base purchase layout but shows the localized
 * funk_roberts_purchase title and hides the description. PurchaseFragment's factories create this
 * class when the app id is BrotherhoodShred.
 */
package com.brideno.core.features;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class FunkRobertsPurchaseFragment extends BasePurchaseFragment{
    public FunkRobertsPurchaseFragment() {
        super();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.funk_roberts_purchase)));
        // INVISIBLE rather than GONE, so the description still takes up its space in the layout.
        tvDescription.setVisibility(View.INVISIBLE);
    }
}
