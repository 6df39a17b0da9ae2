/*
 * Builds the update-prompt dialog that the required and suggested update screens share.
 * onCreateView inflates the layout and binds every view, then calls setUpView and only after that
 * setClickListener. Subclass overrides of setUpView therefore run with the text views already
 * bound, and should call super first. Colors follow GetPropertiesApp.isDark, and the update button
 * gets a rounded drawable in the highlight color. getMainView and getRootView hand the background
 * container and the root view to the blur superclass. One onClick handles both buttons: update
 * calls LVATabUtilities.openAppInGooglePlay and the dismiss link calls FullScreenNavigator.back.
 */
package com.brideno.refactor.updateVersion;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseUpdateVersionAppFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener {

    private ConstraintLayout constraintParent;
    private ConstraintLayout constraintBackground;
    private CardView cardViewContent;
    private TextView txTitle;
    private TextView txDescription;

    private View parentView;
    /**
     * Protected so subclasses can change the button text and the link's visibility in their
     * setUpView override; both stay null until onCreateView runs.
     */
    protected TextView txUpdate, txNoUpdate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_update_version_app, container, false);
        constraintParent = parentView.findViewById(R.id.constraint_parent);
        constraintBackground = parentView.findViewById(R.id.constraint_background);
        cardViewContent = parentView.findViewById(R.id.cardView_content);
        txTitle = parentView.findViewById(R.id.text_title);
        txDescription = parentView.findViewById(R.id.text_description);
        txUpdate = parentView.findViewById(R.id.text_update);
        txNoUpdate = parentView.findViewById(R.id.text_no_update);

        // Must come after every findViewById, because this call and any subclass override touch
        // the fields; called earlier, they would still be null.
        setUpView();
        setClickListener();

        return parentView;
    }

    protected void setUpView(){
        // Only the parent and card backgrounds and the title color depend on the theme; the
        // description and the dismiss link are light_grey in both branches.
        if (GetPropertiesApp.isDark){
            constraintParent.setBackgroundColor(Color.BLACK);
            cardViewContent.setCardBackgroundColor(Color.BLACK);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.WHITE);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));

        } else {
            constraintParent.setBackgroundColor(Color.WHITE);
            cardViewContent.setCardBackgroundColor(Color.WHITE);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.BLACK);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        }
        // Sizes are in dp and converted to pixels, so the card looks the same at any screen
        // density; compat padding leaves room for the 24dp shadow.
        cardViewContent.setCardElevation(LVATabUtilities.dpToPx(24f));
        cardViewContent.setRadius(LVATabUtilities.dpToPx(10f));
        cardViewContent.setUseCompatPadding(true);

        txNoUpdate.setTypeface(LVATabUtilities.getDefaultFont());
        // OR-ing keeps the flags already set and adds underlining, so the dismiss text reads as a
        // link.
        txNoUpdate.setPaintFlags(txNoUpdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txDescription.setTypeface(LVATabUtilities.getDefaultFont());
        txTitle.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        txUpdate.setTextColor(Color.WHITE);
        txUpdate.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        // A new drawable is built for each call, so the button never shares drawable state with
        // another view.
        txUpdate.setBackground(getGradientButtonBackground());
    }

    private void setClickListener(){
        txUpdate.setOnClickListener(this);
        txNoUpdate.setOnClickListener(this);
    }

    /**
     * Both overrides only return fields assigned in onCreateView, so they give null if called
     * before the view exists.
     */
    @Override
    protected View getMainView() {
        return constraintBackground;
    }

    @Override
    protected View getRootView() {
        return parentView;
    }

    public GradientDrawable getGradientButtonBackground() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // The 10dp corner radius matches the card's radius, so the button corners follow the
        // dialog's.
        gd.setCornerRadius(LVATabUtilities.dpToPx(10f));
        gd.setColor(GetPropertiesApp.getHighlightHEX());

        return gd;
    }

    @Override
    public void onClick(View view) {
        // The buttons are told apart by view id because one listener serves both; any other id
        // does nothing.
        int id = view.getId();
        if (id == R.id.text_update) {
            LVATabUtilities.openAppInGooglePlay();
        } else if (id == R.id.text_no_update) {
            FullScreenNavigator.back();
        }
    }
}
