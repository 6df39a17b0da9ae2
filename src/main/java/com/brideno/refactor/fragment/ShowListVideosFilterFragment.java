/*
 * Shows filter results as a list of videos whose ids come in as a fragment argument. The header
 * holds a back button and a count. The fragment builds a local "Filter" tab and one TabItem per id
 * found in vidAppVideos. It sorts these by title and feeds them to FilterResultsAdapter.
 * onCreateView is overridden completely, so it inflates getLayout itself and BaseFragment's
 * contentView is never set here.
 */
package com.brideno.refactor.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FilterResultsAdapter;
import com.rnfs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class  ShowListVideosFilterFragment extends BaseFragment {

    /**
     * Video ids read from the arguments in onCreateView.
     */
    private List<String> videos;

    public static ShowListVideosFilterFragment newInstance(ArrayList<String> videos) {
        // A null list is replaced by an empty one, so the argument is always present.
        if (videos == null) {
            videos = new ArrayList<>(0);
        }

        Bundle arguments = new Bundle();
        arguments.putStringArrayList("videos", videos);
        ShowListVideosFilterFragment fragment = new ShowListVideosFilterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            videos = getArguments().getStringArrayList("videos");
        } else {
            // Without arguments, the screen shows zero results.
            videos = new ArrayList<>(0);
        }

        return setUpView(inflater, container);
    }

    private View setUpView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(getLayout(), container, false);

        LinearLayout contentLinearLayout = view.findViewById(R.id.content);

        contentLinearLayout.setBackgroundColor(getBackgroundColorHeaderBrowse());

        RecyclerView recyclerView = view.findViewById(com.brideno.core.R.id.list_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ImageView browseBack = view.findViewById(com.brideno.core.R.id.browse_back);

        browseBack.setBackgroundColor(getBackgroundColorHeaderBrowse());

        browseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Back presses are ignored once the fragment is no longer attached to an
                    // activity.
                    getActivity().onBackPressed();
                }
            }
        });

        Drawable drawable = view.getResources().getDrawable(com.brideno.core.R.drawable.ic_expand_more);
        browseBack.setImageDrawable(drawable);
        // The expand-more icon is tinted with the normal text colour.
        browseBack.setColorFilter(GetPropertiesApp.getTextNormal());

        TextView navBarTitle = view.findViewById(com.brideno.core.R.id.filter_nav_bar_tv);

        if (videos != null) {
            // The count is the number of ids passed, for example 5 ids gives "5 " plus the
            // localized results-found text. Ids with no matching video are counted but are not
            // listed.
            String value = videos.size() + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(com.brideno.core.R.string.results_found));
            navBarTitle.setText(value);
        }

        // A nav bar property that is set and not "FFFFFF" gives the text colour resource.
        // Otherwise the title uses HighlightHEX, which is stored without its leading '#'.
        if (LVATabUtilities.getAppProperty("NavBarBackgroundHEX") != null && !LVATabUtilities.getAppProperty("NavBarBackgroundHEX").equals("FFFFFF")) {
            navBarTitle.setTextColor(view.getResources().getColor(com.brideno.core.R.color.text));
        } else {
            navBarTitle.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
        }
        navBarTitle.setTypeface(LVATabUtilities.getCustomFont1());

        // A tab built only for this screen, so the adapter gets a main-tab, small-thumbnail
        // template.
        Tab tab = new Tab();
        tab.setName("Filter");
        tab.setIsMainTab("1");
        tab.setTemplateName("Videos (Small Thumbnails)");

        FilterResultsAdapter filterResultsAdapter = new FilterResultsAdapter(inflater, tab, 3);

        List<TabItem> tabItems = new ArrayList<>(videos.size());
        // Ids with no entry in vidAppVideos are skipped; each kept item is a "video" with tab id
        // "-1".
        for (String videoId : videos) {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null) {
                TabItem tabItem = new TabItem();
                tabItem.setDataSource(video.getDataSource());
                tabItem.setType("video");
                tabItem.setTabId("-1");
                tabItem.setChildId(videoId);
                tabItems.add(tabItem);
            }
        }

        // Sorts by title in ascending order with String.compareTo, which is case-sensitive, so
        // "Zebra" comes before "apple". Videos missing at sort time are pushed to the end.
        Collections.sort(tabItems, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem o1, TabItem o2) {
                Video video1 = LVATabUtilities.vidAppVideos.get(o1.getChildId());
                Video video2 = LVATabUtilities.vidAppVideos.get(o2.getChildId());
                if (video1 == null) {
                    return 1;
                } else if(video2 == null){
                    return -1;
                } else {
                    return video1.getTitle().compareTo(video2.getTitle());
                }
            }
        });

        filterResultsAdapter.setDataSource(tabItems);

        // The separator colour shows in any gaps the item decoration leaves around rows.
        recyclerView.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0,
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                1));
        recyclerView.setAdapter(filterResultsAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @ColorInt
    private int getBackgroundColorHeaderBrowse() {
        if (GetPropertiesApp.isDark) {
            return Color.parseColor("#141414");
        } else {
            return Color.WHITE;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getLayout() {
        return com.brideno.core.R.layout.fragment_show_list_videos_filter;
    }
}
