package com.brideno.refactor.navigator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brideno.browse.BrowseTabFragment;
import com.brideno.core.AboutTab;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAViewPager;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SignOutHandler;
import com.brideno.helper.TimeOutLoadingDialog;
import com.brideno.react.CalendarFragment;
import com.brideno.react.FilterFragment;
import com.brideno.react.ProfileScreen;
import com.brideno.react.RNHostSingleton;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import com.brideno.refactor.toolbar.ChangingTabOnTheTopInsideTabLayoutListener;
import com.brideno.refactor.toolbar.MainToolbarAction;
import com.brideno.refactor.toolbar.ToolbarHandler;
import com.brideno.refactor.updateVersion.RequireUpdateVersionFragment;
import com.brideno.refactor.webview.LVAWebTab;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    public static final int AUDIO_NOTIFICATION_ID = 1001;
    public static final int ON_BOARDING_REQUEST_CODE = 1002;

    public enum Status {PLAY, PAUSE}

    public Status status = Status.PAUSE;
    public volatile boolean isDoneSetup = false;
    public ImageView splashScreen;

    private IntegrationVidApp integrationVidApp;
    private ToolbarHandler toolbarHandler;
    private DrawerLayout drawerLayout;
    private LVASlidingTabLayout slidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LVATabUtilities.mainActivity = this;
        if (LVATabUtilities.volleyRequestQueue == null) {
            LVATabUtilities.volleyRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        slidingTabLayout = findViewById(R.id.sliding_tabs);
        LVATabUtilities.viewPager = (LVAViewPager) findViewById(R.id.view_pager);
        splashScreen = findViewById(R.id.splash);
        int launchImage = getResources().getIdentifier("image_launch", "drawable", getPackageName());
        Glide.with(this).load(launchImage).fitCenter().into(splashScreen);

        toolbarHandler = new ToolbarHandler((Toolbar) findViewById(R.id.toolbar), new MainToolbarAction());
        setupSignInAndSignOutButton();
        findViewById(R.id.drawer_subscription).setOnClickListener(v -> LVATabUtilities.openMySubscriptionsInGooglePlay());

        integrationVidApp = new IntegrationVidApp();
        integrationVidApp.loadAppData(new IntegrationVidApp.LoadListener() {
            @Override
            public void onAppDataLoaded() {
                if (!isFinishing()) {
                    setupTabs();
                    Utilities.initializeIabHelper();
                    if (GetPropertiesApp.getCurrentVersionApp() < GetPropertiesApp.getMinimumRequiredAppVersion()) {
                        FullScreenNavigator.open(RequireUpdateVersionFragment.newInstance());
                    } else {
                        Utilities.showStartScreen();
                        Utilities.showLoginScreenLaunchApp(ON_BOARDING_REQUEST_CODE);
                    }
                }
            }

            @Override
            public void onAppDataFailed(Throwable e) {
                Log.e("BRIDENO", "MainActivity - the app's data could not be loaded", e);
                if (!isFinishing()) {
                    final IntegrationVidApp.LoadListener listener = this;
                    TimeOutLoadingDialog.show(MainActivity.this, (dialog, which) -> integrationVidApp.loadAppData(listener));
                }
            }
        });
    }

    /**
     * One root fragment per main tab, in the order of their positions. The tabs past the bottom bar's capacity
     * are reached from the "More" tab, which takes the last visible slot; their roots follow the visible ones.
     */
    private void setupTabs() {
        List<Tab> mainTabs = new ArrayList<>();
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if ("1".equals(tab.getIsMainTab())) {
                mainTabs.add(tab);
            }
        }
        Collections.sort(mainTabs, new Comparator<Tab>() {
            @Override
            public int compare(Tab a, Tab b) {
                return Integer.parseInt(a.getPosition()) - Integer.parseInt(b.getPosition());
            }
        });
        LVATabUtilities.mainTabs = mainTabs;

        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        boolean overflow = mainTabs.size() > max;
        Fragment[] fragments = new Fragment[overflow ? mainTabs.size() + 1 : mainTabs.size()];
        for (int i = 0, slot = 0; i < mainTabs.size(); i++, slot++) {
            if (overflow && slot == max - 1) {
                fragments[slot++] = new LVATabBarOverflowTab();
            }
            Tab tab = mainTabs.get(i);
            fragments[slot] = createRootFragment(tab, i);
            if (TextUtils.isEmpty(LVATabUtilities.getAppProperty("Tab" + i + "Name"))) {
                LVATabUtilities.appProperties.put("Tab" + i + "Name", tab.getName());
            }
        }
        TabLayoutNavigator.fragments = fragments;

        ViewPager viewPager = LVATabUtilities.viewPager;
        viewPager.setAdapter(new LVAPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = fragments[position];
                if (fragment instanceof LVAFragment) {
                    ChangingTabOnTheTopInsideTabLayoutListener.onSelectedTab((LVAFragment) fragment);
                }
            }
        });
        slidingTabLayout.setViewPager(viewPager);
        toolbarHandler.setUpActionBar();

        splashScreen.setVisibility(View.GONE);
        isDoneSetup = true;
        if (fragments.length > 0 && fragments[0] instanceof LVAFragment) {
            ChangingTabOnTheTopInsideTabLayoutListener.onSelectedTab((LVAFragment) fragments[0]);
        }
    }

    /**
     * The root of a main tab, by its template, as SubNavViewPagerAdapter chooses the roots of sub-navigation tabs.
     */
    private Fragment createRootFragment(Tab tab, int position) {
        String tabId = tab.getTabId();
        switch (tab.getTemplateId()) {
            case "18":
                return FilterFragment.newInstance(tab.getProperties().get("FilterViewTemplate"), tabId);
            case "21":
                return BrowseTabFragment.newInstance(tabId);
            case "17":
                return CalendarFragment.newInstance(tabId);
            case "5":
                return LVAWebTab.newInstance(tabId);
            case "4":
                return AboutTab.newInstance(tabId);
            case "30":
                return ModularTab.newInstance(tabId);
        }
        switch (tab.getTemplateName()) {
            case "Profile":
                return ProfileScreen.newInstance(tabId);
            case "Workout":
                return WorkoutFragment.newInstance(tabId);
            case "Sub Navigation":
                return SubNavTab.newInstance(tabId);
        }
        if (tab.isTodayTab()) {
            return TodayCollectionOrVideoTab.newInstance(tabId);
        }
        return CollectionOrVideoTab.newInstance(tab, true, position);
    }

    public IntegrationVidApp getIntegrationVidApp() {
        return integrationVidApp;
    }

    public ReactInstanceManager getCurrentReactInstanceManager() {
        return RNHostSingleton.getInstance(getApplication()).getReactInstanceManager();
    }

    public ToolbarHandler getToolbarHandler() {
        return toolbarHandler;
    }

    public void openDrawerLayout() {
        setupSignInAndSignOutButton();
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawerLayout() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The drawer's "manage subscription" entry, shown once the customer holds a subscription.
     */
    public void showSubscriptionBtn() {
        findViewById(R.id.drawer_subscription).setVisibility(View.VISIBLE);
    }

    public void setupSignInAndSignOutButton() {
        TextView signInOut = findViewById(R.id.drawer_sign_in_out);
        final boolean loggedIn = CheckoutApp.loggedIn();
        signInOut.setText(LVATabUtilities.getLocalizedString(getString(loggedIn ? R.string.sign_out : R.string.sign_in)));
        signInOut.setOnClickListener(v -> {
            closeDrawerLayout();
            if (loggedIn) {
                SignOutHandler.signOut();
            } else {
                Utilities.showLoginScreen();
            }
        });
        if (!loggedIn) {
            findViewById(R.id.drawer_subscription).setVisibility(View.GONE);
        }
    }

    public void hideOrShowSlidingTab(boolean show) {
        slidingTabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void removeNotification() {
        NotificationManagerCompat.from(this).cancel(AUDIO_NOTIFICATION_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = Status.PLAY;
        getCurrentReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = Status.PAUSE;
        getCurrentReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCurrentReactInstanceManager().onHostDestroy(this);
        integrationVidApp.dispose();
        if (LVATabUtilities.iabHelper != null) {
            LVATabUtilities.iabHelper.dispose();
            LVATabUtilities.iabHelper = null;
        }
        if (LVATabUtilities.mainActivity == this) {
            LVATabUtilities.mainActivity = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LVATabUtilities.iabHelper == null || !LVATabUtilities.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            getCurrentReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Back closes the full-screen overlay first, then pops the current tab's stack, then leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawerLayout();
            return;
        }
        if (!FullScreenNavigator.isRootFragmentVisible()) {
            LVAFragment overlay = FullScreenNavigator.getCurrentFragment();
            if (overlay == null || !overlay.onBackPressed()) {
                FullScreenNavigator.back();
            }
            return;
        }
        if (!TabLayoutNavigator.isNullFragments() && TabLayoutNavigator.countFragments() > 0) {
            TabLayoutNavigator.back();
            Fragment current = TabLayoutNavigator.getCurrentFragment();
            if (current instanceof LVAFragment) {
                ChangingTabOnTheTopInsideTabLayoutListener.onBackPressedTab((LVAFragment) current);
            }
            return;
        }
        getCurrentReactInstanceManager().onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
