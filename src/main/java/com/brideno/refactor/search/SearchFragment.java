/*
 * Shows search results for a keyword as a list or grid. Results are fetched off the main thread by
 * an `AsyncTask` that asks `SearchPresenter` for matches and hands them to an adapter built for
 * the search tab. A search starts either from the keyword passed in the fragment arguments once
 * the view exists, or from a broadcast carrying a new keyword, which cancels any task in flight
 * before starting another. The receiver is registered in `onAttach` and unregistered in
 * `onDetach`, and the running task is cancelled when the view is destroyed.
 */
package com.brideno.refactor.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;

import java.util.List;

public class SearchFragment extends LVAFragment {
    /**
     * The same key names the keyword both in the fragment arguments and in the extra of the
     * re-search broadcast.
     */
    public static final String KEY_WORK = "key_work";
    private GettingResultSearchs gettingResultSearchs;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private ProgressBar mainLoadingSpinner;
    private TextView textNoItem;
    private ReSearchBroadcast reSearchBroadcast;

    /**
     * A null or empty keyword is stored as given; `onViewCreated` then skips the initial search.
     */
    public static SearchFragment newInstance(String keyWork) {
        Bundle args = new Bundle();
        args.putString(KEY_WORK, keyWork);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTabId() {
        return "SearchScreen";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerBroadcast(context);
    }

    /**
     * One receiver instance is kept per fragment, so a repeated attach registers the same object
     * again rather than a second one. It must be matched by the unregister call in `onDetach`.
     */
    private void registerBroadcast(Context context) {
        if (reSearchBroadcast == null) {
            reSearchBroadcast = new ReSearchBroadcast();
        }
        context.registerReceiver(reSearchBroadcast, new IntentFilter("com.brideno.core.ACTION_SEARCH"));
    }

    @Override
    public void onDetach() {
        unregisterBroadcast(getContext());
        super.onDetach();
    }

    private void unregisterBroadcast(Context context) {
        if (reSearchBroadcast != null) {
            context.unregisterReceiver(reSearchBroadcast);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The sliding tab bar is hidden only for the Pivotshare data source, outside a parent, and
        // when fragments exist. It is kept when there are more than five fragments and page index
        // 4 is showing. For example, with 6 fragments on page 4 nothing is hidden, while with 5
        // fragments on page 4 the bar is hidden.
        if (!isParent && !TabLayoutNavigator.isNullFragments()
            && !(TabLayoutNavigator.getLengthFragments() > 5 && LVATabUtilities.viewPager.getCurrentItem() == 4)
            && LVATabUtilities.getDataSource().equals("Pivotshare")) {
            LVATabUtilities.mainActivity.hideOrShowSlidingTab(false);
        }
        // If no search tab is registered yet, one is created through the use case so the adapter
        // below always has a tab and a template name.
        Tab tab = LVATabUtilities.vidAppTabs.get("SearchScreen");
        if (tab == null) {
            tab = getAndAddSearchTab();
        }

        // The adapter is built here, before the view exists, so that `onViewCreated` can attach it
        // and the async task can later feed it data.
        adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, 0 , tab.getTemplateName());
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.list_items);
        // More than one column gives a grid with that many spans, for example 3 columns gives a
        // 3-span `GridLayoutManager`; otherwise a plain vertical list is used. The divider
        // decoration receives the same column count so its spacing matches the layout.
        int columns = UtilityTablet.calculateNumberOfColumns(getResources());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), columns);
        recyclerView.addItemDecoration(dividerItemDecoration);
        if (columns > 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(LVATabUtilities.context, columns);
            recyclerView.setLayoutManager(layoutManager);

        } else {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
        }
        recyclerView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerView.setAdapter(adapter);

        View content = view.findViewById(com.rnfs.R.id.content);
        content.setBackgroundColor(GetPropertiesApp.getColorScheme());

        textNoItem = view.findViewById(R.id.no_item);
        FontHandler.setupFont(textNoItem, 15);
        textNoItem.setTextColor(GetPropertiesApp.getColorText());

        mainLoadingSpinner = view.findViewById(R.id.mainLoadingSpinner);
        // A `#` is prepended before parsing, so the `HighlightHEX` property must hold bare hex
        // digits for `parseColor` to accept it.
        mainLoadingSpinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.MULTIPLY);

        // The initial search runs only after all views are bound, because the task's completion
        // updates the spinner, the empty text and the list.
        if (getArguments() != null) {
            String keyWord = getArguments().getString(KEY_WORK);
            if (!TextUtils.isEmpty(keyWord)) {
                RunGettingResult(keyWord);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reference is cleared only when an uncancelled task is cancelled here.
        if (gettingResultSearchs != null && !gettingResultSearchs.isCancelled()) {
            gettingResultSearchs.cancel(true);
            gettingResultSearchs = null;
        }
    }

    private Tab getAndAddSearchTab() {
        return GettingTabDataUseCase.setUpSearchScreenTab(LVATabUtilities.vidAppTabs);
    }

    /**
     * Runs the presenter's global search off the main thread with the first parameter as the
     * keyword. On completion it either shows the empty-state text or fills the adapter.
     */
    class GettingResultSearchs extends AsyncTask<String, Void, List<TabItem>> {
        private SearchPresenter searchPresenter = new SearchPresenter();

        @Override
        protected List<TabItem> doInBackground(String... voids) {
            return searchPresenter.returnSearchResult(voids[0]);
        }

        @Override
        protected void onPostExecute(List<TabItem> tabItems) {
            super.onPostExecute(tabItems);
            mainLoadingSpinner.setVisibility(View.GONE);
            // An empty result hides the list and shows the no-items text, and the adapter keeps
            // whatever data it had before.
            if (tabItems.size() == 0) {
                textNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                textNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setDataSource(tabItems);
            }

        }
    }

    /**
     * The visibility reset is skipped when the spinner has not been bound yet, for instance when a
     * broadcast arrives before `onViewCreated`. The task is started either way.
     */
    private void RunGettingResult (String keywork) {
        if (null != mainLoadingSpinner) {
            recyclerView.setVisibility(View.GONE);
            mainLoadingSpinner.setVisibility(View.VISIBLE);
            textNoItem.setVisibility(View.GONE);
        }
        gettingResultSearchs = new GettingResultSearchs();
        gettingResultSearchs.execute(keywork);
    }

    /**
     * Receives a new keyword while the fragment is attached and replaces any current search with
     * one for that keyword. Intents without a non-empty keyword are ignored.
     */
    class ReSearchBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String keyWord = intent.getStringExtra(KEY_WORK);
            if (!TextUtils.isEmpty(keyWord)) {
                if (gettingResultSearchs == null) {
                    RunGettingResult(keyWord);
                } else {
                    // The field still points at the last task even after it finished. Cancelling a
                    // finished `AsyncTask` has no effect, so this only stops a search still in
                    // flight.
                    if (!gettingResultSearchs.isCancelled()) {
                        gettingResultSearchs.cancel(true);
                    }
                    RunGettingResult(keyWord);
                }
            }
        }
    }
}
