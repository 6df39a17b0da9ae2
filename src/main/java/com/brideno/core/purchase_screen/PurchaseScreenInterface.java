package com.brideno.core.purchase_screen;

/**
 * Implemented by the purchase screens that host the purchase, login and sign-up child fragments.
 */
public interface PurchaseScreenInterface {
    void showLoginScreen();

    void showSignUpScreen();

    void returnToAppAfterPurchaseComplete();

    void reloadCurrentScreen();
}
