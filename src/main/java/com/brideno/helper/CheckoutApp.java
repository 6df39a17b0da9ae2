package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.Utilities;

public class CheckoutApp {

    /** A customer is signed in once the sign-in saved the customer id (sign-out clears it). */
    public static boolean loggedIn() {
        return !TextUtils.isEmpty(Utilities.getExternalCustomerID());
    }
}
