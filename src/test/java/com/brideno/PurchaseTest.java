package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.StandInBillingService;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.features.CreateAccountFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.LoginHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Purchase through Google Play billing: the billing service is the stand-in (bound host-side, as Google Play
 * would be), which answers unpaid unless a test reports a purchase signed with the private half of the
 * stand-in data's GooglePlayPublicKey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class PurchaseTest {

    private static final String COURSE = "com.brideno.demo.course";
    private static final String LOCKED_VIDEO = "1002";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        AppHost.bindBillingStandIn();
    }

    @After
    public void tearDown() {
        host.stop();
        StandInBillingService.clearReportedPurchasesForTest();
    }

    @Test
    public void lockedVideoOpensThePurchaseScreenWithTheProducts() throws Exception {
        start();

        ViewGroup products = openPurchaseScreen();

        assertEquals(4, products.getChildCount()); // the subscription, the course, its rental and a bundle
        assertTrue(AppHost.texts(products.getChildAt(1)).contains("Full course"));
    }

    @Test
    public void buyingUnpaidLeavesTheVideoLocked() throws Exception {
        start();
        openPurchaseScreen().getChildAt(1).performClick(); // the course
        settle();
        List<EditText> fields = new ArrayList<>();
        collect(activity.findViewById(R.id.ll_purchase_sign_element), fields);
        fields.get(0).setText("Bob");
        fields.get(1).setText("bob@example.com");
        fields.get(2).setText("pw123");
        ShadowLog.clear();
        withText(activity.findViewById(R.id.full_content), "Get started").performClick();
        AppHost.waitFor(() -> logged("Purchase failed (3) with message - Unable to buy item (response: Billing Unavailable)"));
        settle();

        assertFalse(LVATabUtilities.vidAppVideos.get(LOCKED_VIDEO).isPurchased());
        assertFalse(host.server.calls.contains("POST /v1/brideno-demo/customers"));
        assertTrue(AppHost.texts(activity.findViewById(R.id.full_content)).contains("Preview"));
    }

    @Test
    public void reportedPurchaseIsSavedToTheServerAndUnlocksTheVideo() throws Exception {
        report(signedWithTestKey(purchase("GPA.9001")));
        Utilities.saveCustomerEmail("bob@example.com");
        start();

        AppHost.waitFor(() -> !Utilities.getExternalCustomerID().isEmpty());

        assertTrue(host.server.calls.contains("GET /v1/brideno-demo/purchases/GPA.9001"));
        JsonObject saved = host.server.customers.get(Utilities.getExternalCustomerID())
                .getAsJsonArray("Products").get(0).getAsJsonObject();
        assertEquals("GPA.9001", saved.get("OriginalTransactionId").getAsString());
        assertEquals(COURSE, saved.get("ProductId").getAsString());
        assertTrue(LVATabUtilities.vidAppVideos.get(LOCKED_VIDEO).isPurchased());
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), 0).getBoolean("StoredPurchasedValue" + COURSE, false));
    }

    @Test
    public void purchasesThatFailTheChecksUnlockNothingAndSavedOrdersAreNotSavedAgain() throws Exception {
        // signed with a key that is not the app's
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        report(sign(purchase("GPA.9002"), generator.generateKeyPair().getPrivate()));
        Utilities.saveCustomerEmail("bob@example.com");
        start();
        assertFalse(LVATabUtilities.vidAppVideos.get(LOCKED_VIDEO).isPurchased());
        assertFalse(host.server.calls.contains("GET /v1/brideno-demo/purchases/GPA.9002"));
        host.stop();
        StandInBillingService.clearReportedPurchasesForTest();

        // an order the server already holds is owned, but not posted again
        setUp();
        report(signedWithTestKey(purchase("GPA.9003")));
        host.server.customers.get("5001").getAsJsonArray("Products").add(JsonParser.parseString(
                "{\"ProductId\":\"" + COURSE + "\",\"SourceProductId\":\"" + COURSE + "\",\"OriginalTransactionId\":\"GPA.9003\"}"));
        Utilities.saveCustomerEmail("ann@example.com");
        start();
        AppHost.waitFor(() -> logged("SavedSuccessPurchaseUseCase CallBack"));
        assertTrue(host.server.calls.contains("GET /v1/brideno-demo/purchases/GPA.9003"));
        assertTrue(LVATabUtilities.vidAppVideos.get(LOCKED_VIDEO).isPurchased());
        assertFalse(host.server.calls.contains("POST /v1/brideno-demo/customers"));
    }

    @Test
    public void freshbodyfitmindBuyerCreatesTheAccountThatHoldsThePurchase() throws Exception {
        // this app's build: its properties_app, read by LVAApplication, and the server's properties
        LVATabUtilities.setAppProperties(Collections.singletonMap("AppId", "freshbodyfitmind"));
        host.server.stop();
        host.startServerWith(temp.newFolder("vidapp").toPath(), "properties.json",
                p -> p.getAsJsonObject().addProperty("AppId", "freshbodyfitmind"));
        report(signedWithTestKey(purchase("GPA.9004")));
        start();
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof CreateAccountFragment);
        View screen = FullScreenNavigator.getCurrentFragment().getView();
        assertEquals("Login", ((TextView) screen.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals(screen.getContext().getString(R.string.create_account_description), ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());

        screen.findViewById(R.id.btnCreateAccount).performClick();
        settle();
        View purchaseScreen = FullScreenNavigator.getCurrentFragment().getView();
        List<EditText> fields = new ArrayList<>();
        collect(purchaseScreen, fields);
        fields.get(0).setText("Dee");
        fields.get(1).setText("dee@example.com");
        fields.get(2).setText("pw456");
        withText(purchaseScreen, "Get started").performClick();

        AppHost.waitFor(CheckoutApp::loggedIn);
        assertTrue(host.server.calls.contains("POST /v1/freshbodyfitmind/customers"));
        JsonObject dee = host.server.customers.get(Utilities.getExternalCustomerID());
        assertEquals("dee@example.com", dee.get("Email").getAsString());
        assertEquals("GPA.9004", dee.getAsJsonArray("Products").get(0).getAsJsonObject().get("OriginalTransactionId").getAsString());
    }

    @Test
    public void customerWhoseProductTheServerHoldsIsUnlockedAfterLogin() {
        host.server.customers.get("5001").getAsJsonArray("Products").add(JsonParser.parseString(
                "{\"ProductId\":\"" + COURSE + "\",\"SourceProductId\":\"" + COURSE + "\"}"));
        start();
        assertFalse(LVATabUtilities.vidAppVideos.get(LOCKED_VIDEO).isPurchased());

        // what a successful login of customer 5001 stores, then the login's own follow-up
        Utilities.saveExternalCustomerID("5001");
        Utilities.saveCustomerEmail("ann@example.com");
        LoginHandler.loginHandler();

        AppHost.waitFor(() -> LVATabUtilities.vidAppVideos.get(LOCKED_VIDEO).isPurchased());
        assertTrue(host.server.calls.contains("GET /v1/brideno-demo/customers/5001/products"));
    }

    /** Starts the app and waits until the start's Google Play check (restore) has run. */
    private void start() {
        ShadowLog.clear();
        activity = host.startApp();
        AppHost.waitFor(() -> logged("Query purchase - Google Play - COMPLETE."));
    }

    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("BRIDENO").stream().anyMatch(log -> log.msg.equals(message));
    }

    /** Locked video -> its details -> play (preview) -> purchase offer -> Buy to own; returns the product buttons. */
    private ViewGroup openPurchaseScreen() throws InterruptedException {
        settle(); // the start's billing check refreshes the list
        RecyclerView items = AppHost.find(activity.findViewById(R.id.view_pager), RecyclerView.class);
        AppHost.layout(items);
        settle();
        Thread.sleep(2100); // the list ignores taps in the first 2 s (wall clock) after binding
        clickable(withText(items, "Advanced techniques")).performClick();
        settle();
        activity.findViewById(R.id.full_content).findViewById(R.id.play_button2).performClick();
        settle();
        activity.findViewById(R.id.btnBuyToOwn).performClick();
        settle();
        return activity.findViewById(R.id.ln_purchase_button);
    }

    static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view, or the nearest parent, that takes taps. */
    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String purchase(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.brideno.core\",\"productId\":\"" + COURSE
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId + "\"}";
    }

    private static void report(String[] signed) {
        StandInBillingService.reportPurchaseForTest("inapp", signed[0], signed[1]);
    }

    private static String[] signedWithTestKey(String data) throws Exception {
        try (InputStream in = PurchaseTest.class.getResourceAsStream("play-test-key.pk8.b64")) {
            byte[] der = java.util.Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
            return sign(data, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        }
    }

    private static String[] sign(String data, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return new String[]{data, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)};
    }
}
