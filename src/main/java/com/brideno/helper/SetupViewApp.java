/*
 * Styles shared views from app-wide theme settings: the toolbar title, web views and bottom action
 * buttons. Colours come from hex strings in LVATabUtilities.appProperties that are stored without
 * the leading #. These methods therefore need those properties loaded first, and Color.parseColor
 * throws on a missing or malformed value.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;

public class SetupViewApp {

    public static void setupTitleToolbar(TextView textTitle) {
        textTitle.setMaxLines(2);
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Equal 50dp insets on both sides keep the centred, two-line ellipsized title symmetric.
        textTitle.setPadding(LVATabUtilities.dpToPx(50f), 0, LVATabUtilities.dpToPx(50f), 0);
        textTitle.setTag("AppTitle");
        textTitle.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("NavBarTitleHEX")));

        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textTitle.setTypeface(LVATabUtilities.getCustomFont1());
        textTitle.setGravity(Gravity.CENTER);
    }

    public static void setupWebView(WebView webView, String url) {
        Log.d("SetupViewApp", "setupWebView: url" + url);

        int color = Color.WHITE;
        // The background matches GetPropertiesApp.isDark: black when it is set, white otherwise.
        if (GetPropertiesApp.isDark) {
            color = Color.BLACK;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(color);
        webView.loadUrl(url);
    }

    public static void setupBottomButton(Button button, boolean addToCart) {

        // Without addToCart the button is outlined, with highlight-coloured text and a 2px border
        // on a transparent fill. With addToCart it gets white text on a solid highlight fill. Both
        // use 10px corners, because GradientDrawable sizes are in pixels, not dp.
        if (!addToCart) {

            int color = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
            button.setTextColor(color);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(2, color);
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setCornerRadius(10);
            button.setBackground(gradientDrawable);

        } else {

            int color = Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX"));
            button.setTextColor(Color.WHITE);


            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke(2, color);
            gradientDrawable.setCornerRadius(10);

            button.setBackground(gradientDrawable);
        }
    }

}
