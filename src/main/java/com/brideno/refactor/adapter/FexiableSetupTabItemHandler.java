/*
 * Decides, for an item in a tab's list, whether its lock icon is visible and what a click on it
 * opens. Items whose type is not "tab" or "collection" are handled as videos: missing or purchased
 * videos open the details screen, while unpurchased ones open either the purchase screen or the
 * details screen, depending on an app property and on whether the item belongs to the search
 * screen. Tab and collection items look up their child tab's sign-in lock and then go to purchase,
 * login or a message dialog, or open the child tab as an about, web, overview, modular or
 * collection screen. Every branch of handleClickItem that navigates or shows a dialog passes
 * through one shared two-second click throttle.
 */
package com.brideno.refactor.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brideno.core.AboutTab;
import com.brideno.core.Feature;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.webview.LVAWebTab;

public abstract class FexiableSetupTabItemHandler extends AutoUpdateErrorNullVideoTab {
    /**
     * Starts at construction time, so any click within two seconds after the handler is created is
     * ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();
    private static final long CLICK_TIME_INTERVAL = 2000;

    public void setupLockIcon(TabItem tabItem,View lockIcon){
        Log.e("BRIDENO", "setUpTabItem");
        // matches() must cover the whole lowercased string, so only exactly "tab" or "collection"
        // in any letter case takes the tab path; a type such as "video" or "tabs" is treated as a
        // video.
        if (!tabItem.getType().toLowerCase().matches("tab|collection")){
            setupLockIconVideo(tabItem,lockIcon);
        }else {
            setupLockIconTab(tabItem,lockIcon);
        }

    }
    private void setupLockIconVideo(TabItem tabItem,View lockIcon){
        Log.e("BRIDENO", "addListenter");
        Video video = tabItem.getVideo();
        // A missing video is handled like a purchased one and hides the icon.
        if(video == null || video.isPurchased()){
            if (lockIcon != null){
                lockIcon.setVisibility(View.GONE);
            }
        }else{
            if (lockIcon != null){
                lockIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    private void setupLockIconTab(TabItem tabItem,View lockIcon){
        Tab mTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // The icon is shown only when the child tab exists, has properties, is locked until
        // sign-in, and the item itself is not purchased.
        if(mTab == null || mTab.getProperties() == null || !mTab.isLockedUntilSignInTab()){
            if (lockIcon != null){
                lockIcon.setVisibility(View.GONE);
            }
        }else{
            if (tabItem.isPurchased()){
                if (lockIcon != null){
                    lockIcon.setVisibility(View.GONE);
                }
            }else{
                if (lockIcon != null){
                    lockIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    public void handleClickItem(TabItem tabItem,Tab mTab){
        if (tabItem == null){
            Log.e("BRIDENO", "setUpTabItem tabItem is null");
            return;
        }
        Log.e("BRIDENO", "setUpTabItem");
        // Uses the same type test as setupLockIcon, so the icon and the click behaviour always
        // agree on whether an item is a video or a tab.
        if (!tabItem.getType().toLowerCase().matches("tab|collection")){
            handleClickItemIsVideo(tabItem,mTab);
        }else {
            handleClickItemIsTab(tabItem);
        }

    }
    @Override
    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup carouseItem, Tab tab) {
        // Nothing opens here; a listener is attached to the carousel view, and only for features
        // of type "media".
        if (feature != null && carouseItem != null) {
            if (feature.getFeatureType().equals("media")) {
                final Video videoBeingDisplayed = new Video();
                videoBeingDisplayed.setVideoId(String.valueOf(feature.getVideoId()));
                carouseItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video is resolved by id at click time, so a video loaded after
                        // binding is still found, and a click does nothing if the id is not in the
                        // registry.
                        Video video = LVATabUtilities.vidAppVideos.get(videoBeingDisplayed.getVideoId());
                        if (video != null) {
                            Utilities.showDetailsScreen(video, tab);
                        }
                    }
                });
            }
        }
    }
    private void handleClickItemIsVideo(TabItem tabItem,Tab mTab){
        Log.e("BRIDENO", "addListenter");
        Video video = tabItem.getVideo();
        if(video==null || video.isPurchased()){
            getGoToAnotherViewClickWithPurchasedHandler(tabItem, video);
        }else{
            getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video);
        }
    }
    private void getGoToAnotherViewClickWithPurchasedHandler(TabItem tabItem,final Video video){
        if (isClickableValid()) {
            Log.e("BRIDENO", "on Click collections or tab");
            // The details screen gets the item's own tab (getTabId), not its child tab.
            Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
        }
    }
    private void getGoToAnotherViewClickWithNotPurchasedHandler(TabItem tabItem,final Video video){
        // Unpurchased videos are sent to the purchase screen only when the app property locks
        // detail screens or the item comes from "SearchScreen"; otherwise they open details as if
        // they were purchased.
        if (isLockedVideoScreenUtilAccessed(tabItem)){
            if (isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
            }
        }else{
            if (isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabItem.getTabId()));
            }
        }
    }
    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem){
        return isLockVideoDetailScreenProperty() || isSearchScreen(tabItem);
    }
    private boolean isSearchScreen(TabItem tabItem){
        return tabItem.getTabId().equals("SearchScreen");
    }
    private boolean isLockVideoDetailScreenProperty(){
        String property = LVATabUtilities.getAppProperty("LockVideoDetailsScreen");
        // Only the exact value "1" enables the lock; an absent, empty or any other value leaves
        // details open.
        return !TextUtils.isEmpty(property) && property.equals("1");
    }

    private boolean isClickableValid(){
        long currentTime = System.currentTimeMillis();
        // Example: last accepted click at 10000 ms, new click at 11500 gives 1500 < 2000 and is
        // rejected without moving the timestamp, so a click at 12100 (2100 later) is accepted.
        if (currentTime - mLastClickTime < CLICK_TIME_INTERVAL){
            return false;
        }
        mLastClickTime = currentTime;
        return true;
    }

    private void handleClickItemIsTab(TabItem tabItem){
        Tab mTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // Unlike setupLockIconTab, this does not require the tab's properties to be present before
        // honouring the sign-in lock.
        if(mTab != null && mTab.isLockedUntilSignInTab()){
            hanldeLockTabItem(tabItem);
        }else {
            setUpTabItemClickHandlerToOpenCollection(tabItem);;
        }
    }
    /**
     * Checks run in order: purchased opens the collection, purchasable shows the purchase screen
     * for the child id, and otherwise signed-in users get an explanatory dialog while signed-out
     * users get the login screen.
     */
    private void hanldeLockTabItem(TabItem tabItem){
        if (tabItem.isPurchased()){
            setUpTabItemClickHandlerToOpenCollection(tabItem);
        }else{
            if (tabItem.isPurchasable()){
                if (isClickableValid()) {
                    Utilities.showPurchaseScreen(new ItemToPurchase("collection", tabItem.getChildId()));
                }
            }else{
                if (Utilities.userIsSignedIn()){
                    if (isClickableValid()) {
                        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sry_you_cant_purchase_this_product));
                        String title = "";
                        // The title is empty and the only button just dismisses the dialog.
                        ShowDialogMessage.showDialog(message, title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }else{
                    if (isClickableValid()) {
                        Utilities.showLoginScreen();
                    }
                }
            }
        }
    }
    private void setUpTabItemClickHandlerToOpenCollection(final TabItem tabItem){
        final Tab mTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        // An About tab is recognised by template name or template id "4", and a Website tab by
        // name or id "5"; the fragment tags include the child id so each child tab gets its own
        // tag.
        if(mTab != null && (mTab.getTemplateName().equals("About") || mTab.getTemplateId().equals("4"))){
            if (isClickableValid()) {
                Log.d("BRIDENO", "Go to a subTab!");
                AboutTab pc = AboutTab.newInstance(tabItem.getChildId());
                TabLayoutNavigator.add(pc, pc.getClass().getName() + tabItem.getChildId());
            }
        }else if(mTab != null &&(mTab.getTemplateName().equals("Website") || mTab.getTemplateId().equals("5"))){
            if (isClickableValid()) {
                Log.d("BRIDENO", "Go to a subTab!");
                TabLayoutNavigator.add(LVAWebTab.newInstance(tabItem.getChildId()), "WebTab" + tabItem.getChildId());
            }
        }else{
            if (isClickableValid()) {
                // Before any collection screen opens, the child tab's videos must be loaded;
                // otherwise a short toast is shown, but only when a context is available.
                if (!Utilities.vidAppVideosAreLoaded(tabItem.getChildId())) {
                    if (LVATabUtilities.context != null) {
                        Toast.makeText(LVATabUtilities.context, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("BRIDENO", "Go to a subTab!");
                    // A details-description dropdown tab takes precedence and opens full screen;
                    // modular tabs come next, and all remaining tabs open as a collection/video
                    // tab in the tab layout.
                    if (mTab != null && mTab.isDetailsDescriptionDropdownAdapter()){
                        FullScreenNavigator.open(OverviewWorkoutTab.newInstance(mTab.getTabId()),"OverviewWO");
                    }else if(mTab != null && mTab.isModular()){
                        ModularTab pc = ModularTab.newInstance(mTab.getTabId());
                        TabLayoutNavigator.add(pc, pc.getClass().getName() + tabItem.getChildId());
                    }else{
                        LVAFragment pc = CollectionOrVideoTab.newInstance(mTab,false,-1);
                        TabLayoutNavigator.add(pc, pc.getClass().getName() + tabItem.getChildId());
                    }
                }
            }
        }
    }
}
