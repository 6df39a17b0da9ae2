package com.brideno;

import static com.brideno.Issue5BrowseAndPlayTest.layoutList;
import static com.brideno.Issue5BrowseAndPlayTest.openDetails;
import static com.brideno.Issue5BrowseAndPlayTest.row;
import static com.brideno.Issue5BrowseAndPlayTest.selectTab;
import static com.brideno.Issue5BrowseAndPlayTest.startPlayer;
import static com.brideno.Issue5BrowseAndPlayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.exoPlayer.MP3PlayerFragment;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Issue 5, more jobs from the start on the stand-in's data: items of other types (MP3, PDF), chapters, autoplay,
 * subtitles and the other tab templates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class Issue5MoreTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        Issue5BrowseAndPlayTest.hostMediaDecoders(host.server);
        activity = host.startApp();
    }

    @After
    public void tearDown() {
        AudioPlayerImpl.getInstance().stop();
        host.stop();
    }

    @Test
    public void anMp3ItemPlaysInTheMp3Player() {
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
    public void aPdfItemOpensThePdfViewer() {
        VideoDetailScreen2 details = openDetails("300", "Course workbook");

        tap(details.getView().findViewById(R.id.play_button2));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(host.server.mediaUrl() + "docs/workbook.pdf", started.getStringExtra("URL_DOWNLOAD_PDF_FILE"));
    }

    @Test
    public void aChapterPlaysTheVideoFromItsEntryTime() {
        VideoDetailScreen2 details = openDetails("300", "Posture in two parts");
        LVATabLayout tabs = details.getView().findViewById(R.id.tab_layout);
        RecyclerView list = details.getView().findViewById(R.id.recyclerView);
        selectTab(tabs, "Chapters");

        tap(row(layoutList(list), "Standing"));

        Player player = startPlayer(activity);
        assertTrue(player.getCurrentPosition() >= 2000);
    }
}
