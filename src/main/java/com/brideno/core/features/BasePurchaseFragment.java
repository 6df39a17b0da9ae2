/*
 * Shows a full-screen paywall card that is themed light or dark from app properties and offers
 * whichever purchase options the app sells, plus login, close and, for the welcome flow, browse.
 * initView finds and styles the views and picks the visible buttons, and initData then fills in
 * the image and button labels. Login and purchase screens open from the start of a fade-out of the
 * card, and fadeInView brings the card back. Unless the BROADCAST argument is true, an
 * unlock-videos receiver lives from onCreateView to onDestroyView. When it fires while the user is
 * logged in, the fragment removes itself and navigates back.
 */
package com.brideno.core.features;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.AnimationInterface;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ListenerTermActions;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

@SuppressWarnings("ALL")
public class BasePurchaseFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener, AnimationInterface {
    /**
     * When true, browse is shown with a border and buy-to-own is hidden. Closing or browsing then
     * sends the unlock broadcast, and back finishes the activity while custom terms are not
     * accepted.
     */
    protected static final String WELCOME = "welcome";
    /**
     * When true, this instance never registers or unregisters the unlock receiver.
     */
    protected static final String BROADCAST = "boardCast";
    protected static final String TABITEM_ID = "tabitem_id";
    private View view;
    private ImageView ivClose;
    protected Button btnLogin;
    protected Button btnSignUpSubscription;
    private ImageView ivThumbnailPurchase;
    protected TextView tvTitle;
    protected TextView tvDescription;
    protected Button btnBrowse;
    protected Button btnBuyToOwn;
    private View mainLayout;
    private ConstraintLayout subConstraint;
    /**
     * Set by setupSubscriptionOrBuyToOwnButton and never reset. They choose the title and
     * description and are passed to the purchase screen's arguments.
     */
    private boolean isSetupSubscription = false;
    private boolean isSetupBuyToOwn = false;
    private View viewMask;

    private UnlockOrLockVideos notificationUnlockVideos;
    /**
     * Static, so it is shared by every instance: it is true from any onCreateView until the next
     * onDestroyView.
     */
    public static boolean isShow;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistration uses the same test as registration in onCreateView, so a receiver
        // registered there is released here. Missing arguments count as BROADCAST false.
        super.onDestroyView();
        isShow = false;
        if (getArguments() != null) {
            if (!getArguments().getBoolean(BROADCAST))
                unregisterUnlockOrLockVideos();
        } else
            unregisterUnlockOrLockVideos();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase_new, container, false);
        isShow = true;
        // initView must run first: initData writes into the image view and buttons that initView
        // looks up.
        initView();
        initData();
        if (getArguments() != null) {
            if (!getArguments().getBoolean(BROADCAST))
                registerUnlockOrLockVideos();
        } else
            registerUnlockOrLockVideos();
        return view;
    }

    private void initData() {
        // With no feature graphic URL, the drawable named image_launch is looked up by name.
        // getIdentifier returns 0 when it doesn't exist, and the image view is then left as
        // inflated.
        String url = LVATabUtilities.appProperties.get("AndroidFeatureGraphic");
        if (url == null) {
            int launchLogo = getResources().getIdentifier("image_launch", "drawable", getContext().getPackageName());
            if (launchLogo != 0) {
                Glide.with(LVATabUtilities.context).load(Integer.valueOf(launchLogo)).centerCrop()
                        .into(ivThumbnailPurchase);
            }
        } else {
            SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(ivThumbnailPurchase, url);
            Log.d("AndroidFeatureGraphic", "initData: " + url);
        }
        btnSignUpSubscription.setText(TextResourceProvider.getLabelSubscriptionButton());
        btnBuyToOwn.setText(TextResourceProvider.getLabelBuyToOwnButton());
        btnBrowse.setText(TextResourceProvider.getLabelBrowseButton());
        btnLogin.setText(TextResourceProvider.getLabelLoginButton());
    }

    private void initView() {
        mainLayout = (View) view.findViewById(R.id.main_constraint);
        viewMask = (View) view.findViewById(R.id.viewMask);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivThumbnailPurchase = (ImageView) view.findViewById(R.id.ivThumbnailPurchase);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        btnSignUpSubscription = (Button) view.findViewById(R.id.btnSignUpSubscription);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnBrowse = (Button) view.findViewById(R.id.btnBrowse);
        subConstraint = (ConstraintLayout) view.findViewById(R.id.subConstraint);
        btnBuyToOwn = (Button) view.findViewById(R.id.btnBuyToOwn);

        ivClose.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnBrowse.setOnClickListener(this);
        btnSignUpSubscription.setOnClickListener(this);
        btnBuyToOwn.setOnClickListener(this);
        // The close icon is drawn into a bitmap with a gray shadow before it is set on the image
        // view.
        Drawable ic_new_close_temp = getResources().getDrawable(R.drawable.ic_new_close);
        Bitmap closeWithShadow = Utilities.addShadow(ic_new_close_temp, Color.GRAY
                , 1, 1.0f, 3.0f);
        ivClose.setImageBitmap(closeWithShadow);
        // A missing ColorScheme counts as Light, and any value other than exactly "Dark" gets the
        // light styling.
        String currentTheme = LVATabUtilities.appProperties.get("ColorScheme") == null ? "Light" : LVATabUtilities.appProperties.get("ColorScheme");
        GradientDrawable gradientDrawable;
        if (currentTheme.equals("Dark")) {
            gradientDrawable = getBorderButton();
            subConstraint.setBackgroundColor(Color.parseColor("#000000"));
            btnBrowse.setTextColor(Color.WHITE);
            btnSignUpSubscription.setTextColor(Color.WHITE);
            btnBuyToOwn.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
            viewMask.setBackgroundColor(Color.parseColor("#000000"));
            tvDescription.setTextColor(Color.WHITE);
        } else {
            gradientDrawable = getBorderButton();
            btnBrowse.setTextColor(Color.BLACK);
            btnSignUpSubscription.setTextColor(Color.WHITE);
            btnBuyToOwn.setTextColor(Color.WHITE);
            subConstraint.setBackgroundColor(Color.WHITE);
            viewMask.setBackgroundColor(Color.WHITE);
            // Only the light theme sets the mask's alpha from getAlpha; the dark branch keeps the
            // layout's alpha.
            viewMask.setAlpha(getAlpha());
            tvTitle.setTextColor(Color.BLACK);
            tvDescription.setTextColor(Color.BLACK);
        }
        FontHandler.setupFont(tvTitle, 3);
        FontHandler.setupFont(tvDescription, 15);
        FontHandler.setupFont(btnSignUpSubscription, 5);
        FontHandler.setupFont(btnBrowse, 5);
        FontHandler.setupFont(btnLogin, 5);
        // Login starts as a filled highlight button. setupSubscriptionOrBuyToOwnButton turns it
        // into a bordered button if any purchase option is offered.
        btnLogin.setBackground(getGradientButtonBackground());
        btnLogin.setTextColor(Color.WHITE);
        // Both purchase buttons start hidden so that the next call reveals only the offered ones.
        btnBuyToOwn.setVisibility(View.GONE);
        btnSignUpSubscription.setVisibility(View.GONE);
        setupSubscriptionOrBuyToOwnButton(gradientDrawable);

        if (getArguments() != null) {
            // In the welcome flow buy-to-own is hidden again even when offered. isSetupBuyToOwn
            // stays true and still reaches the purchase screen.
            if (getArguments().getBoolean(WELCOME)) {
                btnBrowse.setBackground(gradientDrawable);
                btnBuyToOwn.setVisibility(View.GONE);
            } else {
                btnBrowse.setVisibility(View.GONE);
            }
        } else btnBrowse.setVisibility(View.GONE);

    }

    /**
     * Example: if both options are offered, both buttons are filled and visible, login becomes
     * bordered with the app text colour, and the texts are picked with (true, true). If neither is
     * offered, both stay hidden and login stays filled.
     */
    private void setupSubscriptionOrBuyToOwnButton(GradientDrawable gradientDrawable) {
        if (Utilities.appOffersSubscriptionPurchases()) {
            btnSignUpSubscription.setVisibility(View.VISIBLE);
            btnSignUpSubscription.setBackground(getGradientButtonBackground());
            btnLogin.setBackground(gradientDrawable);
            btnLogin.setTextColor(GetPropertiesApp.getColorText());
            isSetupSubscription = true;
        }
        if (Utilities.appOffersBuyToOwnPurchases()) {
            btnBuyToOwn.setVisibility(View.VISIBLE);
            btnBuyToOwn.setBackground(getGradientButtonBackground());
            btnLogin.setBackground(gradientDrawable);
            btnLogin.setTextColor(GetPropertiesApp.getColorText());
            isSetupBuyToOwn = true;
        }
        tvTitle.setText(TextResourceProvider.getTitleCustomPurchaseScreen1(isSetupBuyToOwn, isSetupSubscription));
        tvDescription.setText(TextResourceProvider.getDescriptionCustomPurchaseScreen1(isSetupBuyToOwn, isSetupSubscription));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected View getMainView() {
        return subConstraint;
    }

    @Override
    protected View getRootView() {
        return mainLayout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // Close goes through the activity's back handling when the terms screen is in use,
                // and otherwise pops the navigator. Either way, reloadData then sends the unlock
                // broadcast if WELCOME is set.
                if (ConditionUsingFeature.allowUseTermsScreen())
                    getActivity().onBackPressed();
                else FullScreenNavigator.back();
                reloadData();
                break;
            case R.id.btnBrowse:
                if (ConditionUsingFeature.allowUseTermsScreen())
                    FullScreenNavigator.open(TermsScreen.newInstanceCloseOne(new ListenerTermActions() {
                        @Override
                        public void onClickAccept(String urlApi) {
                            FullScreenNavigator.back();
                        }

                        @Override
                        public void onClickDecline(String urlApi) {

                        }
                    }, getClass().getName()), "TermsScreen");
                else FullScreenNavigator.back();
                reloadData();
                break;
            // Both purchase buttons lead to the same purchase screen; the setup flags tell it
            // which options to offer.
            case R.id.btnSignUpSubscription:
            case R.id.btnBuyToOwn:
                fadeOutView("Subscribe");
                break;
            case R.id.btnLogin:
                fadeOutView("Login");
                break;
        }
    }

    protected void goToPurchase() {
        // Without a connection only a dialog is shown, and its button handler does nothing.
        if (LVATabUtilities.isConnected()) {
            FullScreenPurchaseScreen fullPurchase = new FullScreenPurchaseScreen();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_buy_to_own_purchase", isSetupBuyToOwn);
            bundle.putBoolean("is_subscription_purchase", isSetupSubscription);
            fullPurchase.setArguments(bundle);
            Log.d("BRIDENO", "Adding purchase fragment");
            int highLightColor = GetPropertiesApp.getHighlightHEX();
            int backgroundHEX = GetPropertiesApp.getBackGroundColorItemCollection();
            int textColor = GetPropertiesApp.getColorText();
            // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
            int buttonFontHEX = -1;
            fullPurchase.buttonHEX = highLightColor;
            fullPurchase.buttonFontHEX = buttonFontHEX;
            fullPurchase.backgroundHEX = backgroundHEX;
            fullPurchase.textHEX = textColor;
            // This fragment is the purchase screen's AnimationInterface listener, so it can call
            // fadeInView or fadeOutView.
            fullPurchase.setListener(this);
            // itemToPurchase is static and is only filled when empty. A Video with id -1111 and a
            // subscription title is put into vidAppVideos first, so the selected item's id can be
            // found in that map.
            if (FullScreenPurchaseScreen.itemToPurchase == null) {
                Video video = new Video();
                video.setVideoId("-1111");
                video.setTitle("This video is part of a subscription");
                LVATabUtilities.vidAppVideos.put("-1111", video);
                FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
            }
            FullScreenNavigator.open(fullPurchase, "PurchaseScreen");
        } else {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection),
                    LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
        }
    }

    private void reloadData() {
        // Only the welcome flow sends UNLOCKVIDEOS. This is the same action the UnlockOrLockVideos
        // receivers listen for.
        if (getArguments() != null) {
            if (getArguments().getBoolean(WELCOME)) {
                Intent intent = new Intent();
                intent.setAction("com.brideno.core.UNLOCKVIDEOS");
                LVATabUtilities.context.sendBroadcast(intent);
            }
        }
    }

    protected void loginScreen() {
        // The login fragment is given this fragment as the screen to return to after a successful
        // login.
        FullScreenLoginFragment fullScreenLoginFragment = FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(this);
        FullScreenNavigator.open(fullScreenLoginFragment, "Login");
    }

    /**
     * Filled rectangle in the highlight colour with 4dp corners. If reading the highlight colour
     * throws NumberFormatException, the fill is red.
     */
    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(LVATabUtilities.dpToPx(4));
        try {
            shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
        } catch (NumberFormatException e) {
            shapeDrawable.setColor(Color.RED);
        }
        return shapeDrawable;
    }

    /**
     * Only the outline is set: a 1.5dp stroke in the primary item colour with 4dp corners.
     */
    public GradientDrawable getBorderButton() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(LVATabUtilities.dpToPx(4));
        shapeDrawable.setStroke(LVATabUtilities.dpToPx(1.5f), GetPropertiesApp.getPrimaryItemHEX());
        return shapeDrawable;
    }

    public void registerUnlockOrLockVideos() {
        // The receiver is created once and reused, so later calls register the same object again.
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new BasePurchaseFragment.UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        getContext().registerReceiver(notificationUnlockVideos, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null)
            getContext().unregisterReceiver(notificationUnlockVideos);
    }

    /**
     * An inner class, so it can reach the fragment that registered it. If no user is logged in, or
     * the fragment is no longer added, the broadcast is ignored.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CheckoutApp.loggedIn()) {
                if (BasePurchaseFragment.this.isAdded()) {
                    FullScreenNavigator.removeFragment(BasePurchaseFragment.this);
                    FullScreenNavigator.back();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed, and the activity finished, only when WELCOME is true and
        // custom terms are not accepted. Every other case returns false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean(WELCOME))
                if (!SharedPreferences.isCustomTermsAccepted()) {
                    getActivity().finish();
                    return true;
                }
            return false;
        } else return false;
    }

    @Override
    public void fadeInView() {
        // ViewPropertyAnimator keeps the last listener it was given. Clearing it stops
        // fadeOutView's navigation listener from firing again as this fade-in starts.
        subConstraint.animate().alpha(getAlpha()).setDuration(1300).setListener(null).start();
    }

    @Override
    public void fadeOutView(String key) {
        // Navigation starts at onAnimationStart, so the next screen opens while the card fades
        // over 450 ms. A key other than Login or Subscribe only fades the card.
        subConstraint.animate().alpha(0f).setDuration(450).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (key) {
                    case "Login":
                        loginScreen();
                        break;
                    case "Subscribe":
                        goToPurchase();
                        break;
                }
                super.onAnimationStart(animation);
            }
        }).start();
    }

}
