package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.audio.Mp3Downloader;
import com.brideno.browse.AudioDownloadedTab;
import com.brideno.browse.BrowseFragment;
import com.brideno.browse.VideoDownloadTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDownloadTask;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.Config;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Downloads of a video and of an audio resource, My Library's lists of them, offline play and deleting. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestLVAApplication.class, shadows = {ShadowSoLoader.class, ShadowTextToast.class})
public class DownloadsTest {

    private static final String FREE_VIDEO = "1005";

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        activity = host.startApp();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void videoDownloadsOnWifiShowsInMyLibraryPlaysOfflineAndIsDeleted() throws Exception {
        onWifi();
        Video video = LVATabUtilities.vidAppVideos.get(FREE_VIDEO);
        DownloadProgressBar download = openDetails().findViewById(R.id.ivDownload);
        download.getBtnDownload().performClick();
        assertTrue(LVATabUtilities.videoDownloadTasks.containsKey(FREE_VIDEO));
        AppHost.waitFor(() -> !LVATabUtilities.videoDownloadTasks.containsKey(FREE_VIDEO));

        File file = new File(Config.getNewPathStorageDownloadedVideos(FREE_VIDEO), FREE_VIDEO);
        assertEquals(Files.size(Paths.get("stubs/vidapp/media/videos/sample-360.mp4")), file.length());
        assertEquals(2, video.isDownloaded());
        assertTrue(AppHost.texts(myLibraryList(VideoDownloadTab.class)).contains("Free workshop"));

        host.server.stop();
        Utilities.playVideo(video, "0");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), SetUpBundleHandler.playVideo(video, "0").getString("com.brideno.EXTRA_VIDEO_TITLE_LD"));

        download.getBtnDownload().performClick();
        clickOk();
        assertFalse(file.exists());
        assertFalse(AppHost.texts(myLibraryList(VideoDownloadTab.class)).contains("Free workshop"));
    }

    @Test
    public void videoDownloadOnMobileDataAsksToAllowItInTheSettings() {
        openDetails().<DownloadProgressBar>findViewById(R.id.ivDownload).getBtnDownload().performClick();

        assertTrue(LVATabUtilities.videoDownloadTasks.isEmpty());
        assertEquals(activity.getString(R.string.please_update_your_settings), dialogMessage());
    }

    @Test
    public void cancellingARunningDownloadLeavesNoFile() {
        onWifi();
        DownloadProgressBar download = openDetails().findViewById(R.id.ivDownload);
        download.getBtnDownload().performClick();
        VideoDownloadTask task = LVATabUtilities.videoDownloadTasks.get(FREE_VIDEO);
        download.getBtnDownload().performClick();
        AppHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertTrue(LVATabUtilities.videoDownloadTasks.isEmpty());
        assertFalse(new File(Config.getNewPathStorageDownloadedVideos(FREE_VIDEO), FREE_VIDEO).exists());
    }

    @Test
    public void audioResourceDownloadsListsInMyLibraryAndDeleteAllRemovesIt() throws Exception {
        View row = resourceRow(openDetails(), "Lesson audio");
        row.<DownloadMp3Layout>findViewById(R.id.download_mp3).getBtnDownload().performClick();
        AppHost.waitFor(() -> !Mp3Downloader.getInstance().isDownloadingResource("1005-r1"));

        assertEquals(Files.size(Paths.get("stubs/vidapp/media/audio/lesson.mp3")), Mp3Downloader.getDownloadedMp3("1005-r1").length());
        assertTrue(AppHost.texts(myLibraryList(AudioDownloadedTab.class)).contains("Lesson audio"));

        Utilities.deleteAllDownload();
        assertFalse(Mp3Downloader.getDownloadedMp3("1005-r1").exists());
    }

    @Test
    public void anAudioDownloadCutOffByTheNetworkIsNotAnnouncedAsComplete() {
        View row = resourceRow(openDetails(), "Lesson audio");
        host.server.stop();
        row.<DownloadMp3Layout>findViewById(R.id.download_mp3).getBtnDownload().performClick();
        AppHost.waitFor(() -> !Mp3Downloader.getInstance().isDownloadingResource("1005-r1"));

        assertFalse(Mp3Downloader.getDownloadedMp3("1005-r1").exists());
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.download_complete)));
    }

    private void onWifi() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The detail screen of the free video, as a tap on its row in the Extras tab opens it. */
    private View openDetails() {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(FREE_VIDEO), LVATabUtilities.vidAppTabs.get("106"));
        AppHost.waitFor(() -> activity.findViewById(R.id.ivDownload) != null);
        return activity.getWindow().getDecorView();
    }

    /** The row of a resource in the Resources tab of the detail screen. */
    static View resourceRow(View details, String title) {
        com.google.android.material.tabs.TabLayout tabs = details.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Resources".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        RecyclerView list = details.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.layout(list);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (AppHost.texts(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no resource " + title);
    }

    /** My Library's list of the given tab, laid out after the list was refreshed. */
    private View myLibraryList(Class<?> tab) {
        BrowseFragment library = null;
        for (int i = 0; i < TabLayoutNavigator.getLengthFragments(); i++) {
            if (TabLayoutNavigator.getFragments()[i] instanceof BrowseFragment) {
                library = (BrowseFragment) TabLayoutNavigator.getFragments()[i];
                LVATabUtilities.viewPager.setCurrentItem(i);
            }
        }
        AppHost.waitFor(() -> true);
        for (androidx.fragment.app.Fragment f : library.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(com.rnfs.R.id.list_item);
                AppHost.layout(list);
                return list;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName() + " in My Library");
    }

    private static void clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> true);
    }

    private static String dialogMessage() {
        AppHost.waitFor(() -> true);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
