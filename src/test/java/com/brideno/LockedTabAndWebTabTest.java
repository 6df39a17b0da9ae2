package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A tab locked until sign-in, and a web tab, from the start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class LockedTabAndWebTabTest {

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
    public void lockedTabShowsItsSignInScreenUntilTheCustomerSignsIn() {
        MainActivity activity = host.startApp();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(mainTabIndex("103")).performClick();   // "Members", LockedUntilSignIn
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup loginContainer = activity.findViewById(R.id.loginContainer);
        assertEquals(View.VISIBLE, loginContainer.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.loginContainer) instanceof SignInScreen);

        ((EditText) loginContainer.findViewById(R.id.input_email)).setText("ann@example.com");
        ((EditText) loginContainer.findViewById(R.id.input_password)).setText("secret1");
        loginContainer.findViewById(R.id.continue_button).performClick();
        AppHost.waitFor(CheckoutApp::loggedIn);
        assertTrue(loginContainer.getVisibility() != View.VISIBLE);
    }

    @Test
    public void webTabLoadsItsPageFromTheStandIn() throws Exception {
        MainActivity activity = host.startApp();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        int more = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1;
        strip.getChildAt(more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView overflow = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class);
        AppHost.layout(overflow);
        int website = mainTabIndex("105") - more;   // listed after the tabs along the bottom
        overflow.performItemClick(overflow.getChildAt(website), website, website);
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = TabLayoutNavigator.getCurrentFragment().getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(host.server.mediaUrl() + "site/index.html", url);
        // Robolectric's WebView does not fetch: the page it was given is the stand-in's
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Welcome to the Brideno website."));
        }
    }

    private static int mainTabIndex(String tabId) {
        for (int i = 0; i < LVATabUtilities.mainTabs.size(); i++) {
            if (LVATabUtilities.mainTabs.get(i).getTabId().equals(tabId)) {
                return i;
            }
        }
        throw new AssertionError("no main tab " + tabId);
    }
}
