package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.FilterFragmentInsideNestedScrollView;
import com.brideno.react.ProfileFullScreen;
import com.brideno.refactor.filter.FilterFullScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.notification.NotificationFullScreen;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.facebook.react.ReactRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The React Native screens: each starts its root view with its component and props (no JS engine runs here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = {ShadowSoLoader.class, ShadowReactInstanceManager.class,
        ShadowNativeMaps.ShadowReadableNativeMap.class, ShadowNativeMaps.ShadowWritableNativeMap.class,
        ShadowNativeMaps.ShadowReadableNativeArray.class, ShadowNativeMaps.ShadowWritableNativeArray.class})
public class ReactScreensTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** A customer who signed in on an earlier run (the app keeps the id and e-mail). */
    private static void signedIn() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("CustomerID", "5001").putString("CustomerEmail", "ann@example.com").commit();
    }

    private Fragment openFullScreen(Runnable action) {
        action.run();
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() != null && FullScreenNavigator.getCurrentFragment().getView() != null);
        return FullScreenNavigator.getCurrentFragment();
    }

    private ReactRootView rootOf(View view) {
        AppHost.waitFor(() -> AppHost.find(view, ReactRootView.class) != null
                && AppHost.find(view, ReactRootView.class).getJSModuleName() != null);
        ReactRootView root = AppHost.find(view, ReactRootView.class);
        assertSame(activity.getCurrentReactInstanceManager(), root.getReactInstanceManager());
        return root;
    }

    @Test
    public void calendarTabStartsCalendarViewAndTheListButtonSwitchesToTheScheduledView() {
        signedIn();
        activity = host.startApp();
        Fragment calendar = AppHost.openFromMore(activity, "Calendar");

        ReactRootView root = rootOf(calendar.getView());
        assertEquals("CalendarView", root.getJSModuleName());
        assertEquals("brideno-demo", root.getAppProperties().getString("AppId"));
        assertEquals("5001", root.getAppProperties().getString("CustomerId"));
        assertFalse(root.getAppProperties().getBoolean("scheduledViewVisible"));

        View listButton = activity.findViewById(R.id.schedule_list);
        assertEquals(View.VISIBLE, listButton.getVisibility());
        listButton.performClick();
        assertTrue(root.getAppProperties().getBoolean("scheduledViewVisible"));
    }

    @Test
    public void filterTabStartsSearchWithTheFilterAndItsButtonOpensTheFilterScreen() {
        activity = host.startApp();
        ReactRootView root = rootOf(AppHost.openFromMore(activity, "Filter").getView());
        assertEquals("Search", root.getJSModuleName());
        assertTrue(root.getAppProperties().getBoolean("ShowFilter"));
        assertEquals("Tags", root.getAppProperties().getString("FilterTemplate"));

        Fragment screen = openFullScreen(() -> activity.findViewById(R.id.filter_button).performClick());
        assertTrue(screen instanceof FilterFullScreen);
        ReactRootView filter = rootOf(screen.getView());
        assertEquals("Search", filter.getJSModuleName());
        assertEquals("Tags", filter.getAppProperties().getString("FilterTemplate"));
    }

    @Test
    public void profileTabAndFullScreenStartProfileWithTheSignedInUser() {
        signedIn();
        activity = host.startApp();
        ReactRootView root = rootOf(AppHost.openFromMore(activity, "Profile").getView());
        assertEquals("Profile", root.getJSModuleName());
        assertEquals("ann@example.com", root.getAppProperties().getBundle("User").getString("email"));

        // nothing in the tree opens ProfileFullScreen; it is opened as the navigator's "Profile" screen
        Fragment full = openFullScreen(() -> FullScreenNavigator.open(new ProfileFullScreen(), "Profile"));
        ReactRootView fullRoot = rootOf(full.getView());
        assertEquals("Profile", fullRoot.getJSModuleName());
        assertEquals("ann@example.com", fullRoot.getAppProperties().getBundle("User").getString("email"));
    }

    @Test
    public void profileOfAGuestHasNoUser() {
        activity = host.startApp();
        ReactRootView root = rootOf(AppHost.openFromMore(activity, "Profile").getView());
        assertTrue(root.getAppProperties().containsKey("User"));
        assertEquals(null, root.getAppProperties().getBundle("User"));
    }

    @Test
    public void workoutTabStartsWorkoutScreenWithItsTab() {
        activity = host.startApp();
        ReactRootView root = rootOf(AppHost.openFromMore(activity, "Workout").getView());
        assertEquals("WorkoutScreen", root.getJSModuleName());
        assertEquals("110", root.getAppProperties().getString("TabId"));
    }

    @Test
    public void subNavigationPagesStartCalendarAndFilterInsideScrollViews() {
        activity = host.startApp();
        SubNavTab plan = (SubNavTab) AppHost.openFromMore(activity, "Plan");
        Fragment[] pages = plan.getAdapter().getItemFragment();
        assertTrue(pages[0] instanceof CalendarFragmentInsideNestScrollView);
        assertTrue(pages[1] instanceof FilterFragmentInsideNestedScrollView);
        ViewPager pager = plan.getView().findViewById(R.id.sub_nav_view_pager);
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            AppHost.waitFor(() -> pages[pager.getCurrentItem()].getView() != null);
            assertTrue(pages[i].getView() instanceof NestedScrollView);
            assertEquals(i == 0 ? "CalendarView" : "Search", rootOf(pages[i].getView()).getJSModuleName());
        }
    }

    @Test
    public void searchButtonOpensSearch() {
        activity = host.startApp();
        Fragment search = openFullScreen(() -> activity.findViewById(R.id.search_button).performClick());
        ReactRootView root = rootOf(search.getView());
        assertEquals("Search", root.getJSModuleName());
        assertEquals("brideno-demo", root.getAppProperties().getString("AppId"));
    }

    @Test
    public void notificationButtonOpensNotifications() {
        activity = host.startApp();
        Fragment screen = openFullScreen(() -> activity.findViewById(R.id.notifi).performClick());
        assertTrue(screen instanceof NotificationFullScreen);
        assertEquals("Notification", rootOf(screen.getView()).getJSModuleName());
    }

    @Test
    public void scheduleButtonOfAVideoOpensCalendarScheduleForTheVideo() {
        signedIn();
        activity = host.startApp();
        // the video details screen hands its schedule button to ScheduleAndTrackHandler
        FrameLayout scheduleButton = new FrameLayout(activity);
        ScheduleAndTrackHandler.getInstance("1001", scheduleButton, null);
        Fragment screen = openFullScreen(scheduleButton::performClick);
        ReactRootView root = rootOf(screen.getView());
        assertEquals("CalendarSchedule", root.getJSModuleName());
        Bundle item = root.getAppProperties().getBundle("Item");
        assertEquals("1001", item.getString("ItemId"));
        assertEquals("Welcome to the course", item.getString("Title"));
    }
}
