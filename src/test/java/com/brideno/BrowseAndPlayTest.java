package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.refactor.adapter.VideoSmallThumbnailsAdapter;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.search.SearchFragment;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.standin.VidAppStandInServer;
import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Browse a tab, open a collection, search, a video's details, play it, a locked video, an audio resource;
 * each from the start (LVAApplication, MainActivity) on the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class BrowseAndPlayTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        hostMediaDecoders(host.server);
        activity = host.startApp();
    }

    @After
    public void tearDown() {
        AudioPlayerImpl.getInstance().stop();
        host.stop();
    }

    @Test
    public void aTabShowsItsItemsInItsTemplateAndOpensItsCollection() {
        RecyclerView items = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(items);
        assertTrue(items.getAdapter() instanceof VideoSmallThumbnailsAdapter);
        // 1002 is sold by a product nobody bought: its row shows the lock
        assertEquals(View.VISIBLE, row(items, "Advanced techniques").findViewById(R.id.symbolLock).getVisibility());

        tap(row(items, "Beginner Collection"));

        AppHost.waitFor(() -> TabLayoutNavigator.getCurrentFragment() instanceof CollectionOrVideoTab
                && "201".equals(((LVAFragment) TabLayoutNavigator.getCurrentFragment()).getTabId()));
        RecyclerView collection = AppHost.find(TabLayoutNavigator.getCurrentFragment().getView(), RecyclerView.class);
        AppHost.layout(collection);
        assertEquals(List.of("Warm-up", "Members only session"), titles(collection));
    }

    @Test
    public void aCollectionOpensWithItsTabs() {
        CollectionDetailTab detail = openCollection("202");

        LVATabLayout tabs = detail.getView().findViewById(R.id.tab_layout);
        assertEquals(List.of("Videos", "About"), tabTexts(tabs).subList(0, 2));
        RecyclerView videos = AppHost.find(detail.getView(), RecyclerView.class);
        AppHost.layout(videos);
        assertEquals(List.of("Breathing basics", "Warm-up"), titles(videos));
    }

    @Test
    public void searchFindsAVideoByItsTitleOrSaysNothingWasFound() {
        View found = search("breathing");
        assertTrue(AppHost.texts(found).contains("Breathing basics"));

        View nothing = search("zzz");
        TextView noItem = nothing.findViewById(R.id.no_item);
        assertEquals(View.VISIBLE, noItem.getVisibility());
        assertEquals("No search results found", noItem.getText().toString());
    }

    @Test
    public void aVideosDetailsShowItsTitleChaptersAndUpNext() {
        VideoDetailScreen2 details = openDetails("202", "Breathing basics");
        View view = details.getView();

        assertEquals("Breathing basics", ((TextView) view.findViewById(R.id.fullScreenPreviewVideoTitle)).getText().toString());
        LVATabLayout tabs = view.findViewById(R.id.tab_layout);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        selectTab(tabs, "Chapters");
        assertTrue(AppHost.texts(layoutList(list)).containsAll(List.of("Sit comfortably", "Breathe in")));
        selectTab(tabs, "Up next");
        assertTrue(AppHost.texts(layoutList(list)).contains("Warm-up"));
    }

    @Test
    public void playHandsExoPlayerTheHlsFileAndThePlayerGetsReady() throws Exception {
        VideoDetailScreen2 details = openDetails("202", "Breathing basics");

        tap(details.getView().findViewById(R.id.play_button2));

        Player player = startPlayer(activity);
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/media/videos/sample-hls.m3u8"));
    }

    @Test
    public void aLockedVideoPlaysItsPreviewAndItsPlayButtonLeadsToThePurchase() throws Exception {
        VideoDetailScreen2 details = openDetails("101", "Advanced techniques");
        View preview = details.getView().findViewById(R.id.previewRL);
        assertEquals(View.VISIBLE, preview.getVisibility());

        tap(preview);
        Player player = startPlayer(activity);
        // the preview, 1001, has no HLS file: its 360p file
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/media/videos/sample-360.mp4"));

        tap(details.getView().findViewById(R.id.play_button2));
        assertEquals("PurchaseScreenWithoutFadeIn", FullScreenNavigator.getCurrentFragment().getTag());
    }

    @Test
    public void anMp3ResourcePlaysAndTheMiniControllerKeepsItAfterTheDetailsAreLeft() {
        VideoDetailScreen2 details = openDetails("202", "Breathing basics");
        LVATabLayout tabs = details.getView().findViewById(R.id.tab_layout);
        RecyclerView list = details.getView().findViewById(R.id.recyclerView);
        selectTab(tabs, "Resources");

        tap(row(layoutList(list), "Breathing audio"));
        AppHost.waitFor(() -> AudioPlayerImpl.getInstance().isPlaying());
        assertEquals("Breathing audio", AudioPlayerImpl.getInstance().getAudio().title);

        FullScreenNavigator.back();
        AppHost.waitFor(() -> !(FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreen2));
        View mini = activity.findViewById(R.id.mini_audio_title);
        assertEquals(View.VISIBLE, ((View) mini.getParent()).getVisibility());
        assertEquals("Breathing audio", ((TextView) mini).getText().toString());
    }

    // --- steps as a person takes them

    /** The app ignores taps less than two seconds apart (isClickableValid): wait as a person would. */
    static void tap(View view) {
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertTrue(view.performClick());
        AppHost.waitFor(() -> true);
    }

    static CollectionDetailTab openCollection(String tabId) {
        sleep();
        // as the React Native side does (loadCollectionVC)
        Utilities.openCollectionDetials(tabId);
        AppHost.waitFor(() -> TabLayoutNavigator.getCurrentFragment() instanceof CollectionDetailTab
                && TabLayoutNavigator.getCurrentFragment().getView() != null);
        return (CollectionDetailTab) TabLayoutNavigator.getCurrentFragment();
    }

    static VideoDetailScreen2 openDetails(String tabId, String title) {
        RecyclerView list;
        if (tabId.equals("101")) {
            list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        } else {
            list = AppHost.find(openCollection(tabId).getView(), RecyclerView.class);
        }
        AppHost.layout(list);
        tap(row(list, title));
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreen2
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        VideoDetailScreen2 details = (VideoDetailScreen2) FullScreenNavigator.getCurrentFragment();
        AppHost.layout(details.getView());
        return details;
    }

    private View search(String words) {
        // the toolbar's native search (BaseToolbarAction) puts SearchFragment on the current tab
        TabLayoutNavigator.add(SearchFragment.newInstance(words), "SearchView");
        AppHost.waitFor(() -> {
            Fragment f = TabLayoutNavigator.getCurrentFragment();
            return f instanceof SearchFragment && f.getView() != null
                    && f.getView().findViewById(R.id.mainLoadingSpinner).getVisibility() == View.GONE;
        });
        View view = TabLayoutNavigator.getCurrentFragment().getView();
        AppHost.layout(view);
        return view;
    }

    /** The player activity that the app started, run until its ExoPlayer is prepared. */
    static Player startPlayer(MainActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PreviewVideoActivity.class.getName(), started.getComponent().getClassName());
        PreviewVideoActivity player = Robolectric.buildActivity(PreviewVideoActivity.class, started).setup().get();
        CastButtonPlayerView view = AppHost.find(player.findViewById(R.id.video_fragment), CastButtonPlayerView.class);
        assertNotNull(view);
        // ExoPlayer's playback thread schedules its work on the clock: let the (Robolectric) clock run
        long end = System.currentTimeMillis() + 20000;
        while (view.getPlayer().getPlaybackState() != Player.STATE_READY && view.getPlayer().getPlayerError() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(5);
        }
        assertEquals(null, view.getPlayer().getPlayerError());
        assertEquals(Player.STATE_READY, view.getPlayer().getPlaybackState());
        return view.getPlayer();
    }

    static void selectTab(TabLayout tabs, String text) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (text.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                AppHost.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no tab " + text + " in " + tabTexts(tabs));
    }

    static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return texts;
    }

    static RecyclerView layoutList(RecyclerView list) {
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        AppHost.layout(list);
        return list;
    }

    /** The row of a list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.labelTextView)).getText().toString());
        }
        return titles;
    }

    static void sleep() {
        sleep(2100);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Host side, what a device's media stack gives: an AAC decoder for ExoPlayer (Robolectric's MediaCodec, which
     * hands the samples on as PCM) and, for MediaPlayer, data sources that are read from their URL and known by
     * a duration (a data source it doesn't know fails, as an unreadable URL on a device).
     */
    static void hostMediaDecoders(VidAppStandInServer server) {
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac).setProfileLevels(new CodecProfileLevel[0]).build())
                .build());
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        // MediaPlayer: the stand-in's mp3, read from the server as the device would, is known to Robolectric's player
        String mp3 = server.mediaUrl() + "audio/lesson.mp3";
        try (InputStream in = new URL(mp3).openStream()) {
            assertEquals("ID3", new String(in.readNBytes(3)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }
}
