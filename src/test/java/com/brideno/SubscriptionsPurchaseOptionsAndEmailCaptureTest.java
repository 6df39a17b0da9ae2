package com.brideno;

import static com.brideno.PurchaseTest.clickable;
import static com.brideno.PurchaseTest.collect;
import static com.brideno.PurchaseTest.logged;
import static com.brideno.PurchaseTest.settle;
import static com.brideno.PurchaseTest.withText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.StandInBillingService;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.LoginHandler;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.navigator.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscriptions, the purchase screen's options and email-capture products, against the billing stand-in
 * (bound host-side, answers unpaid) and the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class SubscriptionsPurchaseOptionsAndEmailCaptureTest {

    private static final String PLAY_SUBSCRIPTIONS = "https://play.google.com/store/account/subscriptions?package=com.brideno.core";

    private final AppHost host = new AppHost();
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        app = RuntimeEnvironment.getApplication();
        AppHost.bindBillingStandIn();
    }

    @After
    public void tearDown() {
        host.stop();
        StandInBillingService.clearReportedPurchasesForTest();
    }

    @Test
    public void subscriberManagesAndCancelsTheSubscriptionInThePlayStore() {
        host.server.customers.get("5001").getAsJsonArray("Products").add(JsonParser.parseString(
                "{\"ProductId\":\"com.brideno.demo.monthly\",\"SourceProductId\":\"com.brideno.demo.monthly\"}"));
        start();
        View manage = activity.findViewById(R.id.drawer_subscription);
        assertEquals(View.GONE, manage.getVisibility());

        // what a successful login of customer 5001 stores, then the login's own follow-up
        Utilities.saveExternalCustomerID("5001");
        Utilities.saveCustomerEmail("ann@example.com");
        LoginHandler.loginHandler();
        AppHost.waitFor(() -> manage.getVisibility() == View.VISIBLE);
        assertTrue(LVATabUtilities.vidAppVideos.get("1002").isPurchased());

        manage.performClick();
        assertEquals(PLAY_SUBSCRIPTIONS, shadowOf(app).getNextStartedActivity().getDataString());

        // the Profile screen's "cancel my account": Play holds no purchase, so the app asks where it was bought
        new NativeComponent(new ReactApplicationContext(activity), "NativeComponent").onCancelMyAccount(null);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message sign up via app or website", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PLAY_SUBSCRIPTIONS, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void lockedVideoOffersItsSubscriptionFirstThenPurchaseRentalAndBundle() throws InterruptedException {
        start();
        // the app setting that sends a locked item's tap straight to the purchase offer (itemBundleOptions)
        LVATabUtilities.appProperties.put("LockVideoDetailsScreen", "1");
        RecyclerView items = AppHost.find(activity.findViewById(R.id.view_pager), RecyclerView.class);
        AppHost.layout(items);
        settle();
        Thread.sleep(2100); // the list ignores taps in the first 2 s (wall clock) after binding
        clickable(withText(items, "Advanced techniques")).performClick();
        settle();

        ViewGroup options = activity.findViewById(R.id.ln_purchase_button);
        assertEquals(4, options.getChildCount());
        List<String> subscription = AppHost.texts(options.getChildAt(0));
        assertTrue(subscription.toString(), subscription.contains("Monthly membership")
                && subscription.contains("Monthly Subscription") && subscription.contains("7-day free trial"));
        assertTrue(AppHost.texts(options.getChildAt(1)).contains("Full course"));
        assertTrue(AppHost.texts(options.getChildAt(2)).contains("Rent for 3 days"));
        assertTrue(AppHost.texts(options.getChildAt(3)).contains("Course bundle"));
    }

    @Test
    public void emailCaptureProductSkipsGooglePlayAndUnlocksOnlyForASignedInCustomer() {
        start();
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("1016"), LVATabUtilities.vidAppTabs.get("106"));
        settle();
        activity.findViewById(R.id.full_content).findViewById(R.id.play_button2).performClick();
        settle();
        activity.findViewById(R.id.btnBuyToOwn).performClick();
        settle();
        ViewGroup options = activity.findViewById(R.id.ln_purchase_button);
        assertEquals(1, options.getChildCount());
        assertTrue(AppHost.texts(options).containsAll(List.of("Bonus class for subscribers", "Free")));

        options.getChildAt(0).performClick();
        settle();
        List<EditText> fields = new ArrayList<>();
        collect(activity.findViewById(R.id.ll_purchase_sign_element), fields);
        fields.get(0).setText("Dan");
        fields.get(1).setText("dan@example.com");
        fields.get(2).setText("pw123");
        ShadowLog.clear();
        withText(activity.findViewById(R.id.full_content), "Get started").performClick();
        AppHost.waitFor(() -> logged("launchPurchaseFlow - com.brideno.demo.newsletter"));
        settle();

        assertFalse(ShadowLog.getLogsForTag("BRIDENO").stream().anyMatch(log -> log.msg.startsWith("Purchase failed")));
        assertFalse(LVATabUtilities.vidAppVideos.get("1016").isPurchased());
        assertFalse(host.server.calls.contains("POST /v1/brideno-demo/customers"));

        // what a successful login of customer 5001 stores
        Utilities.saveExternalCustomerID("5001");
        assertTrue(LVATabUtilities.vidAppVideos.get("1016").isPurchased());
        assertFalse(LVATabUtilities.vidAppVideos.get("1002").isPurchased());
    }

    /** Starts the app and waits until the start's Google Play check (restore) has run. */
    private void start() {
        ShadowLog.clear();
        activity = host.startApp();
        AppHost.waitFor(() -> logged("Query purchase - Google Play - COMPLETE."));
        settle();
    }
}
