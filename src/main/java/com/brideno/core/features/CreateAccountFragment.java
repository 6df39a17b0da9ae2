/*
 * Shows a create-account prompt with a launch image, a title built from the app name, and
 * create-account and login buttons themed light or dark from ColorScheme. Both buttons open a
 * PurchaseScreen with the theme colours and item video -1111, registered in vidAppVideos. One
 * opens in account-creation mode and the other in login mode. An unlock-videos receiver is
 * registered in onCreateView and unregistered in onDestroyView. When it fires while the user is
 * logged in, it clears the navigator of every fragment that is not a CollectionOrVideoTab.
 */
package com.brideno.core.features;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.PurchaseScreen;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.List;

@SuppressWarnings("ALL")
public class CreateAccountFragment extends LVAFragment implements View.OnClickListener {

    private static final String POSITION = "position";

    private View view;
    private Button btnCreateAccount;
    private Button btnLogin;
    private ImageView ivThumbnailPurchase;
    private TextView tvTitle;
    private TextView tvDescription;
    private View mainLayout;



    private UnlockOrLockVideos notificationUnlockVideos;
    /**
     * Static, so it is shared by every instance: it is true from any onCreateView until the next
     * onDestroyView.
     */
    public static boolean isShow;

    public static CreateAccountFragment newInstance(int postion) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, postion);
        CreateAccountFragment fragment = new CreateAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShow = false;
        // This pairs with the unconditional registration in onCreateView.
        unregisterUnlockOrLockVideos();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_purchase_create_account, container, false);
        isShow = true;
        // The receiver is registered before the views are set up; its handler never touches this
        // fragment's views.
        registerUnlockOrLockVideos();
        initView();
        initData();
        return view;
    }

    private void initData() {
        // getIdentifier returns 0 when no drawable named image_launch exists, and the image is
        // then left as inflated.
        int launchLogo = getResources().getIdentifier("image_launch", "drawable", getContext().getPackageName());
        if (launchLogo != 0) {
            Glide.with(LVATabUtilities.context).load(Integer.valueOf(launchLogo)).centerCrop()
                    .into(ivThumbnailPurchase);
        }
        // If AndroidTitle is missing, Java string concatenation puts the text null into the title.
        String title = "Create account for " + LVATabUtilities.appProperties.get("AndroidTitle");
        tvTitle.setText(title);
    }

    private void initView() {
        mainLayout = (View) view.findViewById(R.id.main_constraint);
        ivThumbnailPurchase = (ImageView) view.findViewById(R.id.ivThumbnailPurchase);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        btnCreateAccount = (Button) view.findViewById(R.id.btnCreateAccount);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);


        btnCreateAccount.setOnClickListener(this);
        btnCreateAccount.setText(LVATabUtilities.getLocalizedString(getString(R.string.create_account)));
        btnLogin.setOnClickListener(this);
        btnLogin.setText(LVATabUtilities.getLocalizedString(getString(R.string.login)));
        Color.parseColor("#7e7e7e");
        // A missing ColorScheme counts as Light; only exactly "Dark" selects the dark colours.
        String currentTheme = LVATabUtilities.appProperties.get("ColorScheme") == null ? "Light" : LVATabUtilities.appProperties.get("ColorScheme");
        GradientDrawable gradientDrawable;
        if (currentTheme.equals("Dark")) {
            gradientDrawable = getBorderButton("#FFFFFF");
            // #141414 is also the background both buttons pass to PurchaseScreen in the dark
            // theme.
            mainLayout.setBackgroundColor(Color.parseColor("#141414"));
            btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
            btnCreateAccount.setTextColor(Color.parseColor("#FFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            tvDescription.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            gradientDrawable = getBorderButton("#000000");
            btnLogin.setTextColor(Color.parseColor("#000000"));
            btnCreateAccount.setTextColor(Color.parseColor("#FFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#000000"));
            tvDescription.setTextColor(Color.parseColor("#000000"));
        }
        // Create-account gets the filled highlight background and login gets the theme-coloured
        // outline.
        setGradientColor();
        btnLogin.setBackground(gradientDrawable);
    }

    public void setGradientColor() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the radius in pixels, so 10 here is not scaled by density, unlike
        // the dp-based sizes in BasePurchaseFragment.
        shapeDrawable.setCornerRadius(10);
        shapeDrawable.setColor(getHighlightColor());
        btnCreateAccount.setBackground(shapeDrawable);
    }

    /** The app's highlight colour, red when the property is missing or not a colour. */
    private static int getHighlightColor() {
        try {
            // The property is stored without '#'; for example, 3366CC becomes #3366CC. A missing
            // property gives #null, whose hex parse fails with NumberFormatException, a subclass
            // of the caught exception.
            return Color.parseColor('#' + LVATabUtilities.appProperties.get("HighlightHEX"));
        } catch (IllegalArgumentException e) {
            return Color.RED;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCreateAccount:
                // The theme decides the colours given to PurchaseScreen: #141414 background with
                // white text for Dark, white with black text otherwise. The button fill is the
                // highlight colour, and -1 (opaque white) is the button font colour.
                String currentTheme = LVATabUtilities.appProperties.get("ColorScheme") == null ? "Light" : LVATabUtilities.appProperties.get("ColorScheme");
                PurchaseScreen purchase = new PurchaseScreen();
                int highLightColor = getHighlightColor();
                purchase.buttonHEX = highLightColor;
                int buttonFontHEX = -1;
                purchase.buttonFontHEX = buttonFontHEX;
                int backgroundHEX = currentTheme.equals("Dark") ? Color.parseColor("#141414") : Color.WHITE;
                purchase.backgroundHEX = backgroundHEX;
                int textHEX = currentTheme.equals("Dark") ? Color.WHITE : Color.BLACK;
                purchase.textHEX = textHEX;
                // Unlike BasePurchaseFragment, the item is always set here, overwriting any
                // previous one, and the -1111 video is then registered in vidAppVideos before the
                // screen opens.
                purchase.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                // This flag makes this PurchaseScreen an account-creation screen, while
                // loginScreen sets the login flag instead.
                purchase.setShowAccountCreationScreen(true);
                Video video = new Video();
                video.setVideoId("-1111");
                String title = "This video is part of a subscription";
                video.setTitle(title);
                LVATabUtilities.vidAppVideos.put("-1111", video);
                FullScreenNavigator.open(purchase, "PurchaseScreen");
                break;
            case R.id.btnLogin:
                loginScreen();
                break;
            case R.id.ivClose:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Builds the same theme colours and -1111 item as the create-account click, but opens
     * PurchaseScreen in login mode.
     */
    private void loginScreen() {
        String currentTheme = LVATabUtilities.appProperties.get("ColorScheme") == null ? "Light" : LVATabUtilities.appProperties.get("ColorScheme");
        PurchaseScreen purchase = new PurchaseScreen();
        purchase.setShowLoginScreen(true);
        int highLightColor = getHighlightColor();
        purchase.buttonHEX = highLightColor;
        int buttonFontHEX = -1;
        purchase.buttonFontHEX = buttonFontHEX;
        int backgroundHEX = currentTheme.equals("Dark") ? Color.parseColor("#141414") : Color.WHITE;
        purchase.backgroundHEX = backgroundHEX;
        int textHEX = currentTheme.equals("Dark") ? Color.WHITE : Color.BLACK;
        purchase.textHEX = textHEX;
        Video video = new Video();
        video.setVideoId("-1111");
        String title = "This video is part of a subscription";
        video.setTitle(title);
        purchase.setItemToPurchase(new ItemToPurchase("video", "-1111"));
        LVATabUtilities.vidAppVideos.put("-1111", video);
        FullScreenNavigator.open(purchase, "PurchaseScreen");
    }

    public GradientDrawable getBorderButton(String color) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(10);
        // The stroke is 5 pixels wide, not density-scaled. The colour must be a hex string that
        // parseColor accepts, and both callers pass fixed literals.
        shapeDrawable.setStroke(5, Color.parseColor(color));
        return shapeDrawable;
    }

    public void registerUnlockOrLockVideos() {
        // The receiver is created once and reused, so later calls register the same object again.
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new CreateAccountFragment.UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        getContext().registerReceiver(notificationUnlockVideos, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null)
            getContext().unregisterReceiver(notificationUnlockVideos);
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CheckoutApp.loggedIn()) {
                // On every broadcast received while logged in, each navigator fragment other than
                // a CollectionOrVideoTab is removed and followed by its own back call. For
                // example, with [tab, purchase screen, this] that means two removals and two back
                // calls. With an empty or null list, nothing happens.
                List<Fragment> fragments = FullScreenNavigator.getFragments();
                if (fragments != null && fragments.size() > 0)
                    for (Fragment fragment : fragments) {
                        if (!(fragment instanceof CollectionOrVideoTab)) {
                            FullScreenNavigator.removeFragment(fragment);
                            FullScreenNavigator.back();
                        }
                    }
            }
        }
    }

}
