/*
 * Styles the video detail action buttons (watchlist, favourite, download, complete, schedule) in
 * their add or remove state. Each label method reads a custom label from an app property, falls
 * back to a localized string resource, and colours the text: add labels use the app's colour
 * filter and remove labels use the highlight colour. Each icon method loads a custom icon through
 * Glide when the property is non-empty, or a bundled drawable when it is empty, then tints it the
 * same way. The two private colour helpers also flag a DetectingAddedOrNotAFeatureImageView as
 * added or not, so that view keeps its own state in step with the colour.
 */
package com.brideno.core.details_video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;

public class CustomizedAppProperty {



    /**
     * The property key comes first and the localized dv_add_watchlist string is passed as the
     * fallback; the color is set before the text, so the view's add flag is already false when the
     * text changes.
     */
    public static final void setLabelAddWatchlist(TextView textView) {
        String labelAddWatchlist = LVATabUtilities.getAppProperty("CustomVideoAddListLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_watchlist)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(labelAddWatchlist); // Add Watchlist
    }

    /**
     * Add-state text colour for every add label; unlike the icons it ignores orientation and the
     * buttons-below-image feature and always returns GetPropertiesApp.getColorFilter().
     */
    private static int getColorFilterDefaultForText(TextView textView) {
        if (textView instanceof DetectingAddedOrNotAFeatureImageView) {
            ((DetectingAddedOrNotAFeatureImageView)(textView)).setAdd(false);
        }

        return GetPropertiesApp.getColorFilter();
    }

    /**
     * Remove state: the label comes from CustomVideoRemoveListLabel or dv_remove_watchlist and the
     * text takes the highlight colour.
     */
    public static final void setLabelRemoveWatchlist(TextView textView) {
        String labelRemoveWatchlist = LVATabUtilities.getAppProperty("CustomVideoRemoveListLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_watchlist)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(labelRemoveWatchlist); // Remove Watchlist
    }

    public static final void setLabelAddFavorite(TextView textView) {
        String labelAddFavorite = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_favorite)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(labelAddFavorite); // Add Favorite
    }

    public static final void setLabelRemoveFavorite(TextView textView) {
        String labelRemoveFavorite = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_favorite)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(labelRemoveFavorite); // Remove Favorite
    }

    public static final void setLabelAddDownload(TextView textView) {
        String labelDownload = LVATabUtilities.getAppProperty("CustomVideoDownloadLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_download)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(labelDownload); // Download
    }

    public static final void setLabelRemoveDownload(TextView textView) {
        String labelDelete = LVATabUtilities.getAppProperty("CustomVideoDeleteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_download)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(labelDelete); // Delete
    }

    /**
     * Remove-state counterpart of getColorFilterDefaultForText: it flags the view as added and
     * returns the highlight colour.
     */
    private static int getFilterColorAddedForText(TextView textView) {
        if (textView instanceof DetectingAddedOrNotAFeatureImageView) {
            ((DetectingAddedOrNotAFeatureImageView) (textView)).setAdd(true);
        }

        return GetPropertiesApp.getHighlightHEX();
    }

    /**
     * The complete label and the uncomplete label below use different property keys, so each can
     * be customised on its own.
     */
    public static final void setLabelAddComplete(TextView textView) {
        String labelAddComplete = LVATabUtilities.getAppProperty("CustomVideoCompleteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_complete)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(labelAddComplete); // Add Complete
    }

    public static final void setLabelRemoveComplete(TextView textView) {
        String labelUncomplete = LVATabUtilities.getAppProperty("CustomVideoUncompleteLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_complete)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(labelUncomplete); // Remove Complete
    }

    /**
     * Add-schedule label from CustomVideoScheduleLabel, with the add-state colour.
     */
    public static final void setLabelAddSchedule(TextView textView) {
        String labelUncomplete = LVATabUtilities.getAppProperty("CustomVideoScheduleLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_add_schedule)));
        textView.setTextColor(getColorFilterDefaultForText(textView));
        textView.setText(labelUncomplete); // Add Schedule
    }

    public static final void setLabelRemoveSchedule(TextView textView) {
        String labelUncomplete = LVATabUtilities.getAppProperty("CustomVideoUnscheduleLabel",
                LVATabUtilities.getLocalizedString(textView.getContext().getResources().getString(R.string.dv_remove_schedule)));
        textView.setTextColor(getFilterColorAddedForText(textView));
        textView.setText(labelUncomplete); // Remove Schedule
    }

    /**
     * A non-empty property value is passed to Glide as the image source; null or empty falls back
     * to the bundled drawable. The tint goes on the ImageView, so it also covers a Glide image
     * that arrives later.
     */
    public static final void setIconAddWatchlist(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoAddListIcon");
        // Both branches set the same tint, so only the image source depends on the property.
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(getColorFilterForDefault(img));
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_add_watchlist));
            img.setColorFilter(getColorFilterForDefault(img));
        }
    }

    /**
     * Remove-state icons are always tinted with the highlight colour, whatever the orientation or
     * feature flag.
     */
    public static final void setIconRemoveWatchlist(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoRemoveListIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(GetPropertiesApp.getHighlightHEX()  );
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_remove_watchlist));
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    public static final void setIconAddFavourite(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoAddFavoriteIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(getColorFilterForDefault(img));
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_add_favourite));
            img.setColorFilter(getColorFilterForDefault(img));
        }
    }

    public static final void setIconRemoveFavourite(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoRemoveFavoriteIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_remove_favourite));
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same add-state pattern, with CustomVideoDownloadIcon and icon_add_download.
     */
    public static final void setIconAddDownload(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoDownloadIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(getColorFilterForDefault(img));
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_add_download));
            img.setColorFilter(getColorFilterForDefault(img));
        }
    }

    public static final void setIconRemoveDownload(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoDeleteIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_remove_download));
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Same add-state pattern, with CustomVideoCompleteIcon and icon_add_complete.
     */
    public static final void setIconAddComplete(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoCompleteIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(getColorFilterForDefault(img));
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_add_complete));
            img.setColorFilter(getColorFilterForDefault(img));
        }
    }

    public static final void setIconRemoveComplete(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoUncompleteIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_remove_complete));
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    public static final void setIconAddSchedule(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoScheduleIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(getColorFilterForDefault(img));
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_add_schedule));
            img.setColorFilter(getColorFilterForDefault(img));
        }
    }

    /**
     * Picks the tint for add-state icons from the feature flag and the view's orientation; it is
     * public, so other classes can reuse it.
     */
    public static int getColorFilterForDefault(View view) {
        // Feature off: white, whatever the orientation.
        if (!ConditionUsingFeature.isDisplayButtonsBellowImage()) {
            return Color.WHITE;
        }

        // Feature on: portrait gets the configured filter colour and landscape falls through to
        // white.
        if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return GetPropertiesApp.getColorFilter();
        }

        return Color.WHITE;
    }

    /**
     * Remove-schedule icon from CustomVideoUnscheduleIcon or icon_remove_schedule, tinted with the
     * highlight colour.
     */
    public static final void setIconRemoveSchedule(ImageView img) {
        String nameIcon = LVATabUtilities.getAppProperty("CustomVideoUnscheduleIcon");
        if (!TextUtils.isEmpty(nameIcon)) {
            Glide.with(img.getContext()).load(nameIcon).into(img);
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        } else {
            img.setImageDrawable(img.getResources().getDrawable(R.drawable.icon_remove_schedule));
            img.setColorFilter(GetPropertiesApp.getHighlightHEX());
        }
    }

    /**
     * Expanded shows the drop-up arrow and collapsed shows the drop-down arrow; Glide runs with
     * LVATabUtilities.context rather than the image's own context.
     */
    public static final void setIconExpand(ImageView img, boolean isExpand) {
        if (isExpand) {
            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_new_dropup)
                    .into(img);
        } else {
            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_new_dropdown)
                    .into(img);
        }
    }
}
