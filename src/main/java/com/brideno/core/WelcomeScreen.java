/*
 * Builds a welcome fragment from app properties: a nav bar colored and titled from configured
 * values, short and long description text, and a close control that acts as Back. When
 * LVATabUtilities reports the user as not logged in, the register and sign-in controls open
 * purchase screens through FullScreenNavigator. Before opening, each handler puts a Video with id
 * "-1111" into LVATabUtilities.vidAppVideos under the same id it gives to ItemToPurchase. onResume
 * closes the screen whenever the user is logged in, so coming back to it after logging in
 * dismisses it.
 */
package com.brideno.core;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brideno.core.purchase_screen.PurchaseScreen;
import com.brideno.core.purchase_screen.PurchaseScreen2;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class WelcomeScreen extends LVAFragment {
    private boolean isFirst = true;
    private ViewGroup fullScreenPreview;
    public int descriptionBackgroundHEX;
    public int descriptionFontHEX;


    /**
     * Loads nextAnim itself when the superclass gives no animation; the listener attached on enter
     * has empty callbacks.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }
        if (anim != null && enter) {

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return anim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Highlight color with its alpha forced to 0xbb; it is computed in onCreateView.
     */
    int colorHex;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BRIDENO", "WelcomeScreen onCreateView");
        // Keeping the RGB bits and OR-ing with 0xbb000000 sets alpha to 0xbb (187 of 255),
        // whatever alpha the property gave. Example: "FF0000" parses to 0xFFFF0000 and becomes
        // 0xBBFF0000.
        colorHex = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
        colorHex = colorHex & 0x00ffffff ;
        colorHex = colorHex | 0xbb000000;

        // A "Dark" scheme gives a near-black background with white text; any other value gives a
        // white background with black text.
        String colorScheme =  LVATabUtilities.appProperties.get("ColorScheme");
        descriptionBackgroundHEX = colorScheme.equals("Dark")? Color.parseColor("#101010") : Color.WHITE;
        descriptionFontHEX =  colorScheme.equals("Dark")? Color.WHITE : Color.BLACK;

        return setUpDetailScreen(inflater, container);
    }

    /**
     * Inflates the welcome layout, fills it from app properties, wires the controls and returns
     * the root, which is also kept in fullScreenPreview.
     */
    public ViewGroup setUpDetailScreen(LayoutInflater inflater, final ViewGroup container) {

        int[] wh = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);

        int screenWidth = wh[0];
        int screenHeight = wh[1];

        int maxSize = Math.max(screenHeight, screenWidth);
        int minSize = Math.min(screenHeight, screenWidth);

        fullScreenPreview = (ViewGroup) inflater.inflate(R.layout.layout_welcome_screen, container, false);

        TextView descriptionShortView = fullScreenPreview.findViewById(R.id.tv_description_short);
        TextView descriptionLongView = fullScreenPreview.findViewById(R.id.tv_description_long);
        ImageView titleImage = fullScreenPreview.findViewById(R.id.nav_bar_title_image);
        ImageView invisibleButtonClose = fullScreenPreview.findViewById(R.id.ivClose);
        Button registerButton =  fullScreenPreview.findViewById(R.id.bt_register);
        TextView signinTextView = fullScreenPreview.findViewById(R.id.tv_sign_in);
        LinearLayout navBarLayout = fullScreenPreview.findViewById(R.id.nav_header);

        // Calling toString() throws if either description property is missing, so both must be
        // present before the view is created.
        String descriptionShort = LVATabUtilities.appProperties.get("description_short").toString();
        String descriptionLong = LVATabUtilities.appProperties.get("description_long").toString();

        navBarLayout.setBackgroundColor(Color.parseColor("#" + LVATabUtilities.getAppProperty("NavBarBackgroundHEX")));


        // A non-empty NavBarTitleImage is loaded into the title image by Glide; otherwise the
        // drawable named image_launch is looked up by name in the app package and loaded instead.
        if (LVATabUtilities.appProperties.get("NavBarTitleImage") != null && !LVATabUtilities.appProperties.get("NavBarTitleImage").equals("")) {
            Log.e("BRIDENO", "NavBarTitleImage is - " + LVATabUtilities.appProperties.get("NavBarTitleImage"));
            Glide.with(LVATabUtilities.context)
                    .load(LVATabUtilities.appProperties.get("NavBarTitleImage"))
                    .fitCenter()
                    .into(titleImage);
        } else {
            Glide.with(LVATabUtilities.context)
                    .load(LVATabUtilities.mainActivity.getResources().getIdentifier("image_launch", "drawable", LVATabUtilities.context.getPackageName()))
                    .fitCenter()
                    .into(titleImage);
        }

        descriptionLongView.setText(descriptionLong);
        descriptionShortView.setText(descriptionShort);

        invisibleButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LVATabUtilities.mainActivity.onBackPressed();
            }
        });

        // Listeners are attached only when the user is not logged in; otherwise tapping register
        // or sign-in does nothing.
        if (!LVATabUtilities.isPivotshareUserLoggedIn()) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String colorScheme =  LVATabUtilities.appProperties.get("ColorScheme");

                    // The colors are recomputed from the properties at tap time, and the Video
                    // stored under "-1111" uses the same id as the ItemToPurchase, so the two
                    // entries correspond.
                    PurchaseScreen2 p = new PurchaseScreen2();
                    p.buttonHEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
                    p.buttonFontHEX = Color.WHITE;
                    p.backgroundHEX = colorScheme.equals("Dark")? Color.parseColor("#141414") : Color.WHITE;
                    p.textHEX = colorScheme.equals("Dark")? Color.WHITE : Color.BLACK;
                    p.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                    Video video = new Video();
                    video.setVideoId("-1111");
                    video.setTitle("This video is part of a subscription");
                    LVATabUtilities.vidAppVideos.put("-1111", video);
                    FullScreenNavigator.open(p, "PurchaseScreen");
                }
            });

            signinTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String colorScheme =  LVATabUtilities.appProperties.get("ColorScheme");

                    PurchaseScreen p = new PurchaseScreen();
                    p.buttonHEX = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
                    p.buttonFontHEX = Color.WHITE;
                    p.backgroundHEX = colorScheme.equals("Dark")? Color.parseColor("#141414") : Color.WHITE;
                    p.textHEX = colorScheme.equals("Dark")? Color.WHITE : Color.BLACK;
                    // Unlike the register path, this opens PurchaseScreen rather than
                    // PurchaseScreen2 and asks it to show its login screen first.
                    p.setShowLoginScreen(true);
                    Video video = new Video();
                    video.setVideoId("-1111");
                    video.setTitle("This video is part of a subscription");
                    p.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                    LVATabUtilities.vidAppVideos.put("-1111", video);
                    FullScreenNavigator.open(p, "PurchaseScreen");
                }
            });
        }

        return fullScreenPreview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first display, so a user who is already logged in never sees the
        // screen stay open.
        if (LVATabUtilities.isPivotshareUserLoggedIn()) {
            LVATabUtilities.mainActivity.onBackPressed();
        }
        isFirst = false;
    }

    private void finishScreen() {
        FullScreenNavigator.removeFragment(this);
    }
}
