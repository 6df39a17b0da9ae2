/*
 * Builds and drives a configurable app toolbar. setUpActionBar styles the toolbar's children from
 * app properties (status bar and background colour, highlight tint, image or text title) and wires
 * the buttons, and the many public show/hide methods later toggle single views. Search takes one
 * of two paths chosen by isDisplayNativeSearchFragment: an inline search box inside the toolbar,
 * or a full-screen search screen. Subclasses supply getCurrentFragment, which the search,
 * collection-menu and calendar handlers query at click time. Two fields carry state between calls:
 * the menu button mode read by its click listener, and whether an image title was shown.
 */
package com.brideno.refactor.toolbar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.features.PurchaseFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.react.CalendarFragment;
import com.brideno.react.SearchReactFragment;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.filter.FilterFullScreen;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.notification.NotificationFullScreen;
import com.brideno.refactor.search.SearchFragment;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared toolbar behaviour for subclasses; every method looks its views up by ID on the Toolbar
 * passed in, while the two fields belong to the instance, not to any one toolbar.
 */
public abstract class BaseToolbarAction {

    /**
     * Selects what the menu button does when clicked: true opens the drawer, false acts as back.
     * It is set by changeImageMenuToHamburger and changeImageMenuToBack and read inside the click
     * listener, so a change takes effect on the next click without rewiring the listener.
     */
    private AtomicBoolean isShowHamburgerButton = new AtomicBoolean(true);
    /**
     * Records which title branch setupMainChildrenToolbar took; the later show/hide title methods
     * do not update it.
     */
    private boolean isTitleImage = false;


    /**
     * The main setup runs first, colouring the search container and styling the shared views;
     * setupChildrenSearch then attaches the search-button listener and, on the native path, the
     * search box handlers.
     */
    public void setUpActionBar(final Toolbar toolbar) {
        setupMainChildrenToolbar(toolbar);
        setupChildrenSearch(toolbar);
    }

    /**
     * The search button gets exactly one click listener; on the native path the inline search box
     * is configured before that listener can open it.
     */
    private void setupChildrenSearch(final Toolbar toolbar) {
        if (isDisplayNativeSearchFragment()) {
            setupSearchToolbar(toolbar);
            toolbar.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container is made visible first, so the field is on screen when the
                    // keyboard is requested.
                    showSearch(toolbar);
                    // focus on edittext
                    EditText editText = (EditText) toolbar.findViewById(R.id.search);
                    // The instanceof test is false for null, so the keyboard is only requested
                    // when the toolbar actually has a search field.
                    if (editText instanceof EditText) {
                        //LETS SHOW KEYBOARD when toolbar is visible!
                        LVATabUtilities.showKeyboard(editText);
                    }
                }
            });
        } else {
            toolbar.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new search fragment is created on every click and opened full screen under
                    // the tag "Search".
                    Fragment searchFrag = SearchReactFragment.newInstance();
                    String tag = "Search";
                    FullScreenNavigator.open(searchFrag, tag);
                }
            });
        }
    }

    /**
     * Wires the inline search box: the clear icon, the IME search action and the cancel label. It
     * is only called on the native search path.
     */
    private void setupSearchToolbar(final Toolbar toolbar) {

        TextView cancel_close = (TextView) toolbar.findViewById(R.id.cancel_action);
        cancel_close.setTypeface(LVATabUtilities.getDefaultFont());
        cancel_close.setTextSize(14);
        // Cancel text takes the highlight colour ("#" plus the HighlightHEX property) when the
        // background property is missing or exactly "FFFFFF"; any other value, such as "1A1A1A",
        // uses the text colour resource. The comparison is case-sensitive, so "ffffff" also takes
        // the else branch.
        if (LVATabUtilities.getAppProperty("NavBarBackgroundHEX") == null || LVATabUtilities.getAppProperty("NavBarBackgroundHEX").equals("FFFFFF")) {
            cancel_close.setTextColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")));
        } else {
            cancel_close.setTextColor(cancel_close.getResources().getColor(R.color.text));
        }

        final ImageButton closeSearch = (ImageButton) toolbar.findViewById(R.id.close_button);
        closeSearch.setColorFilter(Color.GRAY);
        final EditText searchText = (EditText) toolbar.findViewById(R.id.search);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setTypeface(LVATabUtilities.getDefaultFont());
        searchText.setTextSize(14);
        searchText.setTextColor(Color.BLACK);
        searchText.setBackground(searchText.getResources().getDrawable(R.drawable.bg_border_search_box));
        // Only onTextChanged acts; the other two callbacks are required by the TextWatcher
        // interface.
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher only ever shows the clear icon and never removes it, so an emptied
                // field keeps the icon until the clear or cancel handler sets the image resource
                // to 0.
                if (!TextUtils.isEmpty(s)) {
                    //DISPLAY IMAGE HERE!
                    Glide.with(LVATabUtilities.context).load(R.drawable.delete_filled).into(closeSearch);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //remove data in editItem
                searchText.setText("");
                // Resource 0 clears the image, hiding the clear icon until the next non-empty text
                // change.
                closeSearch.setImageResource(0);
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; any other action returns false, so
                // default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // For one specific data source, queries under three characters are refused
                    // with a dialog: "ab" (length 2) shows it, while "abc" proceeds. This branch
                    // falls through to return false, leaving the event unconsumed.
                    if (LVATabUtilities.getDataSource().equals("Pivotshare") && searchText.getText().length() < 3) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.search_must_have_least_3_char)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.please_try_search_again)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    // The OK button only dismisses the dialog.
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).show();
                    } else {
                        // perform search action..
                        if (searchText.getText().length() != 0) {
                            // Reached only with non-empty text; an empty field skips the search
                            // but still returns true.
                            Fragment currFrag = getCurrentFragment();
                            // If the visible fragment already carries the "SearchView" tag, the
                            // new keyword is broadcast under the extra "key_work" instead of
                            // stacking another search fragment. Otherwise a SearchFragment is
                            // added to the current tab under that tag, which makes the next search
                            // take the broadcast path.
                            if (currFrag.getTag() != null && currFrag.getTag().equals("SearchView")) {
                                // if current frag is SearchView, call search with new keyword to BroadCastReceiver
                                Intent serviceIntent = new Intent("com.brideno.core.ACTION_SEARCH");
                                serviceIntent.putExtra("key_work", searchText.getText().toString());
                                LVATabUtilities.context.sendBroadcast(serviceIntent);
                            } else {
                                SearchFragment searchFrag = SearchFragment.newInstance(searchText.getText().toString());
                                String tag = "SearchView";
                                TabLayoutNavigator.add(searchFrag, tag);
                            }
                            // The keyboard is hidden only after a search was started or broadcast.
                            LVATabUtilities.hideSoftKeyboard(searchText);
                        }
                        return true;
                    }
                }

                return false;
            }
        });
        // Cancel hides the container, clears the text and the clear icon, removes screens opened
        // by search, then hides the keyboard.
        cancel_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch(toolbar);
                searchText.setText("");
                closeSearch.setImageResource(0);

                // When checkAndRemoveSearchTab returns false for "SearchView", a loaded
                // "DetailsScreen" fragment in the current tab is removed instead; when it returns
                // true, nothing else is removed.
                if (!LVATabUtilities.checkAndRemoveSearchTab("SearchView")) {
                    if (LVATabUtilities.detailsScreenAlreadyLoaded()) {
                        LVATabUtilities.removeFragmentFromCurrentViewPagerTab("DetailsScreen");
                    }
                }
                LVATabUtilities.hideSoftKeyboard(searchText);
            }
        });
    }

    /**
     * Mirrors showSearch: white is restored only when the configured nav bar colour is white, the
     * one case where showSearch switched the toolbar to light gray.
     */
    public void hideSearch(Toolbar toolbar) {
        if (GetPropertiesApp.getBackgroundNavBar() == Color.WHITE) {
            toolbar.setBackgroundColor(Color.WHITE);
        }
        LinearLayout layout_search_content = (LinearLayout) toolbar.findViewById(R.id.search_content);
        if (layout_search_content != null) {
            layout_search_content.setVisibility(View.GONE);
        }
    }

    /**
     * On a white nav bar, both the toolbar and the search container turn light gray; any other
     * colour stays as the main setup left it.
     */
    public void showSearch(Toolbar toolbar) {
        if (GetPropertiesApp.getBackgroundNavBar() == Color.WHITE) {
            toolbar.setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.lightGray));
            toolbar.findViewById(R.id.search_content).setBackgroundColor(LVATabUtilities.context.getResources().getColor(R.color.lightGray));
        }
        LinearLayout layout_search_content = (LinearLayout) toolbar.findViewById(R.id.search_content);
        // Switch from Gone → Visible
        if (layout_search_content != null) {
            layout_search_content.setVisibility(View.VISIBLE);
        }

        TextView cancel_close = (TextView) toolbar.findViewById(R.id.cancel_action);
        if (cancel_close != null) {
            // The cancel label is localized again each time search opens.
            cancel_close.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)));
        }

    }

    /**
     * Applies the nav bar colour from properties to the status bar, toolbar and search container.
     * It tints icons and the title with the highlight colour, picks an image or text title, then
     * runs the per-button setups, three of which (filter, notification, schedule list) start their
     * buttons hidden.
     */
    private void setupMainChildrenToolbar(final Toolbar toolbar) {
        Log.e("BRIDENO", "setUpActionBar");
        int bgNavBar = GetPropertiesApp.getBackgroundNavBar();
        LVATabUtilities.setStatusBarColor(LVATabUtilities.mainActivity, bgNavBar);

        TextView cancel_close = (TextView) toolbar.findViewById(R.id.cancel_action);
        toolbar.setBackgroundColor(bgNavBar);
        LinearLayout linearLayout = (LinearLayout) toolbar.findViewById(R.id.search_content);
        linearLayout.setBackgroundColor(bgNavBar);
        toolbar.requestLayout();
        // Insets are in pixels: absolute insets are zeroed, then a 10 px relative start and end
        // inset is set, and no extra inset is added beside a navigation icon.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetsRelative(10, 10);
        toolbar.setContentInsetStartWithNavigation(0);

        ImageButton menuButton = (ImageButton) toolbar.findViewById(R.id.menu_button);
        menuButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        // Attaches the drawer/back listener, whose behaviour follows isShowHamburgerButton at
        // click time.
        clickOnMenuIcon(menuButton);

        ImageView menuImage = (ImageView) toolbar.findViewById(R.id.menu);
        menuImage.setColorFilter(GetPropertiesApp.getNavBarHighlight());

        // The collection sheet opens only when the current fragment is an LVAFragment, using its
        // tab ID; a null or other fragment makes the click do nothing.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment currFrag = getCurrentFragment();
                if (currFrag instanceof LVAFragment) {
                    String tabId = ((LVAFragment) currFrag).getTabId();
                    CollectionBottomSheet.instanceCollectionSheet(tabId)
                            .show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                }
            }
        });

        ImageButton searchButton = (ImageButton) toolbar.findViewById(R.id.search_button);
        searchButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());

        TextView titleText = (TextView) toolbar.findViewById(R.id.title_text);
        titleText.setTextColor(GetPropertiesApp.getNavBarHighlight());
        titleText.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);

        final ImageView titleImage = (ImageView) toolbar.findViewById(R.id.title_image);
        String navBarTitleImage = LVATabUtilities.appProperties.get("NavBarTitleImage");
        // A non-empty NavBarTitleImage property wins over the text title; null or "" falls to the
        // text branch, which also hides the image view.
        if (!TextUtils.isEmpty(navBarTitleImage)) {
            Log.e("BRIDENO", "Displaying NavBarTitleImage!");

            // For one data source the property value itself is handed to Glide to load.
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                Glide.with(LVATabUtilities.context).load(LVATabUtilities.appProperties.get("NavBarTitleImage")).fitCenter().into(titleImage);
            } else {
                // Otherwise the value is treated as a file name whose part before the first dot
                // names a drawable, so "logo.png" becomes resource "logo"; getIdentifier returns 0
                // when no such drawable exists.
                int resId = LVATabUtilities.mainActivity.getResources().getIdentifier(navBarTitleImage.split("\\.")[0], "drawable", LVATabUtilities.context.getPackageName());
                Glide.with(LVATabUtilities.context).load(resId).into(titleImage);
            }
            // The title text is hidden so only the image shows, and the flag records the branch.
            titleText.setVisibility(View.GONE);
            isTitleImage = true;
        } else {
            Log.e("BRIDENO", "Just displaying NavBarText.");
            Log.e("BRIDENO", "NavBarTitleText - " + LVATabUtilities.appProperties.get("NavBarTitleText"));
            titleText.setText(LVATabUtilities.appProperties.get("NavBarTitleText"));
            titleImage.setVisibility(View.GONE);
            isTitleImage = false;
        }
        setUpFilterButton(toolbar);
        setupNotification(toolbar);
        setupListModeCalendar(toolbar);
        setupExpandIcon(toolbar);
    }

    /**
     * Unlike the other setups, the expand icon may be missing from the layout, so it is
     * null-checked; it stays visible, and a click acts as back.
     */
    private void setupExpandIcon(final Toolbar toolbar) {
        ImageButton img_exp = toolbar.findViewById(R.id.im_expand);
        if (img_exp != null) {
            img_exp.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            img_exp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LVATabUtilities.mainActivity.onBackPressed();
                }
            });
        }
    }

    private void setupListModeCalendar(final Toolbar toolbar) {
        // The schedule list button starts hidden until showListModeCalendar reveals it.
        final ImageView schedule_list = toolbar.findViewById(R.id.schedule_list);
        schedule_list.setVisibility(View.GONE);
        schedule_list.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        schedule_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The toggle only acts when the current fragment is a CalendarFragment; null or
                // any other fragment returns without change.
                Fragment topFrag = getCurrentFragment();
                if (topFrag == null || !(topFrag instanceof CalendarFragment)) {
                    return;
                }
                CalendarFragment calendarFrag = (CalendarFragment) topFrag;
                boolean isScheduleView = calendarFrag.isScheduledViewVisible();
                // Flips the calendar's schedule state and swaps the icon. From schedule view it
                // shows ic_list and turns schedule off; otherwise it shows ic_list_hightlight and
                // turns it on. The tint is reapplied after each image change, and the calendar is
                // refreshed in both cases.
                if (isScheduleView) {
                    schedule_list.setImageResource(R.drawable.ic_list);
                    schedule_list.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                    calendarFrag.setScheduledViewVisible(false);
                    calendarFrag.refreshCalender();
                } else {
                    schedule_list.setImageResource(R.drawable.ic_list_hightlight);
                    schedule_list.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                    calendarFrag.setScheduledViewVisible(true);
                    calendarFrag.refreshCalender();
                }
            }
        });
    }

    public void showListModeCalendar(Toolbar toolbar) {
        ImageView schedule_list = toolbar.findViewById(R.id.schedule_list);
        if (schedule_list != null) {
            schedule_list.setVisibility(View.VISIBLE);
        }
    }

    public void hideListModeCalendar(Toolbar toolbar) {
        ImageView schedule_list = toolbar.findViewById(R.id.schedule_list);
        if (schedule_list != null) {
            schedule_list.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the welcome purchase screen only when the user is logged in and either the data source
     * is the specific one or OnboardingScreens is longer than two characters. Because && binds
     * before ||, the login check applies to both alternatives: logged in with an OnboardingScreens
     * value of length 3 opens it, and logged out never does.
     */
    private void goToPurchaseFragmentWithoutLoggedIn() {
        boolean mustPop = (CheckoutApp.loggedIn()) && (
                LVATabUtilities.getDataSource().equals("Pivotshare") ||
                        LVATabUtilities.appProperties.get("OnboardingScreens") != null &&
                        LVATabUtilities.appProperties.get("OnboardingScreens").length() > 2);
        if (mustPop) {
            // The wait runs on a new thread, so the loop on isDoneSetup does not block the caller;
            // the screen is opened from that thread once the flag turns true.
            Thread splashThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!LVATabUtilities.mainActivity.isDoneSetup) {
                        // busy-wait until the main activity has finished its setup
                    }

                    Fragment purchaseFragment = PurchaseFragment.newInstanceForWelcome();
                    FullScreenNavigator.open(purchaseFragment, "newInstanceNotBoardCast");
                }
            });
            splashThread.start();
        }
    }

    private void setupNotification(Toolbar toolbar) {
        ImageView notifi = (ImageView) toolbar.findViewById(R.id.notifi);
        // The notification icon starts hidden until showNotification reveals it; each click
        // creates a new notification fragment and opens it full screen.
        notifi.setVisibility(View.GONE);
        notifi.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment notification = NotificationFullScreen.newInstance();
                String tag = "Notification";
                FullScreenNavigator.open(notification, tag);
            }
        });
    }

    public void hideNotification(Toolbar toolbar) {
        ImageView notifi = (ImageView) toolbar.findViewById(R.id.notifi);
        if (notifi != null) {
            notifi.setVisibility(View.GONE);
        }
    }

    public void showNotification(Toolbar toolbar) {
        ImageView notifi = (ImageView) toolbar.findViewById(R.id.notifi);
        if (notifi != null) {
            notifi.setVisibility(View.VISIBLE);
        }
    }

    private void setUpFilterButton(Toolbar toolbar) {
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.filter_button);
        // The filter button starts hidden until showFilterButton reveals it.
        imageView.setVisibility(View.GONE);
        imageView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the navigator's top fragment rather than getCurrentFragment; when that is
                // null or not an LVAFragment, the filter screen gets an empty tab ID.
                Fragment frag = TabLayoutNavigator.getTheTopFragment();
                String tabId = (frag != null && frag instanceof LVAFragment) ? ((LVAFragment) frag).getTabId() : "";
                FilterFullScreen filterFullScreen = FilterFullScreen.newFilterFullScreen(tabId);
                String tag = "FilterScreen";
                FullScreenNavigator.open(filterFullScreen, tag);
            }
        });
    }

    public void hideFilterButton(Toolbar toolbar) {
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.filter_button);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    public void showFilterButton(Toolbar toolbar) {
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.filter_button);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            // The tint is reapplied on every show.
            imageView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        }
    }

    /**
     * Loads the menu icon and sets the flag to true, so the next click opens the drawer; the
     * padding is 10 dp on each side, converted to pixels.
     */
    public void changeImageMenuToHamburger(Toolbar toolbar) {
        ImageButton hamburgerBtn = (ImageButton) toolbar.findViewById(R.id.menu_button);
        if (hamburgerBtn != null) {
            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_action_menu)
                    .into(hamburgerBtn);
            isShowHamburgerButton.set(true);
            int menuPadding = LVATabUtilities.dpToPx(10);
            hamburgerBtn.setPadding(menuPadding, menuPadding, menuPadding, menuPadding);
        }
    }

    public void showHamburgerImage(Toolbar toolbar) {
        ImageButton hamburgerBtn = (ImageButton) toolbar.findViewById(R.id.menu_button);
        if (hamburgerBtn != null) {
            hamburgerBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hidHamburgerImage(Toolbar toolbar) {
        ImageButton hamburgerBtn = (ImageButton) toolbar.findViewById(R.id.menu_button);
        if (hamburgerBtn != null) {
            hamburgerBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Back counterpart of changeImageMenuToHamburger: 13 dp padding, and the flag is set to false
     * so the next click calls onBackPressed.
     */
    public void changeImageMenuToBack(Toolbar toolbar) {
        ImageButton hamburgerBtn = (ImageButton) toolbar.findViewById(R.id.menu_button);
        if (hamburgerBtn != null) {
            Glide.with(LVATabUtilities.context)
                    .load(R.drawable.ic_action_backward)
                    .into(hamburgerBtn);
            int menuPadding = LVATabUtilities.dpToPx(13);
            isShowHamburgerButton.set(false);
            hamburgerBtn.setPadding(menuPadding, menuPadding, menuPadding, menuPadding);
        }
    }

    public void showImageTitle(Toolbar toolbar) {
        ImageView img = (ImageView) toolbar.findViewById(R.id.title_image);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
        }
    }

    public void hideImageTitle(Toolbar toolbar) {
        ImageView img = (ImageView) toolbar.findViewById(R.id.title_image);
        if (img != null) {
            img.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the image's space in the layout, unlike the GONE used by hideImageTitle, so
     * neighbouring views do not shift.
     */
    public void disappearImageTitle(Toolbar toolbar) {
        ImageView img = (ImageView) toolbar.findViewById(R.id.title_image);
        if (img != null) {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the text, forces it visible and re-tints it; centred and start-aligned titles use
     * different FontHandler settings, 4 and 1 respectively.
     */
    public void changeTextTitle(String title, boolean isCenter, Toolbar toolbar) {
        TextView txt = (TextView) toolbar.findViewById(R.id.title_text);
        if (txt != null) {
            txt.setText(title);
            txt.setVisibility(View.VISIBLE);
            txt.setTextColor(GetPropertiesApp.getNavBarHighlight());
            if (isCenter) {
                txt.setGravity(Gravity.CENTER);
                FontHandler.setupFont(txt, 4);
            } else {
                txt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                FontHandler.setupFont(txt, 1);
            }
        }
    }

    public void hideTextTitle(Toolbar toolbar) {
        TextView txt = (TextView) toolbar.findViewById(R.id.title_text);
        if (txt != null) {
            txt.setVisibility(View.GONE);
        }
    }

    public void showTextTitle(Toolbar toolbar) {
        TextView txt = (TextView) toolbar.findViewById(R.id.title_text);
        if (txt != null) {
            txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard first, then reads the flag at click time to choose between opening the
     * drawer and going back.
     */
    public void clickOnMenuIcon(ImageButton img) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LVATabUtilities.hideKeyboard();
                if (isShowHamburgerButton.get()) {
                    LVATabUtilities.mainActivity.openDrawerLayout();
                } else {
                    LVATabUtilities.mainActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * Queried at click time by the search action, the collection menu and the calendar toggle;
     * each subclass decides which fragment counts as current.
     */
    abstract protected Fragment getCurrentFragment();

    /**
     * Defaults to false, which gives the full-screen search path; a subclass returning true gets
     * the inline toolbar search instead. It is read once, during setUpActionBar.
     */
    public boolean isDisplayNativeSearchFragment() {
        return false;
    }

    /**
     * Reports the title branch taken by the last setup; it is false before any setup.
     */
    public boolean isIsTitleImage() {
        return isTitleImage;
    }

    public void hideSearchButton(Toolbar toolbar) {
        ImageButton searchFrag = (ImageButton) toolbar.findViewById(R.id.search_button);
        if (searchFrag != null) {
            searchFrag.setVisibility(View.GONE);
        }
    }

    public void showSearchButton(Toolbar toolbar) {
        ImageButton searchFrag = (ImageButton) toolbar.findViewById(R.id.search_button);
        // The search button is shown only when vidAppTabs is non-empty, while hiding it has no
        // such condition.
        if (searchFrag != null && LVATabUtilities.vidAppTabs.size() > 0) {
            searchFrag.setVisibility(View.VISIBLE);
        }
    }

    public void showMenuButton(Toolbar toolbar) {
        ImageButton menu = (ImageButton) toolbar.findViewById(R.id.menu);
        // Like the search button, the menu view is shown only when vidAppTabs is non-empty.
        if (menu != null && LVATabUtilities.vidAppTabs.size() > 0) {
            menu.setVisibility(View.VISIBLE);
        }
    }

    public void hideMenuButton(Toolbar toolbar) {
        ImageButton menu = (ImageButton) toolbar.findViewById(R.id.menu);
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }

    public void showExpandIcon(Toolbar toolbar) {
        ImageButton img_exp = toolbar.findViewById(R.id.im_expand);
        if (img_exp != null) {
            img_exp.setVisibility(View.VISIBLE);
        }
    }

    public void hideExpandIcon(Toolbar toolbar) {
        ImageButton img_exp = toolbar.findViewById(R.id.im_expand);
        if (img_exp != null) {
            img_exp.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole toolbar; each child keeps its own visibility for when showToolbar runs.
     */
    public void hideToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
    }
}
