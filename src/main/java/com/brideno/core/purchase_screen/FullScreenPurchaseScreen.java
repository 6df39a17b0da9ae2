/*
 * Hosts a full-screen purchase flow. On view creation it inflates the layout, colours the close
 * and back icons, and puts the purchase child fragment into the child container, handing it the
 * shared static item, the four colour values and the buy-to-own and subscription flags copied from
 * this fragment's own arguments. When a child calls showLoginScreen or showSignUpScreen, a login
 * or sign-up fragment replaces the content under one fixed tag and is pushed on the child back
 * stack. The back arrow, onBackPressed and exit pop that entry again. Closing either animates the
 * root layout away before navigating back, or leaves through the navigator or the host activity.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brideno.config.LoginConfig;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Purchase Full Screen Fragment
 */
public class FullScreenPurchaseScreen extends ShowBlurBackgroundViewBehind implements PurchaseScreenInterface {
    /**
     * The first child shown. It is created once per instance, added by setUpView and hidden by
     * each login or sign-up transaction, so popping that transaction brings it back.
     */
    private FSPurchaseScreenChildFragment childFragment = new FSPurchaseScreenChildFragment();
    private ConstraintLayout parentConstraintLayout;
    private ConstraintLayout subConstraintLayout;
    private ImageView icClose;
    private ImageView ivArrBack;

    public static final String IS_BUY_TO_OWN_PURCHASE = "is_buy_to_own_purchase";
    public static final String IS_SUBSCRIPTION_PURCHASE = "is_subscription_purchase";
    /**
     * The colour values are read when the view is built and whenever a login or sign-up child is
     * created, so they must be assigned before then; backgroundHEX also fills subConstraintLayout.
     */
    public int buttonHEX;
    public int buttonFontHEX;
    public int backgroundHEX;
    public int textHEX;
    /**
     * Static, so every instance shares it; it is passed to the first child in setUpView and to
     * each login or sign-up child.
     */
    public static ItemToPurchase itemToPurchase;

    /**
     * onActivityResult logs the account name only for a result carrying this request code.
     */
    private final static int REQUEST_CODE_EMAIL = 1;

    /**
     * May be null; its fadeInView is called only when the close animation for the "PurchaseScreen"
     * tag starts.
     */
    private AnimationInterface listener;

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    public ItemToPurchase getItemToPurchase() {
        return itemToPurchase;
    }

    public static void setItemToPurchase(ItemToPurchase itemToPurchase) {
        FullScreenPurchaseScreen.itemToPurchase = itemToPurchase;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        Log.e("BRIDENO", "FullScreenPurchaseScreen onCreateView");

        return setUpPurchaseFragment(inflater, container);
    }

    /**
     * Gives the blur base class the inner layout; it stays null until setUpPurchaseFragment has
     * bound the views.
     */
    @Override
    protected View getMainView() {
        return subConstraintLayout;
    }

    @Override
    protected View getRootView() {
        return parentConstraintLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A null data intent makes getStringExtra throw inside the try, and the exception is printed
     * rather than passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - "  + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - "  + REQUEST_CODE_EMAIL);
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {
                Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            } catch (Exception ignored) {
                try {
                    ignored.printStackTrace();
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }
        }
    }

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the
     * returned view. It binds the four views before setUpView, which dereferences all of them.
     * When the terms feature is allowed, it then opens the terms screen through
     * FullScreenNavigator, passing this class name.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        Log.e("BRIDENO", "FullScreenPurchaseScreen setUpPurchaseScreen");
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_full_screen, container, false);
        parentConstraintLayout = view.findViewById(R.id.parent_constraint);
        icClose = view.findViewById(R.id.ic_close);
        ivArrBack = view.findViewById(R.id.iv_arrBack);
        subConstraintLayout = view.findViewById(R.id.subConstraint);
        setUpView();
        if (ConditionUsingFeature.allowUseTermsScreen()) {
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName()), "TermsScreen");
        }
        return  view;
    }

    private void setUpView() {
        subConstraintLayout.setBackgroundColor(backgroundHEX);

        icClose.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        ivArrBack.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
        // The arrow is made visible only by showLoginScreen or showSignUpScreen, so a tap hides it
        // again and pops the login or sign-up child only if one is attached.
        ivArrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                ivArrBack.setVisibility(View.GONE);
                if (isFragmentChildLoginOrSignUpAdded()) {
                    getChildFragmentManager().popBackStack();
                }
                LVATabUtilities.hideKeyboard();
            }
        });
        //Click on ic_close
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                closePurchaseFullScreen();
            }
        });

        childFragment.setListener(this);
        childFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        childFragment.setItemToPurchase(itemToPurchase);
        // Only the two purchase flags are copied, into a fresh bundle; a key missing from this
        // fragment's arguments reads as false. With no arguments the child gets none set here.
        if (getArguments() != null) {
            Bundle args = new Bundle();
            args.putBoolean(IS_BUY_TO_OWN_PURCHASE,
                    getArguments().getBoolean(IS_BUY_TO_OWN_PURCHASE));
            args.putBoolean(IS_SUBSCRIPTION_PURCHASE,
                    getArguments().getBoolean(IS_SUBSCRIPTION_PURCHASE));
            childFragment.setArguments(args);
        }
        // add fragment
        try {
            // commitAllowingStateLoss lets the commit proceed even after the host has saved its
            // state; any exception thrown here is swallowed.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_purchase_child_content, childFragment)
                    .commitAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }

    /**
     * The login and sign-up variants share this tag, so one check covers both; a fragment that is
     * found but not attached counts as absent.
     */
    private boolean isFragmentChildLoginOrSignUpAdded() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
        if (fragment == null) {
            return false;
        } else {
            return fragment.isAdded();
        }
    }

    /**
     * Shows the back arrow, then uses the password login fragment when passwords are required, or
     * else the generic child with setShowLogin(true). Either one replaces the container content
     * under the shared tag and joins the back stack. The four animation ids are enter, exit,
     * pop-enter and pop-exit, so a pop slides back the other way and reverses the hide of
     * childFragment.
     */
    @Override
    public void showLoginScreen() {
        ivArrBack.setVisibility(View.VISIBLE);
        if (LoginConfig.passwordRequiredForLogin()) {
            PurchaseScreen2LoginFragment fragment = new PurchaseScreen2LoginFragment();
            fragment.setListener(this);
            fragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
            fragment.setItemToPurchase(itemToPurchase);
            try {
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .hide(childFragment)
                        .replace(R.id.fl_purchase_child_content,fragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        } else {
            PurchaseScreenChildFragment fragment = new PurchaseScreenChildFragment();
            fragment.setListener(this);
            fragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
            fragment.setItemToPurchase(itemToPurchase);
            fragment.setShowLogin(true);
            try {
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .hide(childFragment)
                        .replace(R.id.fl_purchase_child_content, fragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Works like showLoginScreen, but decides by passwordRequiredForCreateAccount and turns on
     * setShowAccountCreation(true) on the fallback child.
     */
    @Override
    public void showSignUpScreen() {
        ivArrBack.setVisibility(View.VISIBLE);
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            PurchaseScreen2SignUpFragment fragment = new PurchaseScreen2SignUpFragment();
            fragment.setListener(this);
            fragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
            fragment.setItemToPurchase(itemToPurchase);
            try {
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .hide(childFragment)
                        .replace(R.id.fl_purchase_child_content,fragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        } else {
            PurchaseScreenChildFragment fragment = new PurchaseScreenChildFragment();
            fragment.setListener(this);
            fragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
            fragment.setItemToPurchase(itemToPurchase);
            fragment.setShowAccountCreation(true);
            try {
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right)
                        .hide(childFragment)
                        .replace(R.id.fl_purchase_child_content,fragment, "PurchaseScreenChildFragmentLoginOrSignUp")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Runs the shared post-purchase handling, hides the keyboard and then leaves through exit().
     */
    @Override
    public void returnToAppAfterPurchaseComplete() {
        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
        exit();
    }

    @Override
    public void reloadCurrentScreen() {
        FullScreenNavigator.refreshFragment(this);
    }

    /**
     * Always returns true, so the back press is consumed. An attached login or sign-up child is
     * popped, with the arrow hidden; otherwise the whole screen closes.
     */
    @Override
    public boolean onBackPressed() {
        //Back press
        if (isFragmentChildLoginOrSignUpAdded()) {
            ivArrBack.setVisibility(View.GONE);
            getChildFragmentManager().popBackStack();
        } else {
            closePurchaseFullScreen();
        }
        return true;
    }

    /**
     * If the navigator's current fragment is of this class, it goes back once, and once more when
     * a fragment tagged "PurchaseScreenWithoutFadeIn" is found afterwards. Otherwise it pops any
     * login or sign-up child and forwards a back press to the main activity.
     */
    public void exit() {
        if (FullScreenNavigator.isTypeCurrentFragmentInstanceof(this.getClass())) {
            FullScreenNavigator.back();
            Fragment fragment = FullScreenNavigator.findFragmentByTag("PurchaseScreenWithoutFadeIn");
            if (fragment != null) {
                FullScreenNavigator.back();
            }
        } else {
            if (isFragmentChildLoginOrSignUpAdded()) {
                getChildFragmentManager().popBackStack();
            }
            // make this fragment invisible
            LVATabUtilities.mainActivity.onBackPressed();
            LVATabUtilities.hideKeyboard();
        }
    }

    /**
     * This mean onBackPress
     */
    private void closePurchaseFullScreen() {
        // The choice depends on state. The "PurchaseScreen" tag fades the root out and slides it
        // down by half the second value of getScreenSize() over 400 ms; for example, a value of
        // 2000 gives a 1000 px shift. The listener's fade-in starts with that animation, and
        // navigation back waits for its end. With a login or sign-up child attached, a 100 ms fade
        // navigates back as it starts. Other tags go back at once. Before the view is built, the
        // activity's back press is used instead.
        LVATabUtilities.hideKeyboard();
        if (parentConstraintLayout != null) {
            if (getTag().equals("PurchaseScreen")) {
                parentConstraintLayout.animate()
                        .alpha(0f)
                        .translationY((float) (LVATabUtilities.getScreenSize()[1] * 0.5))
                        .setDuration(400)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                //Remove this fragment in back stack
                                FullScreenNavigator.back();
                                super.onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                                if (listener != null) {
                                    listener.fadeInView();
                                }
                                super.onAnimationStart(animator);
                            }
                        })
                        .start();
            } else if (isFragmentChildLoginOrSignUpAdded()) {
                parentConstraintLayout.animate()
                        .alpha(0f)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                                         @Override
                                         public void onAnimationStart(Animator animation) {
                                             //Remove this fragment in back stack
                                             FullScreenNavigator.back();
                                             super.onAnimationStart(animation);
                                         }
                                     })
                        .start();
            } else {
                //Remove this fragment in back stack
                FullScreenNavigator.back();
            }
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}
