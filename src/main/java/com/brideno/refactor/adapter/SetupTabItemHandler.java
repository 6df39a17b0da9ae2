/*
 * Attaches click behaviour and lock-icon visibility to item views that stand for videos,
 * collections or tabs, using the shared tab and video maps in LVATabUtilities as the source of
 * truth. The setUpTabItem overloads and onPivotShareCarouselItemClick are the entry points. Video
 * items open the details screen or the purchase screen depending on purchase state and a lock
 * rule. Tab and collection items first pass a sign-in or purchase gate, then go to a handler that
 * picks an About, web, modular or collection fragment for the child tab id. Every listener made by
 * one instance shares a single debounce timestamp.
 */
package com.brideno.refactor.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.webview.LVAWebTab;

public abstract class SetupTabItemHandler extends AutoUpdateErrorNullVideoTab {
    private static final int GO_TO_ANOTHER_VIEW_ARROW = 1221;
    /**
     * Template source for choosing the arrow drawable. When built from an id it comes from
     * vidAppTabs and is null for an unknown id, which the popup overload of setUpTabItem does not
     * tolerate.
     */
    private Tab tab;
    /**
     * Passed straight to LVATabUtilities.createRoundButton for each arrow button this instance
     * adds.
     */
    private int roundButtonWidth;

    public SetupTabItemHandler(int roundButtonWidth, String tabId) {
        this.roundButtonWidth = roundButtonWidth;
        this.tab = LVATabUtilities.vidAppTabs.get(tabId);
    }

    public SetupTabItemHandler(int roundButtonWidth, Tab tab) {
        this.roundButtonWidth = roundButtonWidth;
        this.tab = tab;
    }

    @Override
    public void setUpTabItem(TabItem tabItem, ViewGroup layout, RelativeLayout popupView, TextView titleTextView, View lockIcon) {
        Log.e("BRIDENO", "setUpTabItem");
        ImageView subView = new ImageView(LVATabUtilities.context);
        layout.addView(subView);

        // The button is looked up by the id assigned in addRoundButton. Removing the old one first
        // means repeated setup of the same popup leaves a single arrow instead of stacking another
        // on each call.
        View roundButton = popupView.findViewById(GO_TO_ANOTHER_VIEW_ARROW);
        if (roundButton != null) {
            popupView.removeView(roundButton);
        }

        // Only these three large-thumbnail templates get the first arrow drawable; every other
        // template name gets the second.
        if (tab.getTemplateName().equals("Videos (Large Thumbnails With Button)")
                || tab.getTemplateName().equals("Videos (Large Thumbnails Transparent Label)")
                || tab.getTemplateName().equals("Videos (Collection Details Large Thumbnail With Button)")) {
            addRoundButton(popupView, "goToAnotherView", GetPropertiesApp.getHighlightHEX(), Color.WHITE);
        } else {
            addRoundButton(popupView, "goToAnotherView2", GetPropertiesApp.getHighlightHEX(), Color.WHITE);
        }
        // matches needs the whole string to match, so only exactly "tab" or "collection" take this
        // branch, the same test as in the other overload.
        if (tabItem.getType().matches("tab|collection")) {
            setupCollectionOrTab(tabItem, layout, lockIcon);
        } else {
            subView.setClickable(false);
            setupVideoTypeItem(tabItem, layout, lockIcon);
        }
    }

    @Override
    public void setUpTabItem(TabItem tabItem, ViewGroup layout, View lockIcon) {
        Log.e("BRIDENO", "setUpTabItem");
        if (!tabItem.getType().equals("tab") && !tabItem.getType().equals("collection")) {
            setupVideoTypeItem(tabItem, layout, lockIcon);
        } else {
            setupCollectionOrTab(tabItem, layout, lockIcon);
        }
    }

    @Override
    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup layout, Tab tab) {
        if (feature == null || layout == null) {
            return;
        }

        String videoId = String.valueOf(feature.getVideoId());
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The video is fetched again at click time rather than captured. The tab
                    // passed in is the parameter, not the field of the same name.
                    Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), tab);
                }
            });
        } else {
            Tab t = LVATabUtilities.vidAppTabs.get(videoId);
            if (t != null) {
                // A bare TabItem holding only the child id is enough, because the collection
                // handler looks the tab up by child id alone.
                final TabItem item = new TabItem();
                item.setChildId(videoId);
                setUpTabItemClickHandlerToOpenCollection(item, layout);
            }
        }
    }

    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private static final long CLICK_TIME_INTERVAL = 2000;
    /**
     * Starts at construction time, so clicks within two seconds of creating the handler are also
     * rejected.
     */
    private long mLastClickTime = System.currentTimeMillis();

    /**
     * Creates the arrow at the popup's right edge, 25 px from it, and gives it the id that
     * setUpTabItem later searches for. The casts assume createRoundButton returns RelativeLayout
     * layout params; any other type throws ClassCastException.
     */
    private ImageButton addRoundButton(RelativeLayout popupView, String drawableImageName, int drawBackgroundColor, int drawImageFillColor) {

        ImageButton createRoundButton = LVATabUtilities.createRoundButton(drawableImageName, roundButtonWidth, drawBackgroundColor, drawImageFillColor);
        // Being non-clickable, the button takes no clicks of its own, so taps on it fall through
        // to the views around it.
        createRoundButton.setClickable(false);

        ((RelativeLayout.LayoutParams) createRoundButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) createRoundButton.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) createRoundButton.getLayoutParams()).rightMargin = 25;

        popupView.addView(createRoundButton);
        createRoundButton.setId(GO_TO_ANOTHER_VIEW_ARROW);
        createRoundButton.setTag("RoundButton");

        return createRoundButton;
    }

    private void setupVideoTypeItem(final TabItem tabItem, ViewGroup parent, View lockIcon) {
        Log.e("BRIDENO", "addListenter");
        // Any earlier listener is dropped first so a reused view never keeps the previous item's
        // action.
        parent.setOnClickListener(null);
        Video video = tabItem.getVideo();
        // A null video counts as unlocked: the lock icon is hidden and the purchased handler is
        // used, which then passes null to showDetailsScreen.
        if (video != null && !video.isPurchased()) {
            if (lockIcon != null) {
                lockIcon.setVisibility(View.VISIBLE);
            }
            parent.setOnClickListener(getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video));
        } else {
            parent.setOnClickListener(getGoToAnotherViewClickWithPurchasedHandler(tabItem, video));
            if (lockIcon != null) {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener getGoToAnotherViewClickWithPurchasedHandler(final TabItem tabItem, final Video video) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickableValid()) {
                    Log.e("BRIDENO", "on Click collections or tab");
                    final Tab t = LVATabUtilities.vidAppTabs.get(tabItem.getTabId());
                    Utilities.showDetailsScreen(video, t);
                }
            }
        };
    }

    /**
     * The lock rule is checked once, when the listener is built, so a later change to the app
     * property does not affect listeners already attached. If the rule does not apply, a locked
     * video still opens its details screen, just as a purchased one does.
     */
    private View.OnClickListener getGoToAnotherViewClickWithNotPurchasedHandler(final TabItem tabItem, final Video video) {
        if (isLockedVideoScreenUtilAccessed(tabItem)) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickableValid()) {
                        Log.e("BRIDENO", "on Click collections or tab");
                        ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
                    }
                }
            };
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickableValid()) {
                    Log.e("BRIDENO", "on Click collections or tab");
                    final Tab t = LVATabUtilities.vidAppTabs.get(tabItem.getTabId());
                    Utilities.showDetailsScreen(video, t);
                }
            }
        };
    }

    /**
     * A locked video goes to the purchase screen if the app-wide property asks for that, or if the
     * item belongs to the search screen.
     */
    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem) {
        return isLockVideoDetailScreenProperty() || isSearchScreen(tabItem);
    }

    private boolean isSearchScreen(TabItem tabItem) {
        // The item's tab id must be non-null here, otherwise equals throws.
        return tabItem.getTabId().equals("SearchScreen");
    }

    /**
     * Only the exact value "1" turns the lock on. Null, empty or any other value leaves it off.
     */
    private boolean isLockVideoDetailScreenProperty() {
        String isLockedVideoScreenUtilAccessed = LVATabUtilities.getAppProperty("LockVideoDetailsScreen");
        if (!TextUtils.isEmpty(isLockedVideoScreenUtilAccessed) && isLockedVideoScreenUtilAccessed.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts a click only if at least CLICK_TIME_INTERVAL has passed since the last accepted one,
     * and only accepted clicks move the stamp. Example: last stamp 10000, a click at 11500 gives
     * elapsed 1500 and is rejected; a click at 12100 gives 2100, is accepted and sets the stamp to
     * 12100. Because the stamp is per instance, a tap on one item also blocks other items for two
     * seconds.
     */
    private boolean isClickableValid() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        if (elapsedTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentClickTime;
        return true;
    }

    private void setupCollectionOrTab(final TabItem tabItem, ViewGroup layout, View lockIcon) {
        final Tab subTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());

        // The gate applies only when the child tab exists, has properties and is marked locked
        // until sign-in. A missing tab falls through to the unlocked path.
        if (subTab != null && subTab.getProperties() != null && subTab.isLockedUntilSignInTab()) {
            hanldeLockTabItem(tabItem, layout, lockIcon);
        } else {
            if (lockIcon != null) {
                lockIcon.setVisibility(View.GONE);
            }
            setUpTabItemClickHandlerToOpenCollection(tabItem, layout);
        }
    }


    private void hanldeLockTabItem(final TabItem tabItem, ViewGroup layout, View lockIcon) {
        // Purchase state is read from the item, not the child tab, and only once at setup.
        if (tabItem.isPurchased()) {
            if (lockIcon != null) {
                lockIcon.setVisibility(View.GONE);
            }
            setUpTabItemClickHandlerToOpenCollection(tabItem, layout);
        } else if (tabItem.isPurchasable()) {
            if (lockIcon != null) {
                lockIcon.setVisibility(View.VISIBLE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickableValid()) {
                        Utilities.showPurchaseScreen(new ItemToPurchase("collection", tabItem.getChildId()));
                    }
                }
            });
        } else {
            // Non-purchasable items show an apology dialog to signed-in users and the login screen
            // to signed-out users. Both branches leave the lock icon visible because of the
            // unconditional step at the end.
            if (Utilities.userIsSignedIn()) {
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickableValid()) {
                            // The string resource is read through mainActivity and then passed to
                            // getLocalizedString, so mainActivity must be set when this click
                            // fires.
                            ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sry_you_cant_purchase_this_product)), "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                    }
                });
            } else {
                if (lockIcon != null) {
                    lockIcon.setVisibility(View.VISIBLE);
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickableValid()) {
                            Utilities.showLoginScreen();
                        }
                    }
                });
            }
            if (lockIcon != null) {
                lockIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Branches are tried in order: About (template name "About" or template id "4"), then Website
     * (name "Website" or id "5"), then video collections. A null featureTab skips the first two
     * and always ends in a CollectionOrVideoTab.
     */
    private void setUpTabItemClickHandlerToOpenCollection(final TabItem tabItem, ViewGroup parent) {
        Tab featureTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        if (featureTab != null && (featureTab.getTemplateName().equals("About") || featureTab.getTemplateId().equals("4"))) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        AboutTab stafFragment = AboutTab.newInstance(tabItem.getChildId());
                        // The tag pairs the fragment class name with the child id, so each child
                        // tab gets a distinct tag in the navigator.
                        TabLayoutNavigator.add(stafFragment, stafFragment.getClass().getName() + tabItem.getChildId());
                    }
                }
            });
        } else if (featureTab != null && (featureTab.getTemplateName().equals("Website") || featureTab.getTemplateId().equals("5"))) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        LVAWebTab stafFragment = LVAWebTab.newInstance(tabItem.getChildId());
                        // Web tabs use a fixed "WebTab" prefix instead of the class name.
                        TabLayoutNavigator.add(stafFragment, "WebTab" + tabItem.getChildId());
                    }
                }
            });
        } else if (!Utilities.vidAppVideosAreLoaded(tabItem.getChildId())) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickableValid()) {
                        if (!Utilities.vidAppVideosAreLoaded(tabItem.getChildId())) {
                            // The toast is skipped when there is no context rather than risking a
                            // crash.
                            if (LVATabUtilities.context != null) {
                                Toast.makeText(LVATabUtilities.context, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.d("BRIDENO", "Go to a subTab!");
                            LVAFragment stafFragment;
                            // Modular tabs are created from the tab's own id, while collection
                            // tabs take the whole TabItem. Both use the same tag scheme.
                            if (featureTab != null && featureTab.isModular()) {
                                stafFragment = ModularTab.newInstance(featureTab.getTabId());
                                TabLayoutNavigator.add(stafFragment, stafFragment.getClass().getName() + tabItem.getChildId());
                            } else {
                                stafFragment = CollectionOrVideoTab.newInstance(tabItem);
                                TabLayoutNavigator.add(stafFragment, stafFragment.getClass().getName() + tabItem.getChildId());
                            }
                        }
                    }
                }
            });
        } else {
            // Videos were already loaded at setup, so the click opens the fragment with no further
            // check.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        LVAFragment stafFragment;
                        if (featureTab != null && featureTab.isModular()) {
                            stafFragment = ModularTab.newInstance(featureTab.getTabId());
                            TabLayoutNavigator.add(stafFragment, stafFragment.getClass().getName() + tabItem.getChildId());
                        } else {
                            stafFragment = CollectionOrVideoTab.newInstance(tabItem);
                            TabLayoutNavigator.add(stafFragment, stafFragment.getClass().getName() + tabItem.getChildId());
                        }
                    }
                }
            });
        }
    }
}
