package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** An app whose channel tab lists YouTube playlists, against the YouTube Data API stand-in (stubs/youtube). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class YouTubeTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startShowsThePlaylistsWithTheirTitlesVideosAndDurations() throws Exception {
        StandInHosts.start(host, "stubs/youtube");
        host.startApp();

        // the channel tab waits for every playlist title and video duration, then lists the playlists
        AppHost.waitFor(() -> {
            RecyclerView list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(list);
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("Warm-ups") && texts.contains("Stretches"));
        assertEquals(2, LVATabUtilities.vidAppTabs.get("PLwarmups").getTabItems().size());
        assertEquals("Shoulder warm-up", LVATabUtilities.vidAppVideos.get("ytA2").getTitle());
        assertEquals("190", LVATabUtilities.vidAppVideos.get("ytA2").getDurationSeconds());
        // YouTube videos are free to watch
        assertTrue(Utilities.isItemPurchased("video", "ytB1"));
    }
}
