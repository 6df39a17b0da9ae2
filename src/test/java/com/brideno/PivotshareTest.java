package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.core.features.PurchaseFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** An app whose data source is Pivotshare, against the Pivotshare API stand-in (stubs/pivotshare). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class PivotshareTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private void startPivotshareApp() throws Exception {
        StandInHosts.start(host, "stubs/pivotshare");
        host.startApp();
    }

    /** The main tab's list (index -1: the current page), once the user has picked that tab and the media it waits for have come. */
    private static RecyclerView tabList(int index, String expected) {
        if (index >= 0) {
            LVATabUtilities.viewPager.setCurrentItem(index);
        }
        RecyclerView[] list = new RecyclerView[1];
        AppHost.waitFor(() -> {
            View tab = TabLayoutNavigator.getCurrentViewFragment();
            list[0] = tab == null ? null : AppHost.find(tab, RecyclerView.class);
            if (list[0] != null) {
                AppHost.layout(list[0]);
            }
            return list[0] != null && AppHost.texts(list[0]).contains(expected);
        });
        return list[0];
    }

    @Test
    public void signedOutStartShowsTheWelcomeAndTheCategoriesWithTheirMedia() throws Exception {
        startPivotshareApp();
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof PurchaseFragment);

        List<String> texts = AppHost.texts(tabList(1, "Sun salutation"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Morning", "2 items", "Evening", "1 item", "Wind-down")));
    }

    @Test
    public void aSignedInUserStartsWithoutTheWelcome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), 0).edit()
                .putString("CustomerEmail", "ana@example.com").putString("CustomerID", "9101").commit();
        startPivotshareApp();
        assertFalse(FullScreenNavigator.getCurrentFragment() instanceof PurchaseFragment);
    }

    @Test
    public void collectionAndAuthorTabsFetchTheirMediaWhenOpened() throws Exception {
        startPivotshareApp();
        assertTrue(AppHost.texts(tabList(2, "Standing poses")).contains("Breathing basics"));
        assertTrue(AppHost.texts(tabList(3, "Hip openers with Ana")).contains("Wind-down"));
    }

    @Test
    public void aVideosDetailsShowTheChaptersPivotshareGivesForIt() throws Exception {
        startPivotshareApp();
        RecyclerView browse = tabList(1, "Sun salutation");
        Thread.sleep(2100); // the app ignores taps less than two seconds apart
        assertTrue(innermostRow(browse, "Sun salutation").performClick());
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreen2
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        View details = FullScreenNavigator.getCurrentFragment().getView();
        AppHost.layout(details);

        TabLayout tabs = details.findViewById(R.id.tab_layout);
        AppHost.waitFor(() -> select(tabs, "Chapters"));
        RecyclerView list = details.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> {
            AppHost.layout(list);
            return AppHost.texts(list).containsAll(List.of("Warm-up", "05:00", "Flow", "18:20"));
        });
    }

    @Test
    public void theFrontPageShowsTheCarouselTheFeaturedCollectionsTheLatestMediaAndTheAuthors() throws Exception {
        startPivotshareApp();
        RecyclerView home = tabList(0, "Hip openers with Ana");
        List<String> texts = new ArrayList<>(AppHost.texts(home));
        Set<Thread> carouselTimers = timerThreads();
        // the page is longer than the screen: on to its end, where the authors come with their own request
        AppHost.waitFor(() -> {
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            AppHost.layout(home);
            return AppHost.texts(home).contains("Ana");
        });
        texts.addAll(AppHost.texts(home));
        // off the screen, the carousel no longer turns its pages; back on it, it does again
        AppHost.waitFor(() -> carouselTimers.stream().noneMatch(Thread::isAlive));
        home.scrollToPosition(0);
        AppHost.layout(home);
        AppHost.waitFor(() -> !timerThreads().isEmpty());
        assertTrue(texts.toString(), texts.containsAll(List.of("Featured Collections", "Basics series", "Latest Videos",
                "Hip openers with Ana", "Sun salutation", "Authors", "Ana")));
        assertTrue(texts.indexOf("Latest Videos") < texts.indexOf("Hip openers with Ana") && texts.indexOf("Authors") < texts.indexOf("Ana"));
        ViewPager carousel = AppHost.find(home, ViewPager.class);
        AppHost.waitFor(() -> {
            AppHost.layout(home);
            return carousel.getAdapter() != null && carousel.getChildCount() > 0;
        });
        assertEquals(2, carousel.getAdapter().getCount());

        carousel.getChildAt(0).performClick();
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreen2
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        assertTrue(AppHost.texts(FullScreenNavigator.getCurrentFragment().getView()).contains("Hip openers with Ana"));
        FullScreenNavigator.back();

        Thread.sleep(2100); // the app ignores taps less than two seconds apart
        assertTrue(innermostRow(home, "Basics series").performClick());
        tabList(-1, "Standing poses");
    }

    /** The live threads of java.util.Timer, on which the featured carousel turns its pages. */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    private static boolean select(TabLayout tabs, String text) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                return true;
            }
        }
        return false;
    }

    /** The row of the innermost list that shows the text. */
    private static View innermostRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (AppHost.texts(child).contains(text)) {
                RecyclerView inner = AppHost.find(child, RecyclerView.class);
                return inner == null || inner == child ? child : innermostRow(inner, text);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }
}
