/*
 * Shared base for browse screens. onCreateView inflates the layout a subclass names through
 * getLayout, paints it with GetPropertiesApp.getLindSeparate and keeps the root in contentView.
 * Subclasses also supply the empty-state title, description and icon. showNoVideo writes these
 * into the text_no_video, text_description and image_body views of whatever view it is handed, so
 * that view must contain all three. goToDetailVideo is a static entry point: it builds a video
 * detail screen marked as opened from browse and hands it to FullScreenNavigator.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Base fragment for the browse screens.
 * this fragment will set background color and
 * setup a message when there is no video to show
 */
public abstract class BaseBrowseFragment extends LVAFragment {
    /**
     * Boolean argument key that goToDetailVideo sets to true, so the detail screen can tell it was
     * reached from a browse screen.
     */
    public static final String OPEN_DETAIL_VIDEO_FROM_BROWSE_SCREEN_FLAG = "open_detail_video_from_browse_screen";
    /**
     * Local broadcast action; FavouritesFragment listens for it to reload its list.
     */
    public static final String BROWSE_ACTION = "watchlist";
    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so the fragment framework, not the inflater, adds the view to the
        // container.
        contentView = inflater.inflate(getLayout(), container, false);
        contentView.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        return contentView;
    }

    public void showNoVideo(View view) {
        TextView txtTitleNoVideo = view.findViewById(R.id.text_no_video);
        txtTitleNoVideo.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        // Title and description are parsed as HTML, so subclass strings may carry markup.
        txtTitleNoVideo.setText(Html.fromHtml(getTitleTextNoVideo()));
        txtTitleNoVideo.setTextColor(GetPropertiesApp.getTextNormal());
        FontHandler.setupFont(txtTitleNoVideo, 4);

        TextView txtDescriptionNoVideo = view.findViewById(R.id.text_description);
        txtDescriptionNoVideo.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        txtDescriptionNoVideo.setText(Html.fromHtml(getDescriptionNoVideo()));
        txtDescriptionNoVideo.setTextColor(GetPropertiesApp.getTextColorNoVideo());

        FontHandler.setupFont(txtDescriptionNoVideo, 15);
        // getDimension returns pixels as a float and the cast truncates, so 16.75 becomes 16; the
        // padding is applied left and right only.
        int padding = (int) view.getResources().getDimension(R.dimen.browse_no_item_padding);
        txtDescriptionNoVideo.setPadding(padding, 0, padding, 0);
        ImageView imageWhatchListIcon = view.findViewById(R.id.image_body);
        imageWhatchListIcon.setColorFilter(GetPropertiesApp.getTextNormal());
        // getDrawable here is the subclass resource id, not the framework method; the tint set
        // just above also applies to whichever drawable is loaded.
        imageWhatchListIcon.setImageDrawable(getResources().getDrawable(getDrawable()));

    }

    protected abstract String getTitleTextNoVideo();

    protected abstract String getDescriptionNoVideo();

    @DrawableRes
    protected abstract int getDrawable();

    @LayoutRes
    protected abstract int getLayout();

    /**
     * Builds the detail fragment for videoId, attaches a bundle carrying the browse flag and opens
     * it through FullScreenNavigator under the name DetailsScreen.
     */
    public static void goToDetailVideo(String videoId, Tab tab) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(OPEN_DETAIL_VIDEO_FROM_BROWSE_SCREEN_FLAG, true);
        BaseVideoDetailScreenFragment videoDetailsFragment = BaseVideoDetailScreenFragment.newInstance(videoId);
        videoDetailsFragment.setArguments(bundle);
        FullScreenNavigator.open(videoDetailsFragment, "DetailsScreen");
    }

}
