package com.brideno;

import static com.brideno.BrowseAndPlayTest.layoutList;
import static com.brideno.BrowseAndPlayTest.openDetails;
import static com.brideno.BrowseAndPlayTest.row;
import static com.brideno.BrowseAndPlayTest.selectTab;
import static com.brideno.BrowseAndPlayTest.sleep;
import static com.brideno.BrowseAndPlayTest.startPlayer;
import static com.brideno.BrowseAndPlayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.exoPlayer.MP3PlayerFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.DataProvider;
import com.brideno.helper.LoginHandler;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.junit.rules.TemporaryFolder;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * More jobs from the start on the stand-in's data: items of other types (MP3, PDF), chapters, autoplay,
 * subtitles and the other tab templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class ItemTypesPlayerAndTabTemplatesTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The stand-in's own data, unless a test starts it on an edited copy. */
    private void start() throws Exception {
        if (host.server == null) {
            host.startServer();
        }
        BrowseAndPlayTest.hostMediaDecoders(host.server);
        activity = host.startApp();
    }

    @After
    public void tearDown() {
        AudioPlayerImpl.getInstance().stop();
        LVATabUtilities.isDisplaySubtitle = false;
        DataProvider.clearData();
        host.stop();
    }

    @Test
    public void anMp3ItemPlaysInTheMp3Player() throws Exception {
        start();
        VideoDetailScreen2 details = openDetails("300", "Morning meditation");

        tap(details.getView().findViewById(R.id.play_button2));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), started.getComponent().getClassName());
        PreviewVideoActivity player = Robolectric.buildActivity(PreviewVideoActivity.class, started).setup().get();
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.video_fragment) instanceof MP3PlayerFragment);
        AppHost.waitFor(() -> AudioPlayerImpl.getInstance().isPlaying());
        assertEquals(host.server.mediaUrl() + "audio/lesson.mp3", AudioPlayerImpl.getInstance().getAudio().urlAudio);
    }

    @Test
    public void aPdfItemOpensThePdfViewer() throws Exception {
        start();
        VideoDetailScreen2 details = openDetails("300", "Course workbook");

        tap(details.getView().findViewById(R.id.play_button2));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(host.server.mediaUrl() + "docs/workbook.pdf", started.getStringExtra("URL_DOWNLOAD_PDF_FILE"));
    }

    @Test
    public void aChapterPlaysTheVideoFromItsEntryTime() throws Exception {
        start();
        VideoDetailScreen2 details = openDetails("300", "Posture in two parts");
        LVATabLayout tabs = details.getView().findViewById(R.id.tab_layout);
        RecyclerView list = details.getView().findViewById(R.id.recyclerView);
        selectTab(tabs, "Chapters");

        tap(row(layoutList(list), "Standing"));

        Player player = startPlayer(activity);
        assertTrue(player.getCurrentPosition() >= 2000);
    }

    @Test
    public void theEndOfAVideoShowsTheNextOneWithItsCountdown() throws Exception {
        startServerWith("properties.json", json -> json.getAsJsonObject().addProperty("ItemDetailsDesign", "ButtonsBelowPlayer"));
        start();
        VideoDetailScreen2 details = openDetails("202", "Breathing basics");
        assertTrue(details instanceof VideoDetailWithButtonsBelowPlayer);

        tap(details.getView().findViewById(R.id.play_button2));
        Player player = readyPlayer(details.getView().findViewById(R.id.video_fragment));
        // the viewer skips to the end
        player.seekTo(player.getDuration());

        runClock(() -> details.getChildFragmentManager().findFragmentById(R.id.video_fragment) instanceof AutoPlayScreen);
        View next = details.getChildFragmentManager().findFragmentById(R.id.video_fragment).getView();
        assertEquals("Warm-up", ((TextView) next.findViewById(R.id.chapter_title)).getText().toString());
        assertEquals(View.VISIBLE, next.findViewById(R.id.play_now).getVisibility());
    }

    @Test
    public void theSubtitlesSheetTurnsTheVideosSubtitlesOn() throws Exception {
        start();
        VideoDetailScreen2 details = openDetails("300", "Breathing with captions");

        tap(details.getView().findViewById(R.id.btn_subtitle));
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list");
        ViewGroup rows = sheet.getView().findViewById(R.id.item_layout);
        assertTrue(AppHost.texts(rows).containsAll(List.of("Subtitle english", "Off")));
        tap(row(rows, "Subtitle english"));
        tap(details.getView().findViewById(R.id.play_button2));

        Player player = startPlayer(activity);
        // the text renderer (2) plays the video's WebVTT file
        assertEquals("text/vtt", player.getCurrentTrackSelections().get(2).getFormat(0).sampleMimeType);
    }

    @Test
    public void aModularTabShowsItsCollectionsEachInItsTemplate() throws Exception {
        start();
        Fragment modular = openFromMore("Discover");
        assertTrue(modular instanceof ModularTab);

        RecyclerView list = AppHost.find(modular.getView(), RecyclerView.class);
        AppHost.layout(list);
        assertTrue(AppHost.texts(list).containsAll(List.of("Quick picks", "Breathing course", "Breathing basics")));
        tap(row(list, "Breathing basics"));
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreen2
                && FullScreenNavigator.getCurrentFragment().getView() != null);
    }

    @Test
    public void aCarouselTabPagesItsVideosAndAnEmptyOneShowsNoPage() throws Exception {
        // the first tab, Courses, and Extras are carousels; Courses has no items
        startServerWith("tabs.json", json -> {
            for (int i : new int[] {0, 5}) {
                json.getAsJsonArray().get(i).getAsJsonObject().addProperty("TemplateName", "Videos (Large Thumbnail Carousel)");
            }
            json.getAsJsonArray().get(0).getAsJsonObject().add("Items", new JsonArray());
        });
        start();

        RecyclerView courses = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(courses);
        assertEquals(0, courses.getChildCount());
        RecyclerView extras = AppHost.find(openFromMore("Extras").getView(), RecyclerView.class);
        AppHost.layout(extras);
        assertEquals(3, AppHost.find(extras, ViewPager.class).getAdapter().getCount());
    }

    @Test
    public void theTodayTabShowsTheDailyVideoPublishedToday() throws Exception {
        // 1105, a daily video, is published today (the code compares with the device's date)
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        startServerWith("videos.json", json -> json.getAsJsonArray().forEach(video -> {
            if (video.getAsJsonObject().get("VideoId").getAsString().equals("1105")) {
                video.getAsJsonObject().addProperty("SourceDateUploaded", now);
            }
        }));
        start();

        Fragment today = openFromMore("Today");
        assertTrue(today instanceof TodayCollectionOrVideoTab);
        RecyclerView list = AppHost.find(today.getView(), RecyclerView.class);
        AppHost.layout(list);
        // 1104, daily too, was published on another day
        assertEquals(List.of("Today's practice"), BrowseAndPlayTest.titles(list));
    }

    @Test
    public void aSubNavigationTabPagesACollectionAndTheTodayTabWithItsEmptyMessage() throws Exception {
        start();

        SubNavTab library = (SubNavTab) openFromMore("Library");
        Fragment[] pages = library.getAdapter().getItemFragment();
        assertTrue(pages[0] instanceof SubNavChildCollectionOrVideoFragment);
        assertTrue(pages[1] instanceof ToDaySubNavFragment);
        ViewPager pager = library.getView().findViewById(R.id.sub_nav_view_pager);
        View lessons = pages[0].getView();
        AppHost.layout(lessons);
        assertTrue(AppHost.texts(lessons).contains("Morning meditation"));
        pager.setCurrentItem(1);
        AppHost.waitFor(() -> pages[1].getView() != null);
        View today = pages[1].getView();
        AppHost.layout(today);
        assertTrue(AppHost.texts(today).contains("No new practice today"));
    }

    @Test
    public void anEmptyCollectionInASubNavigationTabSaysItHasNoVideos() throws Exception {
        startServerWith("tabs.json", json -> json.getAsJsonArray().forEach(tab -> {
            if (tab.getAsJsonObject().get("TabId").getAsString().equals("300")) {
                tab.getAsJsonObject().add("Items", new JsonArray());
            }
        }));
        start();

        SubNavTab library = (SubNavTab) openFromMore("Library");
        View lessons = library.getAdapter().getItemFragment()[0].getView();
        AppHost.layout(lessons);
        assertTrue(AppHost.texts(lessons).contains("No videos available"));
    }

    @Test
    public void aCollectionThatDripsShowsItsItemsAsComingSoonToARecentBuyer() throws Exception {
        // the drip product holds collection 305, which opens 7 days after the purchase; Dana bought it today
        startServerWith("products.json", json -> {
            JsonObject drip = json.getAsJsonArray().get(0).deepCopy().getAsJsonObject();
            drip.addProperty("ProductId", DRIP);
            drip.addProperty("SourceProductId", DRIP);
            drip.addProperty("ReadyForSale", "no");
            drip.add("Items", JsonParser.parseString("[{\"ProductId\":\"" + DRIP + "\",\"ChildId\":\"305\",\"Type\":\"collection\"}]"));
            json.getAsJsonArray().add(drip);
        });
        host.server.customers.put("5100", JsonParser.parseString("{\"Email\":\"dana@example.com\",\"Password\":\"secret3\","
                + "\"Name\":\"Dana\",\"Products\":[{\"SourceProductId\":\"" + DRIP + "\",\"PurchaseDate\":\""
                + LocalDate.now() + "\"}]}").getAsJsonObject());
        start();
        // what a successful login of customer 5100 stores, then the login's own follow-up
        Utilities.saveExternalCustomerID("5100");
        Utilities.saveCustomerEmail("dana@example.com");
        LoginHandler.loginHandler();
        AppHost.waitFor(DataProvider::dripRulesAPIReceived);

        CollectionOrVideoTab week = openCollection("305");
        RecyclerView list = AppHost.find(week.getView(), RecyclerView.class);
        AppHost.layout(list);
        TextView badge = row(list, "Week two practice").findViewById(R.id.coming_soon);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("Coming soon", badge.getText().toString());
    }

    @Test
    public void aTabOfPurchasedContentOnlyAsksASignedOutViewerToSignIn() throws Exception {
        start();

        CollectionOrVideoTab mine = openCollection("306");
        OnlyDisplayPurchasedContentWithNoItemView empty = AppHost.find(mine.getView(), OnlyDisplayPurchasedContentWithNoItemView.class);
        assertTrue(AppHost.texts(empty).contains("Please sign in to view your purchased courses"));
        tap(empty.findViewById(R.id.sign_in));
        assertEquals("LoginWithoutFadeIn", FullScreenNavigator.getCurrentFragment().getTag());
    }

    @Test
    public void aYouTubeItemOpensTheYouTubePlayerWhichSaysTheServiceIsMissing() throws Exception {
        start();
        VideoDetailScreen2 details = openDetails("300", "Stretch along on YouTube");

        tap(details.getView().findViewById(R.id.play_button2));

        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof YouTubeFragment);
        assertEquals("yt-stretch-1", ((YouTubeFragment) FullScreenNavigator.getCurrentFragment()).getVideoId());
        // the YouTube Player API of stubs/ has no YouTube app's service to play in
        AppHost.waitFor(() -> "SERVICE_MISSING".equals(ShadowToast.getTextOfLatestToast()));
    }

    // --- host side

    private static final String DRIP = "com.brideno.demo.drip";

    /** A collection opened as the app does (Utilities.openCollectionDetials), once its screen is built. */
    private static CollectionOrVideoTab openCollection(String tabId) {
        sleep(2100);
        Utilities.openCollectionDetials(tabId);
        AppHost.waitFor(() -> TabLayoutNavigator.getCurrentFragment() instanceof CollectionOrVideoTab
                && tabId.equals(((CollectionOrVideoTab) TabLayoutNavigator.getCurrentFragment()).getTabId())
                && TabLayoutNavigator.getCurrentFragment().getView() != null);
        return (CollectionOrVideoTab) TabLayoutNavigator.getCurrentFragment();
    }

    /** Taps "More" on the bottom bar, then the named tab in its list; returns the tab's screen. */
    private Fragment openFromMore(String name) {
        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(max - 1).performClick();
        AppHost.waitFor(() -> AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class) != null);
        ListView list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class);
        AppHost.layout(list);
        View entry = row(list, name);
        int position = list.indexOfChild(entry);
        list.performItemClick(entry, position, position);
        AppHost.waitFor(() -> TabLayoutNavigator.getTheTopFragment().getView() != null
                && TabLayoutNavigator.getTheTopFragment() != TabLayoutNavigator.getRootFragmentCurrentIndex());
        return TabLayoutNavigator.getTheTopFragment();
    }

    /** The player in the view, run until it is prepared (ExoPlayer's thread runs on the Robolectric clock). */
    private static Player readyPlayer(View container) {
        AppHost.waitFor(() -> AppHost.find(container, PlayerView.class) != null);
        Player player = AppHost.find(container, PlayerView.class).getPlayer();
        runClock(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        return player;
    }

    /** Lets the (Robolectric) clock run, on which ExoPlayer's thread schedules its work, until the condition holds. */
    private static void runClock(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(5);
        }
    }

    /** The stand-in server on a copy of its data folder, one of whose files is edited. */
    private void startServerWith(String dataFile, Consumer<JsonElement> edit) throws Exception {
        host.startServerWith(temp.newFolder("vidapp").toPath(), dataFile, edit);
    }
}
