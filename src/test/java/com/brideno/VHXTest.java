package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.IntegrationVHX;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.GetUrlVideoHandler;
import com.brideno.refactor.exoPlayer.InfoChromecast;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** An app whose data source is VHX, against the VHX stand-in (stubs/vhx). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class VHXTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private void startVHXApp() throws Exception {
        StandInHosts.start(host, "stubs/vhx");
        host.startApp();
        AppHost.waitFor(() -> LVATabUtilities.vidAppVideos.containsKey("5002") && LVATabUtilities.vidAppVideos.containsKey("5003"));
    }

    /** The texts of a main tab's list, once the user has picked that tab. */
    private static List<String> tabTexts(int index) {
        LVATabUtilities.viewPager.setCurrentItem(index);
        AppHost.waitFor(() -> TabLayoutNavigator.getCurrentViewFragment() != null);
        RecyclerView list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(list);
        return AppHost.texts(list);
    }

    @Test
    public void startShowsTheVHXProductsAndCollections() throws Exception {
        startVHXApp();

        // the subscription's collection, under Browse; the product sold on its own (not the retired one), under Titles
        assertTrue(tabTexts(3).contains("Season One"));
        List<String> titles = tabTexts(2);
        assertTrue(titles.contains("The Long Film"));
        assertFalse(titles.contains("Retired Pack"));
        assertEquals("Second Episode", LVATabUtilities.vidAppVideos.get("5002").getTitle());
    }

    @Test
    public void aVideoInsideACollectionOpensItsDetails() throws Exception {
        startVHXApp();
        assertTrue(tabTexts(3).contains("Season One"));
        clickRow(AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class), "Season One");
        AppHost.waitFor(() -> TabLayoutNavigator.getTheTopFragment() != TabLayoutNavigator.getRootFragmentCurrentIndex()
                && TabLayoutNavigator.getTheTopFragment().getView() != null);
        RecyclerView episodes = AppHost.find(TabLayoutNavigator.getTheTopFragment().getView(), RecyclerView.class);
        AppHost.waitFor(() -> {
            AppHost.layout(episodes);
            return AppHost.texts(episodes).contains("Pilot");
        });

        clickRow(episodes, "Pilot");
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof BaseVideoDetailScreenFragment);
        assertEquals("9001", LVATabUtilities.vidAppVideos.get("5001").getTabId());
    }

    /** Taps the row that shows the text, once the list takes taps (2 s after binding, wall clock). */
    private static void clickRow(RecyclerView list, String text) throws InterruptedException {
        Thread.sleep(2100);
        PurchaseTest.clickable(PurchaseTest.withText(list, text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingTheSubscriptionGivesItToTheVHXCustomerAndUnlocksItsCollection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), 0).edit()
                .putString("CustomerEmail", "viewer@example.com").putString("CustomerID", "7001").commit();
        startVHXApp();
        AppHost.waitFor(() -> host.server.calls.contains("GET /vhx/customers/7001"));
        assertFalse(Utilities.isItemPurchased("collection", "9001"));

        LVATabUtilities.productBeingPurchased = "com.brideno.films.all_access";
        IntegrationVHX.createVHXCustomer("");
        AppHost.waitFor(() -> !context.getSharedPreferences(context.getPackageName(), 0).getString("VHXCustomerEmail", "").isEmpty());
        IntegrationVHX.getVHXData("checkVHXPurchasedProducts");
        AppHost.waitFor(() -> Utilities.isItemPurchased("collection", "9001"));
        assertFalse(LVATabUtilities.getProduct("com.brideno.films.28001").getPurchased());
    }

    @Test
    public void aVHXVideoPlaysTheStreamVHXGivesForIt() throws Exception {
        startVHXApp();
        String[] played = new String[1];

        new GetUrlVideoHandler(SetUpBundleHandler.playVideoOnline(LVATabUtilities.vidAppVideos.get("5002"), "0"),
                new GetUrlVideoHandler.CallbackData() {
                    @Override
                    public void onPlayVideo(String url, InfoChromecast infoChromecast) {
                        played[0] = url;
                    }

                    @Override
                    public void onFailPlayVideo() {
                        played[0] = "failed";
                    }
                });
        AppHost.waitFor(() -> played[0] != null);
        assertEquals(host.server.mediaUrl() + "videos/5002.m3u8", played[0]);
    }
}
