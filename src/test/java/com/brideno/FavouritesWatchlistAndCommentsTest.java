package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.browse.BrowseFragment;
import com.brideno.browse.FavouritesFragment;
import com.brideno.browse.WatchlistFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Favourites, watchlist and comments, signed in as customer 5001 of the stand-in, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class FavouritesWatchlistAndCommentsTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void favouriteAddedFromAVideoShowsInMyLibraryAfterAReloadAndGoesWhenRemoved() {
        addShowAndRemove(R.id.content_favourite, R.id.tx_favourite, "Favourites", FavouritesFragment.class);
    }

    @Test
    public void watchlistEntryAddedFromAVideoShowsInMyLibraryAfterAReloadAndGoesWhenRemoved() {
        addShowAndRemove(R.id.content_watchlist, R.id.tx_watchlist, "Watchlist", WatchlistFragment.class);
    }

    @Test
    public void postedCommentAndReplyComeBackInTheList() {
        signIn();
        View details = startAndOpenTheFirstVideosComments();

        post(details, "Great lesson");
        AppHost.waitFor(() -> shown(details.findViewById(R.id.recyclerView), "Great lesson"));
        RecyclerView list = AppHost.find(details.findViewById(R.id.recyclerView), RecyclerView.class);
        assertEquals("Post", ((TextView) details.findViewById(R.id.tvPost)).getText().toString());
        assertTrue(AppHost.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("Reply"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply_comment).performClick();
        post(details, "Thanks Ann");

        AppHost.waitFor(() -> shown(details.findViewById(R.id.recyclerView), "Thanks Ann"));
        assertTrue(AppHost.texts(details).contains("Comments (2)"));
        assertTrue(AppHost.texts(details).contains("Great lesson"));
    }

    @Test
    public void aCommentTheServerRefusesGivesThePostButtonBack() {
        signIn();
        Utilities.saveExternalCustomerID("5999");   // a customer the server does not know
        View details = startAndOpenTheFirstVideosComments();

        post(details, "Great lesson");
        AppHost.waitFor(() -> details.findViewById(R.id.tvPost).getVisibility() == View.VISIBLE);
        assertFalse(shown(details.findViewById(R.id.recyclerView), "Great lesson"));
    }

    /** The app started, the first video's details open on their comments tab. */
    private View startAndOpenTheFirstVideosComments() {
        host.startApp();
        View details = openFirstVideo();
        LVATabLayout tabs = AppHost.find(details, LVATabLayout.class);
        AppHost.waitFor(() -> tabs.getTabAt(tabs.getPositionSpecialTab()) != null);
        tabs.getTabAt(tabs.getPositionSpecialTab()).select();
        return details;
    }

    private void addShowAndRemove(int button, int label, String list, Class<? extends Fragment> page) {
        signIn();
        host.startApp();
        View details = openFirstVideo();
        details.findViewById(button).performClick();
        AppHost.waitFor(() -> stored(list).size() == 1);
        assertEquals("1001", stored(list).get(0).getAsJsonObject().get("ItemId").getAsString());

        reload();
        RecyclerView added = library(page).findViewById(R.id.list_item);
        AppHost.waitFor(() -> shown(added, "Welcome to the course"));

        details = openFirstVideo();
        View shownDetails = details;
        AppHost.waitFor(() -> ((TextView) shownDetails.findViewById(label)).getText().toString().startsWith("Remove"));
        details.findViewById(button).performClick();
        AppHost.waitFor(() -> stored(list).size() == 0);

        reload();
        View library = library(page);
        AppHost.waitFor(() -> library.findViewById(R.id.text_no_video).getVisibility() == View.VISIBLE);
        assertFalse(shown(library, "Welcome to the course"));
    }

    /** As the app stands once customer 5001 has logged in (LoginCustomer): the prefs it writes. */
    private static void signIn() {
        Utilities.saveExternalCustomerID("5001");
        Utilities.saveCustomerEmail("ann@example.com");
        SharedPreferences.saveUserName(LVATabUtilities.context, "Ann");
    }

    /** The app started again; a new process would start with an empty favourites/watchlist cache. */
    private void reload() {
        host.controller.pause().stop().destroy();
        ((CacheBrowseRepository) BrowseRepository.getInstance()).resetCache();
        host.startApp();
    }

    private View openFirstVideo() {
        MainActivity activity = host.controller.get();
        LVATabUtilities.viewPager.setCurrentItem(0);
        RecyclerView items = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(items);
        // a tap within two seconds (System.currentTimeMillis) of the list's setup is taken for a double tap
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DetailsScreen") != null
                && activity.getSupportFragmentManager().findFragmentByTag("DetailsScreen").getView() != null);
        View details = activity.getSupportFragmentManager().findFragmentByTag("DetailsScreen").getView();
        AppHost.layout(details);
        return details;
    }

    /** The My Library tab's page of the given kind. */
    private View library(Class<? extends Fragment> page) {
        LVATabUtilities.viewPager.setCurrentItem(3);
        AppHost.waitFor(() -> {
            AppHost.layout(LVATabUtilities.viewPager);
            return TabLayoutNavigator.getFragments()[3].getView() != null;
        });
        BrowseFragment browse = (BrowseFragment) TabLayoutNavigator.getFragments()[3];
        AppHost.waitFor(() -> {
            AppHost.layout(browse.getView());
            return browse.getChildFragmentManager().getFragments().stream().anyMatch(page::isInstance);
        });
        Fragment fragment = browse.getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
        return fragment.getView();
    }

    private static boolean shown(View view, String text) {
        AppHost.layout(view);
        return AppHost.texts(view).contains(text);
    }

    private com.google.gson.JsonArray stored(String list) {
        JsonObject customer = host.server.customers.get("5001");
        return customer.has(list) ? customer.getAsJsonArray(list) : new com.google.gson.JsonArray();
    }

    private static void post(View details, String text) {
        ((EditText) details.findViewById(R.id.txtComment)).setText(text);
        details.findViewById(R.id.tvPost).performClick();
    }
}
