/*
 * View for a list with nothing to show. It displays a message and, for a signed-out user, a
 * sign-in button that opens the full-screen login. The colour, font and button style come from the
 * app's theme settings in GetPropertiesApp and LVATabUtilities. The sign-in state is read only
 * once, in init, so the text and button stay as they were built until the view is made again.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class OnlyDisplayPurchasedContentWithNoItemView extends LinearLayout implements View.OnClickListener {
    
    TextView title;
    TextView button;
    
    public OnlyDisplayPurchasedContentWithNoItemView(Context context) {
        super(context);
        init(context);
    }
    
    public OnlyDisplayPurchasedContentWithNoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public OnlyDisplayPurchasedContentWithNoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        // Falls back to the app-wide context so that inflating and reading strings still work when
        // null is passed.
        if (context == null) {
            context = LVATabUtilities.context;
        }
        View v = inflate(context, getLayoutId(), this);
        title = v.findViewById(R.id.text_title);
        
        // The first value is the text colour for the dark theme; the second replaces it when the
        // theme is not dark.
        int color = -3355444;
        if (!GetPropertiesApp.isDark) {
            color = -7829368;
        }
        title.setTextColor(color);
        
        button = v.findViewById(R.id.sign_in);
        button.setOnClickListener(this);
        button.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        button.setTypeface(LVATabUtilities.getCustomFont1());
        title.setTypeface(LVATabUtilities.getCustomFont1());
        button.setTextColor(Color.WHITE);
        // This rounded shape, with a corner radius of 10 pixels, replaces the plain background
        // colour set above while keeping the same highlight colour.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(GetPropertiesApp.getHighlightHEX());
        shape.setCornerRadius(10);
        button.setBackground(shape);
        // A signed-out user gets the sign-in button and a prompt to sign in. A signed-in user gets
        // no button and only the message about purchased courses.
        if (!Utilities.userIsSignedIn()) {
            button.setVisibility(VISIBLE);
            button.setText(LVATabUtilities.getLocalizedString(context.getResources().getString(R.string.sign_in)));
            title.setText(LVATabUtilities.getLocalizedString(context.getResources().getString(R.string.please_sign_in_to_view_your_purchased_courses)));
        } else {
            button.setVisibility(GONE);
            title.setText(LVATabUtilities.getLocalizedString(context.getResources().getString(R.string.your_purchased_courses_can_easily_be_accessed_here)));
        }
    }
    
    @Override
    public void onClick(View view) {
        // Reacts only to the sign-in button, the only view this class registers as a click
        // listener.
        if (view.getId() == R.id.sign_in) {
            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null)
                    ,"LoginWithoutFadeIn");
        }
    }
    
    private int getLayoutId() {
        return R.layout.custom_only_display_purchased_content_with_no_item;
    }
}
