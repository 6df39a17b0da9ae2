/*
 * Shows a purchase overlay: a dimmed full-screen layer holding a rounded card with a header image,
 * a circular close button and a child fragment that carries the purchase, login or sign-up
 * content. The host sets the colour ints, the item and the login/account-creation flags before the
 * view is created, and setUpPurchaseFragment copies them into the first child fragment.
 * showLoginScreen and showSignUpScreen later swap in a tagged child that is pushed on the child
 * back stack. The close button, the back key and exit each pop that tagged child when it is added,
 * then leave through the activity or FullScreenNavigator.
 */
package com.brideno.core.purchase_screen;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.makeramen.roundedimageview.RoundedImageView;

public class PurchaseScreen extends LVAFragment implements PurchaseScreenInterface {

    /**
     * Read only in setUpPurchaseFragment and both start false in the constructor, so the setters
     * must be called before the view is built to have any effect.
     */
    private Boolean showLoginScreen;
    private Boolean showAccountCreationScreen; // loads the account creation screen directly

    /**
     * ARGB colour ints used directly as paint and drawable colours and passed to every child
     * fragment built here; if they are never set they stay 0, which is fully transparent.
     */
    public int buttonHEX;
    public int buttonFontHEX;
    public int backgroundHEX;
    public int textHEX;

    /**
     * Static, so these values outlive any single PurchaseScreen instance.
     */
    public static String emailBeforeRefresh="";
    public static String passwordBeforeRefresh="";
    public static String nameBeforeRefresh="";



    public PurchaseScreen(){
        this.showLoginScreen = false;
        this.showAccountCreationScreen = false;
    }

    public void setShowLoginScreen(Boolean showLoginScreen) {
        this.showLoginScreen = showLoginScreen;
    }

    public void setShowAccountCreationScreen(Boolean showAccountCreationScreen) {
        this.showAccountCreationScreen = showAccountCreationScreen;
    }

    /**
     * Handed unchanged, possibly null, to each child fragment created in this class.
     */
    public ItemToPurchase itemToPurchase;

    public ItemToPurchase getItemToPurchase() {
        return itemToPurchase;
    }

    public void setItemToPurchase(ItemToPurchase itemToPurchase) {
        this.itemToPurchase = itemToPurchase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("PurchaseScreen", "PurchaseScreen onCreateView");

        // A missing ColorScheme counts as "Light"; any other value selects the dark shade. The
        // view returned comes entirely from setUpPurchaseFragment.
        String colorScheme = (LVATabUtilities.appProperties.get("ColorScheme") != null) ? LVATabUtilities.appProperties.get("ColorScheme") : "Light";
        String colorHex = "#F5F5F5"; // Off-White ; Background for Light Mode
        if (colorScheme != null) {
            if (!colorScheme.equals("Light")) {
                colorHex = "#222222"; // Background for Dark Mode
            }
        }
        Color.parseColor(colorHex);

        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
            super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the sizing in setUpPurchaseFragment is computed once, when the view is
        // created.
        Log.e("BRIDENO", "LVATabUtilities.getDeviceSizeCategory(LVATabUtilities.mainActivity) - " + LVATabUtilities.getDeviceSizeCategory());
    }

    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {

        int[] deviceSize = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int deviceWidth_dp = deviceSize[0];
        int deviceHeight_dp = deviceSize[1];
        // Index 0 is width and index 1 is height; taking max and min lets the orientation branches
        // below test a side without caring which one it is.
        int biggerSize = Math.max(deviceHeight_dp, deviceWidth_dp);
        int smallerSize = Math.min(deviceHeight_dp, deviceWidth_dp);

        // Set up general params
        int topCornerFillSize = (int)(7 * (LVATabUtilities.getScreenDensity()));
        // dp values become px by multiplying by density and truncating, e.g. at density 2.75 the 7
        // dp radius is 19 px, the 40 dp button is 110 px and the 8 dp margin is 22 px.
        int buttonSize = (int)(40 * (LVATabUtilities.getScreenDensity()));
        int buttonMargin = (int)(8 * (LVATabUtilities.getScreenDensity()));
        int marginSize = LVATabUtilities.dpToPx(15.0F);

        ViewGroup savedView = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_screen, container, false);

        RelativeLayout fullRL = savedView.findViewById(R.id.fullScreenRL);
        RelativeLayout parentRL = savedView.findViewById(R.id.rlParent);

        RelativeLayout relativeLayoutWithBottomPadding = savedView.findViewById(R.id.relativeLayoutWithBottomPadding);
        LinearLayout mainRL = savedView.findViewById(R.id.mainRL);

        // Top padding of half the close-button size; bottom padding equals the tab bar height, so
        // the card does not sit under the tab bar.
        relativeLayoutWithBottomPadding.setPadding(0, buttonSize/2, 0, LVATabUtilities.getTabBarHeight());

        // Black at alpha 0xCC, about 80% opaque, dims whatever lies behind the overlay.
        fullRL.setBackgroundColor(Color.parseColor("#CC000000"));

        RoundedImageView imageView = savedView.findViewById(R.id.thumbnail);
        // The feature graphic URL is used when present, otherwise the drawable named image_launch
        // from the app package; a NullPointerException anywhere here is logged and setup carries
        // on without a thumbnail.
        try {
            String androidFeatureGraphicImage = null;
            androidFeatureGraphicImage = GetPropertiesApp.getAndroidFeatureGraphicImage();
            if (androidFeatureGraphicImage != null) {
                showImageItem(androidFeatureGraphicImage, 0, imageView);
            } else {
                showImageItem(null, LVATabUtilities.mainActivity.getResources().getIdentifier("image_launch", "drawable", LVATabUtilities.context.getPackageName()), imageView);
            }
            // Radii are given top-left, top-right, bottom-right, bottom-left, so only the top
            // corners get the card's radius.
            imageView.setCornerRadius(topCornerFillSize, topCornerFillSize, 0, 0); // So that the image corners are also rounded
        } catch (NullPointerException e){
            Log.e("BRIDENO", "No thumbnail for this purchase fragment.");
            e.printStackTrace();
        }

        // Create rounded rectangle to position behind child and make it look like the purchase fragment is in that area.
        PaintDrawable shapeDrawable = new PaintDrawable(backgroundHEX);
        shapeDrawable.setCornerRadius(topCornerFillSize); // Unlike ShapeDrawable, doesn't seem to accept gradients as backgrounds instead of solid colors.
        mainRL.setBackground(shapeDrawable);

        // The first child is added with no tag and no back-stack entry, so
        // isFragmentChildLoginOrSignUpAdded never finds it and popBackStack never removes it.
        PurchaseScreenChildFragment purchaseScreenChildFragment = new PurchaseScreenChildFragment();
        purchaseScreenChildFragment.setListener(this);
        purchaseScreenChildFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreenChildFragment.setItemToPurchase(itemToPurchase);
        purchaseScreenChildFragment.setShowLogin(showLoginScreen);
        purchaseScreenChildFragment.setShowAccountCreation(showAccountCreationScreen);
        try {
            // Any exception from the transaction, such as committing after state was saved, is
            // dropped and the card is left without content.
            getChildFragmentManager().beginTransaction().add(R.id.fl_purchase_child_content,purchaseScreenChildFragment).commit();
        } catch (Exception ignored) {}

        // On large screens use a fixed width, otherwise keep a margin around the content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The dp side is multiplied by density, so the test is in pixels. Example: 411 dp ×
            // 2.625 = 1079 > 500, so the card width is fixed at 400 dp (1050 px); 320 dp × 1.0 =
            // 320 takes the margin branch with 15 dp on every side.
            if (smallerSize * LVATabUtilities.getScreenDensity() > 500) {
                Log.e("BRIDENO", "Greater than 300dp!");
                ViewGroup.LayoutParams lpView = parentRL.getLayoutParams();
                lpView.width = (int)(400 * LVATabUtilities.getScreenDensity());
            }
            else {
                Log.e("BRIDENO", "Smaller than 300dp!");
                // This cast requires parentRL to sit inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentRL.getLayoutParams();
                layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
            }
        }
        else {
            // Hide the thumbnail in landscape
            imageView.setVisibility(View.GONE);
            // In landscape the larger side is tested instead, so most phones fall into the fixed
            // 400 dp width.
            if (biggerSize * LVATabUtilities.getScreenDensity() > 500) {
                Log.e("BRIDENO", "Greater than 300dp!");
                ViewGroup.LayoutParams lpView = parentRL.getLayoutParams();
                lpView.width = (int)(400 * LVATabUtilities.getScreenDensity());
            }
            else {
                Log.e("BRIDENO", "Smaller than 300dp!");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentRL.getLayoutParams();
                layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
            }
        }

        mainRL.setPadding(0,0,0,(int)(20 * LVATabUtilities.getScreenDensity())); // Add padding to bottom as an end value
        fullRL.setPadding(buttonMargin, buttonMargin,buttonMargin,buttonMargin); // So when it is full screen, it can "push" children away from the edges so the screen is not full width

        ImageButton closeButtonView = savedView.findViewById(R.id.closeButton);

        // The cast requires the close button's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButtonView.getLayoutParams();
        lp.width = buttonSize;
        lp.height = buttonSize;
        // Right margin of one button width
        lp.setMargins(0,0, buttonSize, 0);

        closeButtonView.requestFocus();

        // An oval filled with buttonHEX gives the button a circular background; only the intrinsic
        // width is set, and the drawn size comes from the layout params above.
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());

        shape.setIntrinsicWidth(buttonSize);

        int col = buttonHEX;
        shape.getPaint().setColor(col);
        closeButtonView.setBackground(shape);

        // Set the color of the image within the button to white
        closeButtonView.setColorFilter(Color.WHITE);
        closeButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is inset by a third of the button on every side, e.g. a 110 px button gets 36
        // px padding, leaving 38 px for the icon.
        int imagePadding = (buttonSize / 3);
        closeButtonView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        Glide.with(LVATabUtilities.context).load(R.drawable.delete_filled).into(closeButtonView);

        closeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("BRIDENO", "Closing purchase fragment!");
                // The tagged login/sign-up child is popped first, then the activity's back
                // handling runs and the keyboard is hidden.
                if (isFragmentChildLoginOrSignUpAdded()) {
                    getChildFragmentManager().popBackStack();
                }
                LVATabUtilities.mainActivity.onBackPressed();
                LVATabUtilities.hideKeyboard();
            }
        });

        if (ConditionUsingFeature.allowUseTermsScreen()){
            // When the feature condition allows it, a terms screen is opened through
            // FullScreenNavigator while this view is still being built, with this class name
            // passed to it.
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(),this.getClass().getName()), "TermsScreen");
        }

        return savedView;
    }

    /**
     * Glide needs the view width for its override size, and that width is 0 before layout, so the
     * load waits for the first pre-draw and then retries itself. A non-null URL wins over the
     * resource id, and id 0 is passed when a URL is given. The resource path also switches the
     * view to CENTER_CROP.
     */
    public void showImageItem(String imageUrl, int nameRawImage, RoundedImageView imageView) {
        // imageView.getWidth() is 0 at the beginning.
        if ( imageView.getWidth() == 0){
            imageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener before the retry keeps it from running on
                            // every frame; if the width is still 0, the retry registers a fresh
                            // listener.
                            imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            showImageItem(imageUrl, nameRawImage, imageView);
                            // Returning true lets the pending draw go ahead.
                            return true;
                        }
                    });
        }
        else {
            if (imageUrl != null){
                Glide.with(LVATabUtilities.context).
                        load(imageUrl).
                        fitCenter().
                        override(imageView.getWidth(), Target.SIZE_ORIGINAL).
                        into(new DrawableImageViewTarget(imageView));
            }else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(LVATabUtilities.context).
                        load(nameRawImage).
                        fitCenter().
                        override(imageView.getWidth(), Target.SIZE_ORIGINAL).
                        into(new DrawableImageViewTarget(imageView));
            }
        }
    }

    private boolean isFragmentChildLoginOrSignUpAdded() {
        // The tag matches the one used by showLoginScreen and showSignUpScreen; the result is
        // false when no such child exists or when it is not attached.
        Fragment loginOrsignUpPurchaseFrag = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
        if(loginOrsignUpPurchaseFrag == null){
            return false;
        }
        return loginOrsignUpPurchaseFrag.isAdded();
    }

    @Override
    public void showLoginScreen() {

        // Replaces the card content with a login child, slides it in, and tags it and adds it to
        // the back stack so back or close can pop it and bring back the previous child.
        // commitAllowingStateLoss lets this run even after state is saved, at the cost of the
        // change being lost on restore.
        PurchaseScreenChildFragment purchaseScreenChildFragment = new PurchaseScreenChildFragment();
        purchaseScreenChildFragment.setListener(this);
        purchaseScreenChildFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreenChildFragment.setItemToPurchase(itemToPurchase);
        purchaseScreenChildFragment.setShowLogin(true);
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).
                replace(R.id.fl_purchase_child_content,purchaseScreenChildFragment, "PurchaseScreenChildFragmentLoginOrSignUp").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void showSignUpScreen() {

        // Same as showLoginScreen but with the account-creation flag set; it uses the same tag, so
        // the back and close handling treat both screens alike.
        PurchaseScreenChildFragment purchaseScreenChildFragment = new PurchaseScreenChildFragment();
        purchaseScreenChildFragment.setListener(this);
        purchaseScreenChildFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreenChildFragment.setItemToPurchase(itemToPurchase);
        purchaseScreenChildFragment.setShowAccountCreation(true);
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).
                replace(R.id.fl_purchase_child_content,purchaseScreenChildFragment, "PurchaseScreenChildFragmentLoginOrSignUp").addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        // exit runs before the shared completion handling, and the keyboard is hidden last.
        exit();
        Utilities.returnToAppAfterPurchaseComplete();
        LVATabUtilities.hideKeyboard();
    }

    @Override
    public void reloadCurrentScreen(){
        // Hands this instance to FullScreenNavigator to rebuild.
        FullScreenNavigator.refreshFragment(this);
    }

    @Override
    public boolean onBackPressed() {

        // Always returns true. With a tagged child showing, one child back-stack entry is popped;
        // otherwise FullScreenNavigator.back is called twice.
        if (isFragmentChildLoginOrSignUpAdded()) {
            getChildFragmentManager().popBackStack();
        } else {
            FullScreenNavigator.back();
            FullScreenNavigator.back();
        }

        return true;
    }

    public void exit(){
                // When this class is the navigator's current fragment, it goes back twice as
                // onBackPressed does; otherwise it follows the same steps as the close button.
                if( FullScreenNavigator.isTypeCurrentFragmentInstanceof(this.getClass()) ){
                    FullScreenNavigator.back();
                    FullScreenNavigator.back();
                } else {
                if (isFragmentChildLoginOrSignUpAdded()) {
                    getChildFragmentManager().popBackStack();
                }
                LVATabUtilities.mainActivity.onBackPressed();
                LVATabUtilities.hideKeyboard();
            }
    }


}
