/*
 * Shows one tab of collections and videos, found by the tab id stored in the fragment's arguments
 * and looked up in the shared LVATabUtilities.vidAppTabs map. onCreateView picks a layout from the
 * template name: the collection-details templates get a header thumbnail, an inner tab bar and a
 * description web view, filled by setupCollectionDetailsLayout. The other templates get a
 * LinearLayout into which setUpGridView and setUpRecyclerView add a RecyclerView built in code.
 * When a tab's items are not loaded yet, a spinner is shown while background threads or network
 * callbacks wait, and then they call setUpGridView or refresh the fragment. A broadcast receiver
 * is registered in onCreateView and unregistered in onDestroyView, and it rebinds or refreshes the
 * list on unlock events; an inner AsyncTask downloads a video file into app storage.
 */
package com.brideno.core.video_tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.IntegrationYouTube;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.webview.FormatFontContentWeb;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CollectionOrVideoTab extends LVAFragment {
    /**
     * Built by initAdapter through CollectionOrVideoAdapterFactory and replaced on every recycler
     * setup; updateAdapter and the unlock receiver notify whichever instance is current.
     */
    protected BaseAdapter adapter;

    /**
     * Assigned only in setupCollectionDetailsLayout, so it stays null for the plain list layout;
     * updateAdapter uses it to decide whether a refresh must wait for the list to go idle.
     */
    protected RecyclerView recyclerVideo;
    /**
     * List for the plain layout, created anew in code on every setUpRecyclerView call and added to
     * mainLinearLayout by the caller.
     */
    private RecyclerView recyclerView;

    /**
     * Found only in the plain list layout; setUpGridView, setUpRecyclerView,
     * emptyFrameWithLoadingIcon and onConfigurationChanged all add to or clear it.
     */
    private LinearLayout mainLinearLayout;
    private FrameLayout layoutCollectionDetails;
    private NestedScrollView scrollWebView;
    private WebView webViewAbout;
    private LVATabLayout tabInside;
    protected AppBarLayout appBarLayout;
    private ImageView imgTabThumbnail;
    protected TextView tx_no_video;
    /**
     * Span count for the grid, recomputed on every list setup and read later by the span size
     * lookups, so they use the most recent value.
     */
    private int column;
    /**
     * Stays false in the shown code, so the download callbacks always take the branch that
     * recolors the label and running-time views.
     */
    private boolean isItem3 = false;
    /**
     * Items the adapter shows. Several methods reassign it, and the span lookups and the download
     * task index into it by adapter position, so it must stay the same list that was passed to
     * adapter.setDataSource.
     */
    private List<TabItem> tabItems;
    /**
     * Pixel width handed to the adapter factory; set in onCreateView before any layout setup,
     * which is the only reason initAdapter sees a non-zero value.
     */
    protected int roundButtonWidth;
    protected int labelFontSize;

    /**
     * Created once and reused; registered each time the view is created.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    public String templateId;
    /**
     * True for the main tab whose name is "downloads" in any letter case; setUserVisibleHint uses
     * it to reattach the fragment whenever the tab becomes visible.
     */
    private boolean isDownloadsTab = false;
    /**
     * -1 means no position was supplied; onCreateView then derives one from the tab data.
     */
    private int tabPosition = -1;

    /**
     * Starts at creation time, so isClickableValid rejects any click made within the first two
     * seconds after the fragment is built.
     */
    private long mLastClickTime = System.currentTimeMillis();

    private static final long CLICK_TIME_INTERVAL = 2000L;

    /**
     * Count of category requests still pending in loadDataTabHorizontalScroll; each callback
     * lowers it, and the one that reaches zero rebuilds the list.
     */
    public int countLoadData;
    /**
     * Static, so it is shared by every instance of this fragment; cancelVideoDownload searches it
     * by video id, not by fragment.
     */
    static ArrayList<DownloadTask> downloadTasks = new ArrayList<>();

    /**
     * Resolves the item's child tab id in the shared tab map and returns null when the tab is
     * unknown, so callers must handle a null fragment. The fragment is built as a non-parent with
     * position -1.
     */
    public static LVAFragment newInstance(TabItem item) {
        Tab tab = LVATabUtilities.vidAppTabs.get(item.getChildId());
        if (tab != null) {
            return CollectionOrVideoTab.newInstance(tab, false, -1);
        } else {
            return null;
        }
    }

    /**
     * The template name goes into the arguments under "template_name", where getTemplateName reads
     * it ahead of the tab's own template. Nothing is stored when the first factory returns null or
     * has no arguments.
     */
    public static LVAFragment newInstance(TabItem item, String template) {
        LVAFragment fragment = CollectionOrVideoTab.newInstance(item);
        if (fragment != null && fragment.getArguments() != null) {
            fragment.getArguments().putString("template_name", template);
        }
        return fragment;
    }

    /**
     * Collection-detail tabs are handed to CollectionDetailTab instead. Only the tab id goes into
     * the arguments bundle; isParent and tabPosition are plain fields, so on recreation isParent
     * comes back through onSaveInstanceState and tabPosition falls back to -1 and is derived
     * again.
     */
    public static LVAFragment newInstance(Tab tab, boolean isParent, int tabPosition) {
        if (tab.isCollectionDetailTab()) {
            return CollectionDetailTab.newInstance(tab.getTabId());
        }
        CollectionOrVideoTab fragment = new CollectionOrVideoTab();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tab.getTabId());
        fragment.setParent(isParent);
        fragment.setTabPosition(tabPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // After recreation the tab id comes from the saved state. isParent is restored only if it
        // is currently false, so a true value set through setParent is never overwritten.
        String tabId;
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getString("tabId");
            if (!isParent) {
                isParent = savedInstanceState.getBoolean("isParent");
            }
        } else {
            tabId = getTabId();
        }
        Log.e("BRIDENO", "CollectionOrVideoTab onCreateView TabId - " + tabId);
        // An unknown tab id yields the bare plain layout, with no receiver registered and no list
        // set up.
        Tab tabData = LVATabUtilities.vidAppTabs.get(tabId);
        if (tabData == null)
            return inflater.inflate(R.layout.layout_collection_video, container, false);
        // Registered on every view creation; onDestroyView unregisters it, so the two calls stay
        // paired for each view lifetime.
        registerUnlockOrLockVideos();
        boolean isBottomTab = false;
        // A position is derived only when none was supplied and the navigator holds fragments.
        // Example with 5 bottom icons and more than 5 fragments: position "3" gives current 3,
        // which is below 5, so tabPosition is 2; position "7" stays 7. With 5 or fewer fragments
        // the parsed position is used as is.
        if (tabPosition == -1 && !TabLayoutNavigator.isNullFragments()) {
            isBottomTab = TabLayoutNavigator.getLengthFragments() > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
            if (isBottomTab) {
                int mCurrentPosition;
                try {
                    mCurrentPosition = Integer.parseInt(tabData.getPosition());
                } catch (Exception ex) {
                    mCurrentPosition = LVATabUtilities.viewPager.getCurrentItem();
                }
                if (mCurrentPosition < LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom())
                    tabPosition = Integer.parseInt(tabData.getPosition()) - 1;
                else
                    tabPosition = Integer.parseInt(tabData.getPosition());
            } else {
                tabPosition = Integer.parseInt(tabData.getPosition());
            }
        }
        // Example at density 2.0: the small-thumbnail template gets 30 * 2 = 60 px, and every
        // other template gets 18 * 2 * 2 = 72 px.
        labelFontSize = 18;
        if (getTemplateName(tabData).equals("Videos (Small Thumbnails)")) {
            roundButtonWidth = (int) (30 * LVATabUtilities.getScreenDensity());
        } else {
            roundButtonWidth = (int) (labelFontSize * 2 * LVATabUtilities.getScreenDensity());
        }

        ViewGroup layout;
        String templateName = getTemplateName(tabData);
        // These four templates use the layout with a thumbnail header, an inner tab bar and an
        // About web view.
        if (templateName.equals("Videos (Collection Details Large Thumbnail No Button)")
                || templateName.equals("Videos (Collection Details Large Thumbnail With Button)")
                || templateName.equals("Videos (Collection Details Small Thumbnail)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)")) {
            layout = (ViewGroup) inflater.inflate(R.layout.layout_collection_details, container, false);
            setupCollectionDetailsLayout(layout, tabData);
        } else {
            layout = (ViewGroup) inflater.inflate(R.layout.layout_collection_video, container, false);
            mainLinearLayout = (LinearLayout) layout.findViewById(R.id.mainLinearLayout);
            // The horizontal-scroll template may have to wait for child items and YouTube details
            // before it can show anything.
            if (getTemplateName(tabData).equals("Videos (Horizontal Scroll)")) {
                loadDataHorizontal(tabData);
            } else {
                // The downloads main tab needs no loading wait, because setUpGridView builds its
                // items from the videos already on the device.
                if (tabData.getIsMainTab().equals("1") && tabData.getName().toLowerCase().equals("downloads")) {
                    isDownloadsTab = true;
                    setUpGridView(tabData);

                } else {
                    loadingDataTab(layout, tabData);
                }
            }
        }

        return layout;

    }

    /**
     * Passes the fragment's pause on to the About web view so that its page processing stops while
     * hidden; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webViewAbout != null) webViewAbout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewAbout != null) webViewAbout.onResume();
    }

    /**
     * Returns true when the list can be shown now and false when fetches were started. Only the
     * horizontal-scroll template with the app-wide Pivotshare data source does anything here;
     * every other case returns true at once.
     */
    public boolean loadDataTabHorizontalScroll(Tab tab) {
        if ((getTemplateName(tab).equals("Videos (Horizontal Scroll)") && LVATabUtilities.getDataSource().equals("Pivotshare"))) {
            List<String> loadTabIds = new ArrayList<>();
            // For this template tabItems is replaced with the tab's own item list, which is what
            // setUpGridView then shows.
            tabItems = tab.getItemList();
            for (TabItem item : tabItems) {
                Tab t = LVATabUtilities.vidAppTabs.get(item.getChildId());
                if (t != null) {
                    List<TabItem> itemList = t.getItemList();
                    // Only child tabs that exist and have a null or empty item list need a fetch.
                    if (itemList == null || itemList.size() == 0) {
                        loadTabIds.add(t.getTabId());
                    }
                }
            }
            // Example: three children with two of them empty gives a count of 2; the first
            // callback lowers it to 1 and the second lowers it to 0 and calls setUpGridView, which
            // runs this check again.
            countLoadData = loadTabIds.size();
            for (String tabId : loadTabIds) {
                IntegrationPivotshare.getCategoryMedia(tabId, new IntegrationPivotshare.ListenerResponse() {
                    @Override
                    public void success(String response) {
                        countLoadData--;
                        if (countLoadData == 0) {
                            setUpGridView(tab);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        countLoadData--;
                        if (countLoadData == 0) {
                            setUpGridView(tab);
                        }
                    }
                });
            }
            // No pending requests means no callbacks will come, so the caller must show the list
            // itself.
            if (loadTabIds.size() == 0) return true;
            return false;
        }
        return true;
    }

    /**
     * Shows the list at once when every item is loaded; otherwise it shows a spinner, asks for
     * missing collection or author media, and polls on a worker thread.
     */
    public void loadingDataTab(ViewGroup viewGroup, Tab tabData) {
        if (isAllTabItemsAreLoaded(tabData)) {
            setUpGridView(tabData);
        } else {
            tabItems = tabData.getItemList();
            emptyFrameWithLoadingIcon();
            // The collection and author media requests are fire-and-forget; the polling loop below
            // is what detects that they have finished.
            if (tabData.isPivotshareTabWithVideosStillToBeLoaded()) {
                Log.e("BRIDENO", "This is a Pivotshare tab with items still to be loaded!");
                Log.e("BRIDENO", "" + tabData.getDataSource());
                Log.e("BRIDENO", "" + tabData.getPivotshareType());
                if (tabData.getDataSource().equals("Pivotshare") && tabData.getPivotshareType().equals("collection")) {
                    IntegrationPivotshare.getCollectionMedia(tabData.getTabId());
                }
                if (tabData.getDataSource().equals("Pivotshare") && tabData.getPivotshareType().equals("author")) {
                    IntegrationPivotshare.getAuthorMedia(tabData.getTabId());
                }
            }
            new Thread() {
                public void run() {
                    // At most 60 checks one second apart, about a minute, before giving up.
                    int mMaxRetries = 60;
                    int mCurrentRetryCount;
                    for (mCurrentRetryCount = 0; !isAllTabItemsAreLoaded(tabData) && mCurrentRetryCount < mMaxRetries; mCurrentRetryCount++) {
                        Log.e("BRIDENO", "All videos have not yet been loaded!");
                        try {
                            Log.d("BRIDENO", "Sleeping...");
                            sleep(1 * 1000);
                        } catch (Exception e) {
                            Log.d("BRIDENO", "waitForVideosToLoad ERROR", e);
                        }
                    }
                    // If the fragment was detached while waiting, nothing is touched, because its
                    // views and resources are no longer usable.
                    if (!isAdded()) {
                        return;
                    }
                    if (isAllTabItemsAreLoaded(tabData)) {
                        Log.e("BRIDENO", "All videos have been loaded! Show data to UI.");
                        // Views may only be changed on the main thread, so the list is built
                        // there.
                        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                setUpGridView(tabData);
                            }
                        });
                    } else if (mCurrentRetryCount >= mMaxRetries && !LVATabUtilities.videoLoadingErrorAlreadyDisplayed) {
                        Log.e("BRIDENO", "ERROR - VIdeos were not loaded after " + mMaxRetries + " retries.");
                        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                            @SuppressLint("NewApi")
                            public void run() {
                                // The dialog is shown only while the activity is not finishing and
                                // its status is PLAY.
                                if (LVATabUtilities.mainActivity != null && !LVATabUtilities.mainActivity.isFinishing() && LVATabUtilities.mainActivity.status == MainActivity.Status.PLAY) {
                                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.we_could_not_load_your_video))).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again))).setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    }).show();
                                }
                            }
                        });
                        // Set on the worker thread right after posting, so it holds even when the
                        // dialog itself was not shown.
                        LVATabUtilities.videoLoadingErrorAlreadyDisplayed = true;
                    }
                }
            }.start();
        }
    }

    private boolean isAllTabItemsAreLoaded(Tab tab) {
        // The app-wide data source decides which of the tab's two loaded checks applies.
        return LVATabUtilities.getDataSource().equals("Pivotshare") ? tab.allVideosAreLoaded() : tab.isAllVideosAreLoaded();
    }

    /**
     * Handles the horizontal-scroll template in two waiting stages: first the tab's items, then
     * the YouTube details for them.
     */
    public void loadDataHorizontal(Tab tab) {
        if (!isAllTabItemsAreLoaded(tab)) {
            Thread t = new Thread() {
                public void run() {
                    // No retry limit here; once the items arrive the whole fragment is refreshed
                    // through TabLayoutNavigator instead of updating views in place.
                    while (!isAllTabItemsAreLoaded(tab)) {
                        try {
                            sleep(1000);
                        } catch (Exception e) {
                            Log.d("BRIDENO", "waitForVideosToLoad ERROR", e);
                        }
                    }
                    TabLayoutNavigator.refreshFragment(CollectionOrVideoTab.this);
                }
            };
            t.start();
            // The spinner is added after the thread has started; both follow the same view setup.
            emptyFrameWithLoadingIcon();
        } else {
            // All the videos are loaded for this tab!
            // However the Youtube information may not be completely loaded!
            if (!tab.allYouTubeInformationIsLoaded()) {
                Thread t = new Thread() {
                    public void run() {
                        // Each second it asks IntegrationYouTube to load durations and titles
                        // again, but only for tabs whose data source is VidApp.
                        while (!tab.allYouTubeInformationIsLoaded()) {
                            try {
                                Log.e("BRIDENO", "Still looping...");
                                sleep(1000);
                                if (tab.getDataSource().equals("VidApp"))
                                    IntegrationYouTube.loadDurationsAndTitles();
                            } catch (Exception e) {
                                Log.d("BRIDENO", "waitForVideosToLoad ERROR", e);
                            }
                        }
                        // The list is built only if the fragment is still attached when the
                        // details arrive.
                        if (!isAdded()) {
                            return;
                        }
                        LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                setUpGridView(tab);
                            }
                        });
                    }
                };
                t.start();
                emptyFrameWithLoadingIcon();
            } else {
                setUpGridView(tab);
            }
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Only for a non-parent fragment with a tab id, when the navigator has fragments, there
        // are at most five of them or the current page is not index 4, and the app-wide data
        // source is Pivotshare, does it call hideOrShowSlidingTab(false).
        if (!isParent && getTabId() != null) {
            if (!TabLayoutNavigator.isNullFragments() && (TabLayoutNavigator.getLengthFragments() <= 5 || LVATabUtilities.viewPager.getCurrentItem() != 4))
                if (LVATabUtilities.getDataSource().equals("Pivotshare"))
                    LVATabUtilities.mainActivity.hideOrShowSlidingTab(false);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onCreateView, which prefers these values over the arguments after
        // recreation.
        outState.putString("tabId", getTabId());
        outState.putBoolean("isParent", isParent);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires up the collection-details layout: header thumbnail, inner Collection and About tabs,
     * the description web view and the item grid or list.
     */
    private void setupCollectionDetailsLayout(ViewGroup rootView, Tab tabData) {
        layoutCollectionDetails = (FrameLayout) rootView.findViewById(R.id.layout_collection_details);
        scrollWebView = (NestedScrollView) rootView.findViewById(R.id.scroll_web_view);
        webViewAbout = (WebView) rootView.findViewById(R.id.web_about);
        tabInside = (LVATabLayout) rootView.findViewById(R.id.tab_inside);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        recyclerVideo = (RecyclerView) rootView.findViewById(R.id.rv_video);
        imgTabThumbnail = (ImageView) rootView.findViewById(R.id.img_tab_thumbnail);
        tx_no_video = (TextView) rootView.findViewById(R.id.tx_no_video_available);

        appBarLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        tx_no_video.setTextColor(GetPropertiesApp.getColorText());
        tabItems = tabData.getItemList();
        // With no items and a purchased-content-only tab, a placeholder fills the frame and the
        // rest of the setup is skipped, so no adapter or inner tabs are set up.
        if (tabItems.size() == 0 && tabData != null && tabData.isOnlyDisplayPurchasedContent()) {
            OnlyDisplayPurchasedContentWithNoItemView v = new OnlyDisplayPurchasedContentWithNoItemView(getContext());
            v.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            layoutCollectionDetails.addView(v);
            return;
        }
        // An empty list that is not purchase-only shows the no-video text in place of the list.
        if (tabItems.size() == 0) {
            recyclerVideo.setVisibility(View.GONE);
            tx_no_video.setVisibility(View.VISIBLE);
        }

        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            String colorScheme = LVATabUtilities.appProperties.get("ColorScheme");
        }

        // First tab label: the collections label whenever the tab has collection items, the video
        // label when it holds only videos, and the localized videos string when it has neither.
        TabLayout.Tab collection = tabInside.newTab();
        if (tabData.isItems() && !tabData.isContainVideo()) {
            collection.setText(Utilities.getCollectionsScreenCollectionsLabel());
        } else if (!tabData.isItems() && tabData.isContainVideo()) {
            collection.setText(Utilities.getCollectionsScreenVideoLabel());
        } else if (tabData.isItems() && tabData.isContainVideo()) {
            collection.setText(Utilities.getCollectionsScreenCollectionsLabel());
        } else {
            collection.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label)));
        }

        TabLayout.Tab about = tabInside.newTab();
        about.setText(Utilities.getCollectionsScreenAboutLabel());

        tabInside.addTab(collection);
        // The About tab exists only with a non-empty description; without it the whole inner tab
        // bar is hidden, so only the list remains.
        if (!TextUtils.isEmpty(tabData.getDescription())) {
            tabInside.addTab(about);
        } else {
            tabInside.setVisibility(View.GONE);
        }
        // Selecting the first tab before adding the listener means the listener does not run for
        // this initial selection; the starting visibility comes from the layout and the empty
        // check above.
        if (tabInside.getTabAt(0) != null) {
            tabInside.getTabAt(0).select();
        }

        tabInside.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null) return;
                int position = tab.getPosition();
                // Position 0 shows the list, or the no-video text when empty; position 1 shows the
                // description web view and hides both of the others.
                switch (position) {
                    case 0:
                        if (tabItems.size() != 0) {
                            recyclerVideo.setVisibility(View.VISIBLE);
                            tx_no_video.setVisibility(View.GONE);
                        } else {
                            recyclerVideo.setVisibility(View.GONE);
                            tx_no_video.setVisibility(View.VISIBLE);
                        }
                        webViewAbout.setVisibility(View.GONE);
                        scrollWebView.setVisibility(View.GONE);
                        break;
                    case 1:
                        tx_no_video.setVisibility(View.GONE);
                        recyclerVideo.setVisibility(View.GONE);
                        scrollWebView.setVisibility(View.VISIBLE);
                        webViewAbout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // An empty thumbnail URL hides the header image.
        String url = tabData.getThumbnailURI("medium");
        if (!url.isEmpty()) {
            int width = 0, height = 0;
            width = LVATabUtilities.getScreenSize()[0];
            // Height for a 16:9 header, computed in integers: a 1080 px screen width gives 1080 *
            // 9 = 9720, then 9720 / 16 = 607.
            height = width * 9;
            height = height / 16;
            appBarLayout.setMinimumHeight(height);
            RequestBuilder<Drawable> builder = Glide.with(LVATabUtilities.context).load(url).fitCenter();
            builder.into(imgTabThumbnail);
        } else {
            imgTabThumbnail.setVisibility(View.GONE);
        }

        final LVADetailsViewWebClient wv = new LVADetailsViewWebClient();
        wv.setActivity(LVATabUtilities.mainActivity);

        // An empty description is replaced by the text "No description." so the About page is
        // never blank.
        String descriptionContent = tabData.getDescription();
        SpannableString text = new SpannableString(descriptionContent);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        if (descriptionContent.equals(""))
            text = new SpannableString("No description.");

        webViewAbout.setWebViewClient(wv);
        // Text that FormatFontContentWeb detects as carrying a font family is formatted by that
        // helper; any other text is wrapped in HTML with the body font at size 16. Both are loaded
        // with the same fixed base URL, which relative references in the HTML resolve against.
        if (FormatFontContentWeb.isFontFamily(text.toString())) {
            FormatFontContentWeb fontContentWeb = new FormatFontContentWeb(getActivity().getApplicationContext());
            String htmlData = fontContentWeb.formatFontContentWeb(text.toString(), EditContentHtmlSpannableString.color);
            webViewAbout.loadDataWithBaseURL("http://app-content.example", htmlData, "text/html", "UTF-8", null);
        } else {
            String bodyFontPath = FontHandler.getStringPathBody1();
            String htmlData = EditContentHtmlSpannableString.finalHtml(text.toString(), bodyFontPath, 16, EditContentHtmlSpannableString.color);
            webViewAbout.loadDataWithBaseURL("http://app-content.example", htmlData, "text/html", "UTF-8", null);
        }
        webViewAbout.setWebViewClient(wv);
        webViewAbout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        WebSettings settings = webViewAbout.getSettings();
        // No cache mode makes the page load fresh each time instead of reusing cached resources.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewAbout.setVerticalScrollBarEnabled(false);
        layoutCollectionDetails.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerVideo.setBackgroundColor(GetPropertiesApp.getColorScheme());

        // The adapter must exist before recyclerVideo.setAdapter below, and it uses
        // roundButtonWidth already set in onCreateView.
        initAdapter(((LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)), tabData);
        column = UtilityTablet.calculateNumberOfColumns(getResources());
        // Grid display widens the column count: 1 becomes 2, 2 becomes 3 and 3 becomes 4.
        if (tabData.isGridLayoutDisplay()) {
            column = column < 2 ? column * 2 : column + 1;
        }

        // A grid is used only with more than one column and a template that is not horizontal or
        // carousel; otherwise a vertical linear list is used.
        if (column > 1 && !getTemplateName(tabData).equals("Videos (Horizontal Scroll)") && !getTemplateName(tabData).equals("Videos (Collection Details Horizontal Scroll)") && !getTemplateName(tabData).equals("Videos (Large Thumbnail Carousel)")) {
            final GridLayoutManager layoutManager = new GridLayoutManager(LVATabUtilities.context, column);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Guards an empty list so that no item is read at a missing position.
                    if (tabItems.size() == 0) {
                        return 1;
                    }
                    // Section headers span the full row; in the mixed-scroll template named below,
                    // carousel and feature-collection items do too, and every other item takes one
                    // cell.
                    if (tabItems.get(position).isSectionHeader()) {
                        return column;
                    } else {
                        if (getTemplateName(tabData).equals("Videos (Horizontal &amp; Vertical Scroll)") && (tabItems.get(position).isPivotShareCarousel() || tabItems.get(position).isPivotShareFeatureCollection())) {
                            return layoutManager.getSpanCount();
                        }
                    }
                    return 1;
                }
            });
            recyclerVideo.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            recyclerVideo.addItemDecoration(dividerItemDecoration);
        } else {
            recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            DividerItemDecoration dividerItemDecorationHorizontal = dividerItemDecoration;
            // The horizontal templates get a decoration with only the first padding set.
            if ((getTemplateName(tabData).equals("Videos (Horizontal Scroll)") || getTemplateName(tabData).equals("Videos (Collection Details Horizontal Scroll)"))) {
                dividerItemDecorationHorizontal = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, 0, 0, column);
            }
            recyclerVideo.addItemDecoration(dividerItemDecorationHorizontal);
        }

        recyclerVideo.setAdapter(adapter);
        // Invalid entries are dropped and this same list is given to the adapter, so the span
        // lookup and the adapter index identical positions.
        tabItems = Helper.removeInValidTab(tabItems);
        adapter.setDataSource(tabItems);
    }

    @ColorInt
    private int getNormalTextColorTab() {
        return GetPropertiesApp.getColorText();
    }

    @ColorInt
    private int getSelectedTextColorTab() {
        return GetPropertiesApp.getHighlightHEX();
    }

    /**
     * Builds tabItems for the plain layout and then shows the list, a purchased-content
     * placeholder or a spinner. It needs mainLinearLayout, so it applies only to the plain layout.
     */
    private void setUpGridView(Tab tabData) {
        tabItems = new ArrayList<>();

        // For a horizontal-scroll tab of type "tab", rows for VHXMovies and VHXSeries come first
        // when those tabs exist and have items, followed by each child whose tab exists and is not
        // empty.
        if (getTemplateName(tabData).equals("Videos (Horizontal Scroll)") && tabData.getType().equals("tab")) {
            if (LVATabUtilities.vidAppTabs.get("VHXMovies") != null && LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().size() > 0) {
                Log.e("BRIDENO", "Adding movies tab!");
                TabItem item = new TabItem();
                item.setType("collection");
                item.setChildId("VHXMovies");
                tabItems.add(item);
            } else {
                Log.e("BRIDENO", "NOT adding movies tab!");
            }

            if (LVATabUtilities.vidAppTabs.get("VHXSeries") != null && LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().size() > 0) {
                Log.e("BRIDENO", "Adding series tab!");
                TabItem item = new TabItem();
                item.setType("collection");
                item.setChildId("VHXSeries");
                tabItems.add(item);
            } else {
                Log.e("BRIDENO", "NOT adding series tab!");
            }

            // Iterates a copy, so a change to the tab's own list during the loop does not affect
            // it.
            List<TabItem> childTabIds = new ArrayList<TabItem>(tabData.getItemList());
            for (TabItem childTabId : childTabIds) {
                Tab childTab = LVATabUtilities.vidAppTabs.get(childTabId.getChildId());
                if (childTab != null && childTab.getTabItems().values().size() > 0) {
                    tabItems.add(childTabId);
                }
            }
        } else {
            if (tabData.getIsMainTab().equals("1") && tabData.getName().toLowerCase().equals("downloads")) {
                {
                    // Each downloaded video becomes a video item with a 1-based position string;
                    // three downloads give positions "1", "2" and "3".
                    Video[] downloadedVideos = Utilities.getDownloadedVideos();
                    for (int x = 0; x < downloadedVideos.length; x++) {
                        TabItem item = new TabItem();
                        item.setTabId(tabData.getTabId());
                        item.setChildId(downloadedVideos[x].getVideoId());
                        item.setType("video");
                        item.setPosition((x + 1) + "");
                        tabItems.add(item);
                    }
                }

            } else {
                tabItems = tabData.getItemList();
            }
        }
        // Clears any spinner or earlier list before new content is added.
        mainLinearLayout.removeAllViews();
        // False means category fetches are still pending, and their last callback calls this
        // method again.
        if (loadDataTabHorizontalScroll(tabData)) {
            // An empty purchase-only tab shows the placeholder and skips the list.
            if (tabItems.size() == 0 && tabData != null && tabData.isOnlyDisplayPurchasedContent()) {
                OnlyDisplayPurchasedContentWithNoItemView v = new OnlyDisplayPurchasedContentWithNoItemView(getContext());
                v.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                mainLinearLayout.addView(v);
                return;
            }
            setUpRecyclerView(tabData);
            mainLinearLayout.addView(recyclerView);
        } else {
            emptyFrameWithLoadingIcon();
        }
    }

    /**
     * Creates a new RecyclerView on every call, which is why onConfigurationChanged can rebuild
     * the list after rotation.
     */
    private void setUpRecyclerView(Tab tab) {
        recyclerView = new RecyclerView(LVATabUtilities.context);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, 0);
        if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
            String colorScheme = LVATabUtilities.appProperties.get("ColorScheme");
        }
        mainLinearLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        LVATabUtilities.getScreenDensity();
        initAdapter(((LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)), tab);

        // Uses the fragment's resources while it is attached and the app context's resources
        // otherwise, because getResources needs an attached fragment.
        if (getContext() != null) {
            column = UtilityTablet.calculateNumberOfColumns(getResources());
        } else {
            column = UtilityTablet.calculateNumberOfColumns(LVATabUtilities.context.getResources());
        }
        if (tab.isGridLayoutDisplay()) {
            column = column < 2 ? column * 2 : column + 1;
        }

        // Same grid rule as the collection-details list: more than one column and a template that
        // is not horizontal or carousel.
        if (column > 1 && !getTemplateName(tab).equals("Videos (Horizontal Scroll)") && !getTemplateName(tab).equals("Videos (Collection Details Horizontal Scroll)") && !getTemplateName(tab).equals("Videos (Large Thumbnail Carousel)")) {
            final GridLayoutManager layoutManager = new GridLayoutManager(LVATabUtilities.context, column);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Section headers fill a whole row; the carousel and feature-collection items
                    // in the mixed-scroll template fill it too.
                    if (tabItems.get(position).isSectionHeader()) {
                        return column;
                    } else {
                        if (getTemplateName(tab).equals("Videos (Horizontal &amp; Vertical Scroll)") && (tabItems.get(position).isPivotShareCarousel() || tabItems.get(position).isPivotShareFeatureCollection())) {
                            return layoutManager.getSpanCount();
                        }
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            recyclerView.addItemDecoration(dividerItemDecoration);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            DividerItemDecoration dividerItemDecorationHorizontal = dividerItemDecoration;
            // Unlike the collection-details list, here the carousel template also gets the
            // horizontal decoration, and only when the tab holds no videos.
            if ((getTemplateName(tab).equals("Videos (Horizontal Scroll)") || getTemplateName(tab).equals("Videos (Collection Details Horizontal Scroll)") || getTemplateName(tab).equals("Videos (Large Thumbnail Carousel)")) && !tab.isContainVideo()) {
                dividerItemDecorationHorizontal = new DividerItemDecoration(LVATabUtilities.dpToPx(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)), 0, 0, 0, column);
            }
            recyclerView.addItemDecoration(dividerItemDecorationHorizontal);
        }

        recyclerView.setAdapter(adapter);
        // Invalid entries are removed before the list is handed to the adapter, so the positions
        // the span lookup reads match the adapter's.
        tabItems = Helper.removeInValidTab(tabItems);
        adapter.setDataSource(tabItems);
    }

    /**
     * The template name from the arguments wins when it is non-empty; otherwise the tab's own
     * template is used, and a null tab gives an empty string.
     */
    protected String getTemplateName(Tab tab) {

        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }

        return tab != null ? tab.getTemplateName() : "";
    }

    protected void initAdapter(LayoutInflater inflater, Tab tab) {
        // The factory chooses the adapter class from the template name, which is why the argument
        // override affects which cells are drawn.
        adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, roundButtonWidth, getTemplateName(tab));
    }

    /**
     * Adds an indeterminate spinner to the plain layout. getResources throws IllegalStateException
     * when the fragment is not attached, and that case is caught so that a late call from a worker
     * thread adds nothing.
     */
    private void emptyFrameWithLoadingIcon() {
        try {
            if (LVATabUtilities.appProperties.get("ColorScheme") != null) {
                String colorScheme = LVATabUtilities.appProperties.get("ColorScheme");
            }

            mainLinearLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
            ProgressBar bar = new ProgressBar(LVATabUtilities.context);
            bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
            bar.setPadding(0, 0, 0, 0);
            mainLinearLayout.addView(bar);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Rebuilds the plain list after a rotation so that the column count fits the new width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mainLinearLayout = (LinearLayout) getView().findViewById(R.id.mainLinearLayout);
        // The cached column count is cleared so that calculateNumberOfColumns measures again for
        // the new orientation.
        UtilityTablet.resetNumberOfColumns();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                mainLinearLayout.removeAllViews();
                Tab tabid = LVATabUtilities.vidAppTabs.get(getTabId());
                if (tabid != null) {
                    setUpRecyclerView(tabid);
                }

                // When the tab is no longer in the map, the previous recyclerView is re-added
                // instead of a new one; any exception is printed and the layout stays empty.
                mainLinearLayout.addView(recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the downloads tab becomes visible, Utilities.detachAndAttachCurrentFragment is
        // called.
        if (isVisibleToUser && isDownloadsTab) {
            Utilities.detachAndAttachCurrentFragment();
        }
    }

    /**
     * Lets at most one click through per two-second window. Example: last accepted at 10000 ms; a
     * click at 11500 ms is rejected and leaves the time unchanged, while a click at 12100 ms is
     * accepted and stores 12100.
     */
    private boolean isClickableValid() {
        long thisTime = System.currentTimeMillis();
        if (thisTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = thisTime;
        return true;
    }

    /**
     * Cancels every queued task whose video id matches the item at this position, deletes the
     * video's stored data and reattaches the current fragment. The item at tabItemPosition must
     * still be the video whose download was started.
     */
    private void cancelVideoDownload(int tabItemPosition) {
        Log.d("BRIDENO", "CANCEL VIDEO DOWNLOADED");
        for (int i = 0; i < downloadTasks.size(); i++) {
            if (downloadTasks.get(i).index.equals(tabItems.get(tabItemPosition).getVideo().getVideoId())) {
                // cancel(true) interrupts the task; doInBackground also checks isCancelled after
                // each chunk read, so writing stops on the next loop pass.
                downloadTasks.get(i).cancel(true);
            }
        }
        tabItems.get(tabItemPosition).getVideo().deleteVideo(LVATabUtilities.context);
        Utilities.detachAndAttachCurrentFragment();
    }

    /**
     * The video id is captured at construction, but doInBackground reads tabItems by position
     * again, so the list must not change while the download runs.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private String index;
        private int position;
        private int progress;
        public String urlBeingDownloaded;

        public DownloadTask(Context context, int position) {
            this.context = context;
            this.position = position;
            this.index = tabItems.get(position).getVideo().getVideoId();
            progress = 0;
        }

        /**
         * Returns null on success or cancellation and an error text on failure; the wake lock
         * keeps the CPU running while the screen is off.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wl.acquire();

            try {
                Log.d("BRIDENO", "CollectionOrVideoTab doInBackground(" + sUrl[0] + ")");
                URL url = new URL(sUrl[0]);
                urlBeingDownloaded = sUrl[0];
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // The length is -1 when the server does not report it, and that value is stored as
                // it is.
                tabItems.get(position).getVideo().setFileSize(fileLength);

                try {
                    // The file size is kept under the video id followed by "FileSize" and the
                    // purchase flag under the product id followed by "Purchased"; a failure here
                    // is printed and the download continues.
                    SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(LVATabUtilities.mainActivity).edit();
                    editor.putInt(tabItems.get(position).getVideo().getVideoId() + "FileSize", tabItems.get(position).getVideo().getFileSize()).apply();
                    SharedPreferences.Editor editor1 = android.preference.PreferenceManager.getDefaultSharedPreferences(LVATabUtilities.mainActivity).edit();
                    editor1.putBoolean(tabItems.get(position).getVideo().getProductId() + "Purchased", tabItems.get(position).getVideo().getProduct().getPurchased()).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // download the file
                input = connection.getInputStream();
                // The file is named by the video id inside the app's private files directory.
                output = new FileOutputStream(context.getFilesDir() + "/" + tabItems.get(position).getVideo().getVideoId());

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) ((float) total / fileLength * 100));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure becomes the error text, including a full disk, which onPostExecute
                // detects by its "No space" wording.
                return e.toString();
            } finally {
                // The streams, the connection and the wake lock are released on every path,
                // including the early returns above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
                wl.release();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Fragment fragment = null;
            View view = fragment.getView();

            ProgressBar pbar = (ProgressBar) view.findViewById(R.id.progressBar);
            pbar.setVisibility(View.VISIBLE);
            pbar.setProgress(0);
            if (!isItem3) {
                TextView videoLabel = (TextView) view.findViewById(R.id.labelTextView);
                TextView videoDuration = (TextView) view.findViewById(R.id.labelRunningTime);
                videoLabel.setTextColor(0);
                videoDuration.setTextColor(0);
            }
            ImageButton roundButton = (ImageButton) view.findViewWithTag("RoundButton");
            Glide.with(context).load(R.drawable.delete_filled).into(roundButton);

            // Padding of a third of the button width on each side; a 90 px button gets 30 px of
            // padding, leaving a 30 px icon.
            int deleteSize = roundButton.getLayoutParams().width / 3;
            roundButton.setPadding(deleteSize, deleteSize, deleteSize, deleteSize);
            roundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelVideoDownload(position);
                }
            });

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Keeps the highest percent seen, so a lower value arriving later does not lower it.
            if (progress[0] > this.progress) {
                this.progress = progress[0];
            }
            // Any error while updating views is printed, so a missing view does not stop the
            // download.
            try {
                if (!isCancelled()) {
                    Fragment fragment = null;
                    View view = fragment.getView();

                    ProgressBar pbar = (ProgressBar) view.findViewById(R.id.progressBar);
                    pbar.setVisibility(View.VISIBLE);
                    pbar.setProgress(progress[0]);
                    if (!isItem3) {
                        TextView videoLabel = (TextView) view.findViewById(R.id.labelTextView);
                        TextView videoDuration = (TextView) view.findViewById(R.id.labelRunningTime);
                        videoLabel.setTextColor(0);
                        videoDuration.setTextColor(0);
                    }
                    ImageButton roundButton = (ImageButton) view.findViewWithTag("RoundButton");
                    Glide.with(context).load(R.drawable.delete_filled).into(roundButton);

                    int deleteSize = roundButton.getLayoutParams().width / 3;
                    roundButton.setPadding(deleteSize, deleteSize, deleteSize, deleteSize);
                    roundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelVideoDownload(position);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    Log.d("BRIDENO", "CollectionOrVideoTab Download error: " + result);
                    // Only the no-space error shows a dialog, and only while the activity is
                    // running; other errors are logged.
                    if (result.contains("No space") && !LVATabUtilities.mainActivity.isFinishing()) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_error))).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device))).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
                    }
                } else {
                    Toast.makeText(context, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete)), Toast.LENGTH_LONG).show();
                }
                // Runs after both success and failure.
                Utilities.detachAndAttachCurrentFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    @Override
    public void setParent(boolean parent) {
        isParent = parent;
    }

    @Override
    public boolean isParent() {
        return isParent;
    }

    /**
     * In the collection-details layout a list that is laying out or scrolling is not refreshed now
     * but deferred until it is idle; in the plain layout, where recyclerVideo is null, the adapter
     * is notified at once.
     */
    public void updateAdapter() {
        if (adapter != null) {
            if (recyclerVideo != null) {
                if (recyclerVideo.isComputingLayout() || recyclerVideo.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    waitRecyclerViewIsIdle();
                    return;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Polls from a worker thread until the list is idle, then notifies the adapter on the main
     * thread; if the activity is gone by then, the refresh is dropped.
     */
    private void waitRecyclerViewIsIdle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (recyclerVideo != null && (!recyclerVideo.isComputingLayout() && recyclerVideo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                        return;
                    }
                }

            }
        }).start();
    }

    /**
     * Listens for the unlock action. getContext must be non-null, which holds because this runs
     * from onCreateView.
     */
    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filterNotificationPushVideo = new IntentFilter();
        filterNotificationPushVideo.addAction("com.brideno.core.UNLOCKVIDEOS");
        getContext().registerReceiver(notificationUnlockVideos, filterNotificationPushVideo);
    }

    /**
     * Errors are ignored, such as the IllegalArgumentException that unregisterReceiver throws for
     * a receiver that is not registered.
     */
    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A purchase-only tab is refreshed in full because unlocking changes which items exist; other
     * tabs only rebind their current items.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A tab missing from the map ignores the broadcast.
            Tab tabData = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tabData == null) return;
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                if (tabData.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(CollectionOrVideoTab.this);
                } else {
                    updateAdapter();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the view hierarchy is torn down, and the receiver is
        // unregistered afterwards.
        if (webViewAbout != null) {
            webViewAbout.destroy();
        }
        super.onDestroyView();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public boolean isShowLoginScreen() {
        // The login screen is required only for a signed-out user, and then only when the tab is
        // locked until sign-in.
        if (!CheckoutApp.loggedIn())
            return isLockedUntilSignInTab(getTabId());
        return false;
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }
}
