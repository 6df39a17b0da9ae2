/*
 * Provides factory methods that pick the purchase screen class from the app id and attach an
 * argument bundle. The three factories differ only in the boolean flags they put in that bundle.
 */
package com.brideno.core.features;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;

public class PurchaseFragment extends BasePurchaseFragment{
    public PurchaseFragment() {
        super();
    }

    /**
     * Attaches an empty bundle. The app id check ignores case, so "brotherhoodshred" also gets
     * FunkRobertsPurchaseFragment.
     */
    public static BasePurchaseFragment newInstance() {
        Bundle args = new Bundle();

        BasePurchaseFragment fragment;
        if(!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new PurchaseFragment();
            fragment.setArguments(args);
        }
        else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Same class choice as newInstance, but with "boardCast" set to true in the arguments.
     */
    public static BasePurchaseFragment newInstanceNotBoardCast() {
        Bundle args = new Bundle();
        args.putBoolean("boardCast", true);

        BasePurchaseFragment fragment;
        if(!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new PurchaseFragment();
            fragment.setArguments(args);
        }
        else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Sets both "boardCast" and "welcome" to true. Otherwise it builds the same fragment as the
     * other factories.
     */
    public static BasePurchaseFragment newInstanceForWelcome() {
        Bundle args = new Bundle();
        args.putBoolean("boardCast", true);
        args.putBoolean("welcome", true);

        BasePurchaseFragment fragment;
        if(!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new PurchaseFragment();
            fragment.setArguments(args);
        }
        else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }
}
