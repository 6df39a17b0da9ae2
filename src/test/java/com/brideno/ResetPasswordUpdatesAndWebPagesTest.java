package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.SignInBeforeWatchVideo;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.updateVersion.RequireUpdateVersionFragment;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.brideno.refactor.webview.AutoLoginWebview;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Reset password, auto-login at launch, update prompt, sign-in before watching, web links, support page, web auto-login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class ResetPasswordUpdatesAndWebPagesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void resetPasswordLinkOpensTheBrowserWithThePropertysUrl() throws Exception {
        startServerWith("properties.json", p -> p.getAsJsonObject().addProperty("ResetPasswordURL", "https://brideno.example/reset"));
        MainActivity activity = host.startApp();
        activity.openDrawerLayout();
        click(activity.findViewById(R.id.drawer_sign_in_out));

        View reset = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.btn_reset_password);
        assertEquals(View.VISIBLE, reset.getVisibility());
        started.clearNextStartedActivities();
        click(reset);
        Intent browser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://brideno.example/reset", browser.getDataString());
    }

    @Test
    public void launchWithAStoredCustomerSendsTheLoginTrackingAndTheDevice() throws Exception {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("CustomerID", "5001").putString("CustomerEmail", "ann@example.com").commit();
        host.startServer();
        LoginHandler.launchApp(app);   // as LVAApplication.onCreate does

        JsonObject ann = host.server.customers.get("5001");
        AppHost.waitFor(() -> ann.has("Logins") && ann.has("Devices"));
        assertEquals("ann@example.com", ann.getAsJsonArray("Logins").get(0).getAsJsonObject().get("Email").getAsString());
        assertEquals(1, ann.getAsJsonArray("Devices").size());
    }

    @Test
    public void suggestedUpdateShowsAtStartWhenTheAppIsOlderAndOffersTheStore() throws Exception {
        // this build is version 48 (GetPropertiesApp.getCurrentVersionApp)
        startServerWith("properties.json", p -> p.getAsJsonObject().addProperty("MinimumSuggestedAndroidAppVersion", "49"));
        host.startApp();
        View prompt = FullScreenNavigator.getCurrentFragment().getView();
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof SuggestUpdateVersionFragment);
        assertTrue(AppHost.texts(prompt).containsAll(List.of("New version available", "Not now")));

        started.clearNextStartedActivities();
        click(prompt.findViewById(R.id.text_update));
        assertEquals("market://details?id=" + app.getPackageName(), started.getNextStartedActivity().getDataString());
        click(prompt.findViewById(R.id.text_no_update));
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
    }

    @Test
    public void requiredUpdateShowsAtStartWhenTheAppIsOlder() throws Exception {
        startServerWith("properties.json", p -> p.getAsJsonObject().addProperty("MinimumRequiredAndroidAppVersion", "49"));
        host.startApp();
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof RequireUpdateVersionFragment);
        assertTrue(AppHost.texts(FullScreenNavigator.getCurrentFragment().getView()).contains(app.getString(R.string.new_version_available_description)));
    }

    @Test
    public void withNothingForSaleASignedOutViewerIsAskedToSignInBeforeWatching() throws Exception {
        startServerWith("products.json", products -> {
            for (JsonElement product : products.getAsJsonArray()) {
                product.getAsJsonObject().addProperty("ReadyForSale", "no");
            }
        });
        host.startApp();
        Utilities.resetStaticVariable();   // as in a fresh process: product availability not yet worked out
        Utilities.purchaseVideo(new ItemToPurchase("video", "1002"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof SignInBeforeWatchVideo);

        View form = FullScreenNavigator.getCurrentFragment().getView();
        ((EditText) form.findViewById(R.id.input_email)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.input_password)).setText("secret1");
        click(form.findViewById(R.id.continue_button));
        AppHost.waitFor(() -> CheckoutApp.loggedIn() && FullScreenNavigator.isRootFragmentVisible());
    }

    @Test
    public void webTabLinksGoToTheStoreMailAndPdfAppsAndPagesStayInTheTab() throws Exception {
        host.startServer();
        MainActivity activity = host.startApp();
        WebView web = openFromMore(activity, "105").getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        started.clearNextStartedActivities();

        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.brideno.other"));
        assertEquals("market://details?id=com.brideno.other", started.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@brideno.example"));
        assertEquals("mailto:help@brideno.example", started.getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, host.server.mediaUrl() + "site/guide.pdf"));
        assertEquals("application/pdf", started.getNextStartedActivity().getType());

        assertFalse(client.shouldOverrideUrlLoading(web, host.server.mediaUrl() + "site/index.html"));
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void supportOpensTheSupportPageInTheApp() throws Exception {
        host.startServer();
        MainActivity activity = host.startApp();
        // called by the Profile screen's JavaScript (no JS engine runs here)
        new NativeComponent(new ReactApplicationContext(activity), "NativeComponent").onSupport(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof LVADetailsWebViewFragment);
        WebView web = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.webView);
        assertEquals("https://app-vendor.example/user-support/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = {ShadowSoLoader.class, RecordingWebView.class})
    public void webTabWithALoginPageFillsItsFormWithTheCustomersLogin() throws Exception {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("CustomerID", "5001").putString("CustomerEmail", "ann@example.com").commit();
        SharedPreferences.storePassword(app, "secret1");   // as the sign-in screen stores it
        startServerWith("tabs.json", tabs -> {
            JsonObject tab = null;   // a second website tab, like "Website" (105), whose site has a login page
            for (JsonElement each : tabs.getAsJsonArray()) {
                if (each.getAsJsonObject().get("TabId").getAsString().equals("105")) {
                    tab = each.getAsJsonObject().deepCopy();
                }
            }
            tab.addProperty("TabId", "400");
            tab.addProperty("SourceId", "400");
            tab.addProperty("Name", "Members site");
            tab.addProperty("Position", "12");
            tab.add("Properties", JsonParser.parseString("{\"Website\":\"{media}site/members.html\",\"LoginURL\":\"{media}site/login.html\","
                    + "\"WebTabAutoLoginUsernameFieldSelector\":\"#email\",\"WebTabAutoLoginPasswordFieldSelector\":\"#password\","
                    + "\"WebTabAutoLoginSubmitButtonFieldSelector\":\"#signin\"}"));
            tabs.getAsJsonArray().add(tab);
        });
        MainActivity activity = host.startApp();
        Fragment tab = openFromMore(activity, "400");
        assertTrue(tab instanceof AutoLoginWebview);
        WebView web = tab.getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String login = host.server.mediaUrl() + "site/login.html";
        String members = host.server.mediaUrl() + "site/members.html";
        assertEquals(View.INVISIBLE, web.getVisibility());

        // what the WebView reports as it goes: a link before the login leads to the login page, which is then filled
        assertTrue(client.shouldOverrideUrlLoading(web, host.server.mediaUrl() + "site/index.html"));
        assertEquals(login, shadowOf(web).getLastLoadedUrl());
        RecordingWebView.loaded.clear();
        client.onPageFinished(web, login);
        assertEquals(Arrays.asList("javascript:var x = document.querySelector('#email').value = 'ann@example.com'",
                "javascript:var x = document.querySelector('#password').value = 'secret1';",
                "javascript:document.querySelector('#signin').click();"), RecordingWebView.loaded);

        // the form sends the browser on: the tab's own page shows
        assertTrue(client.shouldOverrideUrlLoading(web, members));
        client.onPageFinished(web, members);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** Robolectric's WebView, keeping every URL it was given (it runs no JavaScript). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "More" on the bottom bar, then the main tab in its list; returns the tab's screen. */
    private static Fragment openFromMore(MainActivity activity, String tabId) {
        int more = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1;
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        click(strip.getChildAt(more));
        ListView overflow = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class);
        AppHost.layout(overflow);
        int row = 0;
        while (!LVATabUtilities.mainTabs.get(row).getTabId().equals(tabId)) {
            row++;
        }
        row -= more;
        overflow.performItemClick(overflow.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return TabLayoutNavigator.getCurrentFragment();
    }

    /** The stand-in server on a copy of its data, with one data file changed. */
    private void startServerWith(String file, Consumer<JsonElement> change) throws Exception {
        host.startServerWith(temp.newFolder("vidapp").toPath(), file, change);
    }
}
