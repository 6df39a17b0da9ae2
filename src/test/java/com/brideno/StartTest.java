package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.refactor.exoPlayer.MiniChromecastFragment;
import com.brideno.refactor.navigator.LVATabBarOverflowTab;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static RecyclerView firstTabItems() {
        RecyclerView items = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(items);
        return items;
    }

    @Test
    public void startShowsTheMainTabsAndTheFirstTabsItems() {
        MainActivity activity = host.startApp();

        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertEquals("Courses", LVATabUtilities.mainTabs.get(0).getName());
        // four tabs, then "More" for the ten past the bottom bar's capacity
        assertEquals(15, TabLayoutNavigator.getLengthFragments());
        assertTrue(TabLayoutNavigator.getFragments()[4] instanceof LVATabBarOverflowTab);
        assertEquals(Arrays.asList("COURSES", "MEMBERS", "ABOUT", "MY LIBRARY", "MORE"),
                AppHost.texts(activity.findViewById(R.id.sliding_tabs)));
        assertTrue(AppHost.texts(firstTabItems()).contains("Welcome to the course"));
        // the mini cast controller above the bar, hidden while no cast session runs
        Fragment miniCast = activity.getSupportFragmentManager().findFragmentById(R.id.mini_chromecast);
        assertTrue(miniCast instanceof MiniChromecastFragment);
        assertEquals(View.GONE, miniCast.getView().getVisibility());
    }

    @Test
    public void anotherTabAndAnEntryOfTheMoreListShowTheirContent() {
        MainActivity activity = host.startApp();
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);

        bar.getChildAt(2).performClick();
        AppHost.waitFor(() -> AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), WebView.class) != null);
        WebView about = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), WebView.class);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("Short lessons from the Brideno team."));

        bar.getChildAt(4).performClick();
        AppHost.waitFor(() -> AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class) != null);
        ListView more = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class);
        AppHost.layout(more);
        assertEquals(Arrays.asList("Website", "Extras"), AppHost.texts(more).subList(0, 2));
        more.performItemClick(more.getChildAt(0), 0, 0);
        Fragment websiteTab = TabLayoutNavigator.getFragments()[5];
        AppHost.waitFor(() -> websiteTab.getView() != null);
        WebView website = AppHost.find(websiteTab.getView(), WebView.class);
        assertTrue(shadowOf(website).getLastLoadedUrl().endsWith("/media/site/index.html"));
    }

    @Test
    public void aTabLockedUntilSignInShowsItsSignInScreen() {
        MainActivity activity = host.startApp();

        LVATabUtilities.viewPager.setCurrentItem(1);
        AppHost.waitFor(() -> activity.findViewById(R.id.loginContainer).getVisibility() == View.VISIBLE);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof SignInScreen);
    }

    @Test
    public void withTheServerStoppedTheAppStartsAgainFromItsCache() {
        host.startApp();
        host.controller.get().finish();
        host.controller.pause().stop().destroy();
        host.server.stop();
        LVATabUtilities.vidAppTabs = new HashMap<>();
        LVATabUtilities.mainTabs.clear();

        host.startApp();

        assertEquals("Courses", LVATabUtilities.mainTabs.get(0).getName());
        assertTrue(AppHost.texts(firstTabItems()).contains("Welcome to the course"));
    }

    @Test
    public void withTheServerDownAndNoCacheTheAppOffersToTryAgainAndThenStarts() throws Exception {
        host.server.stop();
        host.controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.VISIBLE, host.controller.get().findViewById(R.id.splash).getVisibility());

        host.startServer();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> host.controller.get().isDoneSetup);
        assertEquals("Courses", LVATabUtilities.mainTabs.get(0).getName());
    }

    @Test
    public void textsBeyondAsciiShowAsTheServerWroteThem() throws Exception {
        host.server.stop();
        Path folder = temp.newFolder("vidapp").toPath();
        host.startServerWith(folder, "properties.json",
                json -> json.getAsJsonObject().addProperty("NavBarTitleText", "Brideño"));
        Path tabs = folder.resolve("data/tabs.json");
        Files.write(tabs, new String(Files.readAllBytes(tabs), StandardCharsets.UTF_8)
                .replace("\"Courses\"", "\"Cours à la carte\"").getBytes(StandardCharsets.UTF_8));

        MainActivity activity = host.startApp();

        assertEquals("Brideño", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Cours à la carte", LVATabUtilities.mainTabs.get(0).getName());
    }

    @Test
    public void anAboutTextInAFontWithoutASemicolonShows() throws Exception {
        host.server.stop();
        host.startServerWith(temp.newFolder("vidapp").toPath(), "tabs.json", json -> json.getAsJsonArray().forEach(tab -> {
            if (tab.getAsJsonObject().get("TemplateName").getAsString().equals("About")) {
                tab.getAsJsonObject().getAsJsonObject("Properties").addProperty("AboutDesc",
                        "<p style=\"font-family:Georgia\">Short lessons from the Brideno team.</p>");
            }
        }));
        MainActivity activity = host.startApp();

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(2).performClick();
        AppHost.waitFor(() -> AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), WebView.class) != null);
        WebView about = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), WebView.class);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("Short lessons from the Brideno team."));
    }
}
