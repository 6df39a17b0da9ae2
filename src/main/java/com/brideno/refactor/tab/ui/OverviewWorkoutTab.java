/*
 * Shows the overview screen for a collection tab: a header with thumbnail, title and collapsible
 * description, a list or grid of the tab's items, a toolbar, and a workout button. onViewCreated
 * looks up the Tab in LVATabUtilities.vidAppTabs by the fragment's tab id and, only if one is
 * found, sets up the header, list, toolbar and button in that order. One onClick handler serves
 * every registered view: it opens a bottom sheet, navigates back, expands or collapses the
 * description, or opens either the workout screen or the purchase screen. setupView turns on the
 * window's fullscreen flags and onDetach reverses them.
 */
package com.brideno.refactor.tab.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.adapter.CollectionDetailsDescriptionDropdownAdapter;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

public class OverviewWorkoutTab extends BaseCompleteAnimationListenerFragment implements View.OnClickListener {


    /**
     * Created in setupRecyclerView from the found Tab; stays null when the tab lookup in
     * onViewCreated fails.
     */
    private CollectionDetailsDescriptionDropdownAdapter adapter;


    /**
     * Assigned in setupTopHeader and read by onClick, which toggles this view between collapsed
     * and expanded and relabels moreRead to match.
     */
    private ExpandableTextView expandableView;
    private TextView moreRead;

    public OverviewWorkoutTab() {
        super();
    }

    /**
     * Builds the fragment with the tab id stored in its arguments under the key "tabId".
     */
    public static OverviewWorkoutTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        OverviewWorkoutTab fragmentFavorite = new OverviewWorkoutTab();
        fragmentFavorite.setArguments(args);
        return fragmentFavorite;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.scroll_view).setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.findViewById(R.id.content_text).setBackgroundColor(Color.BLACK);

        // If the id has no entry, the method returns before any setup, so the layout stays
        // unpopulated and no click listeners are attached.
        final Tab favorite = LVATabUtilities.vidAppTabs.get(getTabId());
        if (favorite == null) {
            return;
        }
        setupTopHeader(view, favorite);
        setupRecyclerView(view, favorite);
        setupToolbar(view);
        setupWorkoutButton(view);
    }

    /**
     * Styles the button as a rectangle with 4dp corners, filled with the configured workout colour
     * and given white text, and routes its clicks to onClick.
     */
    private void setupWorkoutButton(View view) {
        TextView workoutButton =  view.findViewById(R.id.workout_button);
        FontHandler.setupFont(workoutButton,5);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(GetPropertiesApp.getBgWorkoutButton());
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4.0F));
        workoutButton.setBackground(gradientDrawable);
        workoutButton.setTextColor(Color.WHITE);
        workoutButton.setOnClickListener(this);
        workoutButton.setText(LVATabUtilities.getLocalizedString(view.getResources().getString(R.string.workout_text)));
        view.findViewById(com.rnfs.R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());
    }

    @Override
    protected void setupView() {
        // Enters fullscreen by clearing FLAG_FORCE_NOT_FULLSCREEN and adding FLAG_FULLSCREEN;
        // onDetach undoes this through showSystemUI.
        hideSystemUIAction(getActivity());
    }

    private void setupToolbar(View view) {
        ImageView icBack = view.findViewById(R.id.ic_back);
        icBack.setColorFilter(Color.WHITE);
        icBack.setOnClickListener(this);
        ImageView moreMenu = view.findViewById(R.id.more_menu);
        moreMenu.setOnClickListener(this);
        moreMenu.setColorFilter(Color.WHITE);
    }

    /**
     * Uses a grid when the cached column count is above one and a single-column list otherwise. A
     * count of 0, which happens when the screen is narrower than one thumbnail, also falls through
     * to the list.
     */
    private void setupRecyclerView(@Nullable View view, @NonNull Tab favorite) {
        if (view == null) {
            return;
        }
        RecyclerView mRecyclerView = view.findViewById(R.id.list);
        int numberOfColumns = UtilityTablet.calculateNumberOfColumns(view.getResources());
        if (numberOfColumns > 1) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), numberOfColumns));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        // Passes the same dp-converted padding for the first, third and fourth spacing arguments
        // and 0 for the second, along with the column count.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), numberOfColumns));
        // The adapter receives the Tab itself, and the tab's item list is then set as its data
        // source.
        adapter = new CollectionDetailsDescriptionDropdownAdapter(LayoutInflater.from(view.getContext()), favorite, 0);
        adapter.setDataSource(favorite.getItemList());
        mRecyclerView.setAdapter(adapter);
    }

    private void setupTopHeader(View view, @NonNull Tab favorite) {
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        setupThumbnail(favorite, thumbnail);
        moreRead = view.findViewById(R.id.more_read);
        expandableView = view.findViewById(R.id.tvExpandDescription);
        // With a description, the HTML is rendered into the expandable view, forced collapsed, and
        // the toggle is shown. Without one, the description is removed from the layout, but the
        // toggle is only made INVISIBLE, so it still takes up its space.
        if (!TextUtils.isEmpty(favorite.getDescription())) {
            moreRead.setOnClickListener(this);
            FontHandler.setupFontForRest(moreRead);
            moreRead.setTextSize(12);
            moreRead.setVisibility(View.VISIBLE);
            expandableView.setText(Html.fromHtml(favorite.getDescription()));
            expandableView.setExpand(false);
            expandableView.collapse();
            FontHandler.setupFontForRest(expandableView);
            expandableView.setTextSize(16);
            expandableView.setVisibility(View.VISIBLE);
            moreRead.setTextColor(Color.WHITE);
            expandableView.setTextColor(Color.parseColor("#FEFEFE"));
        } else {
            expandableView.setVisibility(View.GONE);
            moreRead.setVisibility(View.INVISIBLE);
        }

        TextView title = view.findViewById(R.id.title_text);
        title.setText(favorite.getName());
        FontHandler.setupFontForRest(title);
        title.setTextSize(26);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(Color.parseColor("#FEFEFE"));
    }

    private void setupThumbnail(@NonNull Tab favorite, ImageView thumbnail) {
        // Requests the "medium" thumbnail. A null or empty URL hides the image view instead of
        // starting a load.
        final String thumbnailUrl = favorite.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnail.setVisibility(View.VISIBLE);
            // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
            Glide.with(this).load(thumbnailUrl).centerCrop().into(thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_menu:
                // Shown through the main activity's fragment manager, not through this fragment's
                // child fragment manager.
                CollectionBottomSheet.instanceCollectionSheet(getTabId()).show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                break;
            case R.id.ic_back:
                FullScreenNavigator.back();
                break;
            case R.id.more_read:
                // The label always names the action of the next tap: "read less" while the
                // description is expanded and "read more" while it is collapsed.
                if (expandableView.isExpanded()) {
                    expandableView.collapse();
                    moreRead.setText(LVATabUtilities.getLocalizedString(v.getResources().getString(R.string.workout_read_more)));
                } else {
                    expandableView.expand();
                    moreRead.setText(LVATabUtilities.getLocalizedString(v.getResources().getString(R.string.workout_read_less)));
                }
                LVATabUtilities.getLocalizedString(v.getResources().getString(R.string.workout_read_more));
                break;
            case R.id.workout_button:
              // Looks the tab up again at click time, so the current contents of vidAppTabs decide
              // the outcome; if the tab is missing, the tap does nothing.
              Tab tab =  LVATabUtilities.vidAppTabs.get(getTabId());
              if(tab != null){
                  // Opens the workout only when the user is signed in and the tab is purchased. If
                  // either check fails, the purchase screen opens for this tab's type and id.
                  if(Utilities.userIsSignedIn() && tab.isPurchased()){
                      FullScreenNavigator.openSingleFragment(WorkoutFragment.newInstance(tab.getTabId()),"WorkOut");
                  }else{
                      Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(),tab.getTabId()));
                  }

              }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Restores the system UI before detaching, while getActivity() can still return the host;
        // showSystemUI ignores a null activity.
        showSystemUI(getActivity());
        super.onDetach();
    }

    /**
     * Static, so it works with any activity; returns without changes when the activity is null.
     */
    public static void hideSystemUIAction(Activity activity) {
        if (activity == null) return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public static void showSystemUI(Activity activity) {
        if (activity == null) return;
        // Besides swapping the fullscreen flags back, resets the decor view's system UI visibility
        // to visible.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_overview_workout;
    }

    @Override
    public boolean isCollectionTab(){
        return true;
    }

}
