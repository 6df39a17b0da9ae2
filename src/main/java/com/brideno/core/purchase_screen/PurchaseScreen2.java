/*
 * Builds a full-screen purchase overlay: a dimmed backdrop holding a rounded card with a
 * thumbnail, a round close button and a child-fragment area where a main purchase view, a login
 * form or a sign-up form is shown. The caller sets itemToPurchase and the four color fields before
 * the view is created, because setUpPurchaseFragment reads them and passes them to every child
 * fragment it makes. Child fragments get this fragment as their listener and call back into
 * showLoginScreen, showSignUpScreen and returnToAppAfterPurchaseComplete. Login and sign-up share
 * one fragment tag and one back-stack entry, which the close, back and exit paths check before
 * leaving the screen.
 */
package com.brideno.core.purchase_screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import androidx.fragment.app.FragmentManager;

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

public class PurchaseScreen2 extends LVAFragment implements PurchaseScreenInterface {

    /**
     * Passed unchanged to each child fragment; it must be set before onCreateView for the children
     * to receive it.
     */
    public ItemToPurchase itemToPurchase;

    public static String newVidappCustomerId = "";
    public static String Vidapp_User_Active = "vidapp_user_active";

    private int cornerRadius;
    private int buttonCornerRadius;
    private int closeButtonWidth;
    private int detailsButtonWidth;
    private int buttonMargin;
    private int buttonPadding;
    private int layoutMargin;

    /**
     * Color ints passed to each child fragment in the order button, button font, background, text;
     * if never set they stay 0, which is a fully transparent color.
     */
    public int buttonHEX;
    public int buttonFontHEX;
    public int backgroundHEX;
    public int textHEX;

    public Boolean showLogin = false;
    public Boolean showAccountCreation = false;
    public Boolean waitingForPurchaseQueryToReturn = false;

    /**
     * Only stores the item; children made later read it, so calling this after the view is built
     * does not reach children already created.
     */
    public void setItemToPurchase(ItemToPurchase item)
    {
        itemToPurchase = item;
    } // end setItemToPurchase


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.e("BRIDENO", "PurchaseScreen2 onCreateView");
        return setUpPurchaseFragment(inflater, container);
    } // end onCreateView


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    } // end onDestroyView




    /**
     * Density-scaled sizes are computed first because later layout steps read them; for example,
     * at density 2.0 cornerRadius is 14 px, closeButtonWidth 80 px and buttonPadding 16 px.
     */
    public ViewGroup setUpPurchaseFragment(final LayoutInflater inflater, final ViewGroup container)
    {
        Log.e("BRIDENO", "PurchaseScreen2 setUpPurchaseScreen");

        int[] screenSizeArray = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        int screenWidth = screenSizeArray[0];
        int screenHeight = screenSizeArray[1];


        // The longer side is kept as the width value and the shorter as the height value, so the
        // portrait and landscape checks below compare a fixed side whatever way the device is
        // held.
        int widthScreenDPs = Math.max(screenHeight, screenWidth);
        int heightScreenDPs = Math.min(screenHeight, screenWidth);
        LVATabUtilities.getScreenDensity();

        cornerRadius = (int) (7 * LVATabUtilities.getScreenDensity());
        buttonCornerRadius = (int) (4 * LVATabUtilities.getScreenDensity());
        closeButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        detailsButtonWidth = (int) (40 * LVATabUtilities.getScreenDensity());
        buttonMargin = (int) (2 * LVATabUtilities.getScreenDensity());
        buttonPadding = (int) (8 * LVATabUtilities.getScreenDensity());
        layoutMargin = LVATabUtilities.dpToPx(15);

        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_purchase_screen, container, false);

        RelativeLayout fullScreenRL = rootView.findViewById(R.id.fullScreenRL);
        RelativeLayout mainRLStretch = rootView.findViewById(R.id.rlParent);
        RelativeLayout relativeLayoutWithBottomPadding = rootView.
                findViewById(R.id.relativeLayoutWithBottomPadding);
        LinearLayout mainRL = rootView.findViewById(R.id.mainRL);

        // Top padding is half the close button width and bottom padding is the tab bar height;
        // with an 80 px button the top padding is 40 px.
        relativeLayoutWithBottomPadding.setPadding(0, closeButtonWidth / 2, 0, LVATabUtilities.getTabBarHeight());

        // ARGB hex with alpha CC, a mostly opaque black backdrop behind the card.
        fullScreenRL.setBackgroundColor(Color.parseColor("#CC000000"));

        // set thumbnail image
        RoundedImageView thumbnail = (RoundedImageView) rootView.findViewById(R.id.thumbnail);

        String thumbnailURIFromLocalPropertiesFile = GetPropertiesApp.getAndroidFeatureGraphicImage();

        // A NullPointerException anywhere in this block is logged and the screen is built without
        // the thumbnail settings.
        try
        {
            if (thumbnailURIFromLocalPropertiesFile != null)
            {
                Log.e("BRIDENO", "Thumbnail URI - " + thumbnailURIFromLocalPropertiesFile);
                showImageItem(thumbnailURIFromLocalPropertiesFile, 0, thumbnail);
            } // end if URI is not null
            else // URI is null
            {
                // Falls back to the drawable named image_launch in the app package when the
                // properties file gives no image.
                int defaultResourceId = LVATabUtilities.mainActivity.getResources()
                        .getIdentifier("image_launch", "drawable",
                                LVATabUtilities.context.getPackageName());
                showImageItem(null, defaultResourceId, thumbnail);
            } // end else URI is null

            // Only the top two corners are rounded, so the image sits flush on the card's rounded
            // top edge.
            thumbnail.setCornerRadius(cornerRadius, cornerRadius, 0, 0);
        } // end try set thumbnail image
        catch (java.lang.NullPointerException e)
        {
            Log.e("BRIDENO", "No thumbnail for this purchase fragment.");
            e.printStackTrace();
        } // end catch

        // The card background uses backgroundHEX with the same corner radius as the thumbnail's
        // top corners.
        int color = backgroundHEX;
        Drawable colorDrawable = new PaintDrawable(color);
        ((PaintDrawable) colorDrawable).setCornerRadius(cornerRadius);
        mainRL.setBackground(colorDrawable);

        // The main child fragment fills fl_purchase_child_content; login and sign-up later replace
        // it in that container. A failure while committing is ignored and the view is still
        // returned.
        PurchaseScreen2ChildFragment purchaseScreen2MainFragment = new PurchaseScreen2ChildFragment();
        purchaseScreen2MainFragment.setListener(this);
        purchaseScreen2MainFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        purchaseScreen2MainFragment.setItemToPurchase(itemToPurchase);
        try
        {
            getChildFragmentManager().
                    beginTransaction().replace(R.id.fl_purchase_child_content, purchaseScreen2MainFragment).commit();
        } catch (Exception ex){}


        // In both orientations, when the chosen side times density exceeds 500 the card is fixed
        // to 400 density units wide; otherwise it keeps its layout width with a 15 dp margin on
        // every side. For example, a shorter side of 360 at density 2.0 gives 720, so the card
        // becomes 800 px wide.
        int orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Set layout to match heightScreenDPs
            if(heightScreenDPs * LVATabUtilities.getScreenDensity() > 500)
            {
                Log.e("BRIDENO", "Greater than 300dp!");
                // This is equivalent to setting layout_width="??dp" in your layout file
                mainRLStretch.getLayoutParams().width = (int) (400 * LVATabUtilities.getScreenDensity());
            } // end if greater than 300
            else
            {
                Log.e("BRIDENO", "Smaller than 300dp!");

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainRLStretch.
                        getLayoutParams();

                params.setMargins(layoutMargin, layoutMargin, layoutMargin, layoutMargin);

            } // end else too small
        } // end if portrait
        else // landscape
        {
            // The thumbnail is removed in landscape, leaving vertical room for the child content.
            thumbnail.setVisibility(View.GONE);

            // Set layout to match widthScreenDPs
            if(widthScreenDPs * LVATabUtilities.getScreenDensity() > 500)
            {
                Log.e("BRIDENO", "Greater than 300dp!");
                // This is equivalent to setting layout_width="??dp" in your layout file
                mainRLStretch.getLayoutParams().width = (int) (400 * LVATabUtilities.getScreenDensity());
            } // end if greater than 300
            else
            {
                Log.e("BRIDENO", "Smaller than 300dp!");

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainRLStretch.
                        getLayoutParams();

                params.setMargins(layoutMargin, layoutMargin, layoutMargin, layoutMargin);

            } // end else too small
        } // end else landscape

        mainRL.setPadding(0, 0, 0, (int) (20 * LVATabUtilities.getScreenDensity()));
        fullScreenRL.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        final ImageButton closeButton = rootView.findViewById(R.id.closeButton);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                closeButton.getLayoutParams();
        params.width = closeButtonWidth;
        params.height = closeButtonWidth;
        params.setMargins(0, 0, closeButtonWidth, 0);
        closeButton.requestFocus();

        ShapeDrawable circleShape = new ShapeDrawable(new OvalShape());
        circleShape.setIntrinsicWidth(closeButtonWidth);
        circleShape.getPaint().setColor(buttonHEX);
        closeButton.setBackground(circleShape);
        closeButton.setColorFilter(Color.WHITE);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This local shadows the field of the same name; the field was already used for the
        // backdrop padding above. At 80 px the icon inset is 26 px per side after integer
        // division.
        int buttonPadding = closeButtonWidth / 3;
        closeButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        Glide.with(LVATabUtilities.context).load(R.drawable.delete_filled).into(closeButton);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("BRIDENO", "Closing purchase fragment!");

                // A login or sign-up child is popped first so it is not left on the child back
                // stack before the activity handles back.
                if (isFragmentChildLoginOrSignUpAdded())
                {
                    getChildFragmentManager().popBackStack();
                } // end if

                LVATabUtilities.mainActivity.onBackPressed();

                // hide keyboard if show (APPLICATION DEPENDENT)
                LVATabUtilities.hideKeyboard();
            } // end onClick()
        }); // end closeButton setOnClickListener()


        // Each time this view is built and the feature check allows it, a TermsScreen is opened
        // through the navigator, which is why the back paths below step the navigator back twice.
        if (ConditionUsingFeature.allowUseTermsScreen())
        {
            FullScreenNavigator.open(
                    TermsScreen.newInstance(Utilities.getListenerTermActions(), this.getClass().getName()), "TermsScreen");
        } // end if allow use TermsScreen

        return rootView;
    } // end setUpPurchaseFragment()


    /**
     * Only this request code is handled; any other code is ignored.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);

        if (requestCode == REQUEST_CODE_EMAIL)
        {
            try
            {
                // If data is null the call throws, and the exception is caught and printed instead
                // of the account name being logged.
                Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + data.getStringExtra("authAccount"));
            } // end try if not null
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                } // end catch
                catch (Exception exception)
                {
                    exception.printStackTrace();
                } // end catch
            } // end catch
        } // end if requestCode Login button
    } // end onActivityResult()


    /**
     * Glide needs the view's width for the override size, so while the width is still 0 the load
     * is postponed to the next pre-draw pass. The listener removes itself before calling back in,
     * so it runs once, and the retry checks the width again. Height is left at the original size,
     * so the image keeps its aspect ratio at the view's width.
     */
    public void showImageItem(String imageURL, final int imageResourceId,
                               final RoundedImageView imageView)
    {
        if(imageView.getWidth() == 0)
        {
            final ViewTreeObserver observer = imageView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

                @Override
                public boolean onPreDraw(){
                    // remove the listener before proceeding
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // measure your views now
                    showImageItem(imageURL, imageResourceId, imageView);
                    return true;
                }
            });
        } // end if waiting for imageView width to be set
        else if (imageURL != null) // use imageURL
        {
            Glide.with(LVATabUtilities.context)
                    .load(imageURL)
                    .fitCenter()
                    .override(imageView.getWidth(), Target.SIZE_ORIGINAL)
                    .into(new DrawableImageViewTarget(imageView));
        } // end if URL is not null
        else
        {
            // Resource images are center-cropped; URL images keep the view's existing scale type.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(LVATabUtilities.context)
                    .load(imageResourceId)
                    .fitCenter()
                    .override(imageView.getWidth(), Target.SIZE_ORIGINAL)
                    .into(new DrawableImageViewTarget(imageView));
        } // end else image URL is null
    } // end showImageItem


    /**
     * Uses the tag shared by showLoginScreen and showSignUpScreen, so it is true while either form
     * is attached; a tagged fragment that has been detached counts as absent.
     */
    private boolean isFragmentChildLoginOrSignUpAdded()
    {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp");
        if (fragment == null)
            return false;

        return fragment.isAdded();
    } // end isFragmentChildLoginOrSignUpAdded


    @Override
    public void showLoginScreen() {
        // The login form gets the same listener, colors and item as the main child, so it can call
        // back into this screen.
        PurchaseScreen2LoginFragment loginFragment = new PurchaseScreen2LoginFragment();
        loginFragment.setListener(this);
        loginFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        loginFragment.setItemToPurchase(itemToPurchase);

        try {
            FragmentManager fragmentManager = getChildFragmentManager();

            // The animation pairs are enter, exit, pop-enter and pop-exit, so popping slides the
            // main child back in from the left; adding to the back stack is what lets popBackStack
            // return to it.
            fragmentManager.
                    beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).
                    replace(R.id.fl_purchase_child_content, loginFragment, "PurchaseScreenChildFragmentLoginOrSignUp").
                    addToBackStack(null).
                    commit();
        } catch (Exception ex){}
    }



    @Override
    public void showSignUpScreen() {

        // Same steps as showLoginScreen under the same tag, so only one of the two forms is on the
        // child back stack at a time.
        PurchaseScreen2SignUpFragment signUpFragment = new PurchaseScreen2SignUpFragment();
        signUpFragment.setListener(this);
        signUpFragment.setColorHex(buttonHEX, buttonFontHEX, backgroundHEX, textHEX);
        signUpFragment.setItemToPurchase(itemToPurchase);

        try {
            FragmentManager fragmentManager = getChildFragmentManager();

            fragmentManager.
                    beginTransaction().
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).
                    replace(R.id.fl_purchase_child_content, signUpFragment, "PurchaseScreenChildFragmentLoginOrSignUp").
                    addToBackStack(null).
                    commit();
        } catch (Exception ex){}
    }


    @Override
    public void returnToAppAfterPurchaseComplete()
    {
        // The screen is closed before the shared completion step runs and the keyboard is hidden.
        exit();

        com.brideno.core.Utilities.returnToAppAfterPurchaseComplete();

        // hide keyboard if show (APPLICATION DEPENDENT)
        LVATabUtilities.hideKeyboard();
    } // end returnToAppAfterPurchaseComplete()


    /**
     * Left empty, so a child asking for a reload gets no change here.
     */
    @Override
    public void reloadCurrentScreen() {
    }


    /**
     * An open login or sign-up form is popped back to the main child; otherwise the navigator
     * steps back twice. True is returned in both branches.
     */
    @Override
    public boolean onBackPressed() {
        if (isFragmentChildLoginOrSignUpAdded())
        {
            getChildFragmentManager().popBackStack();
        } // end if
        else
        {
            FullScreenNavigator.back();
            FullScreenNavigator.back(); //the terms screen is around here somewhere

        } //end else

        return true;
    }

    /**
     * When the navigator reports an instance of this class as current, two navigator steps are
     * taken. Otherwise any login or sign-up child is popped, the activity handles back and the
     * keyboard is hidden.
     */
    public void exit()
    {
        if(FullScreenNavigator.isTypeCurrentFragmentInstanceof(this.getClass()))
        {
            FullScreenNavigator.back();
            FullScreenNavigator.back(); //the terms screen is around here somewhere
        } // end if current fragment is PurchaseScreen2
        else // normal
        {
            if (isFragmentChildLoginOrSignUpAdded())
            {
                getChildFragmentManager().popBackStack();
            } // end if isFragmentChildLoginOrSignUpAdded
            LVATabUtilities.mainActivity.onBackPressed();

            // hide keyboard if show (APPLICATION DEPENDENT)
            LVATabUtilities.hideKeyboard();
        } // end else normal
    } // end exit

} // end PurchaseScreen2
