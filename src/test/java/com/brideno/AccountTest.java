package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SignOutHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/** Log in, its errors, sign out and account creation, from the start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class AccountTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        StandInBillingService.clearReportedPurchasesForTest();
        host.stop();
    }

    @Test
    public void customerLogsInWithItsPasswordAndItsProductsUnlock() {
        MainActivity activity = host.startApp();
        assertFalse(Utilities.isItemPurchased("video", "1002"));

        View form = openLoginFromDrawer(activity);
        submit(form, "ben@example.com", "secret2");
        AppHost.waitFor(() -> Utilities.isItemPurchased("video", "1002"));

        assertTrue(CheckoutApp.loggedIn());
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
        activity.openDrawerLayout();
        assertEquals("Sign out", ((TextView) activity.findViewById(R.id.drawer_sign_in_out)).getText().toString());
        AppHost.waitFor(() -> host.server.customers.get("5002").has("Devices")
                && host.server.customers.get("5002").has("Logins"));
    }

    @Test
    public void wrongPasswordAndEmptyEmailGiveTheCodesMessages() {
        MainActivity activity = host.startApp();
        View form = openLoginFromDrawer(activity);

        submit(form, "", "secret1");
        assertEquals(View.VISIBLE, form.findViewById(R.id.invalid_email).getVisibility());
        assertFalse(host.server.calls.contains("POST /v1/brideno-demo/login"));

        submit(form, "ann@example.com", "wrong");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Incorrect email or password", shadowOf(dialog).getTitle().toString());
        assertEquals("Create an account or try another email", shadowOf(dialog).getMessage().toString());
        assertFalse(CheckoutApp.loggedIn());
    }

    @Test
    public void signOutRelocksAndReturnsToSignedOut() {
        MainActivity activity = host.startApp();
        submit(openLoginFromDrawer(activity), "ben@example.com", "secret2");
        AppHost.waitFor(() -> Utilities.isItemPurchased("video", "1002"));
        AppHost.waitFor(() -> host.server.customers.get("5002").getAsJsonArray("Devices") != null);

        activity.openDrawerLayout();
        activity.findViewById(R.id.drawer_sign_in_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(CheckoutApp.loggedIn());
        assertFalse(Utilities.isItemPurchased("video", "1002"));
        activity.openDrawerLayout();
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.drawer_sign_in_out)).getText().toString());
        AppHost.waitFor(() -> host.server.customers.get("5002").getAsJsonArray("Devices").size() == 0);
    }

    @Test
    public void newAccountIsCreatedWithItsPurchaseAndThenLogsIn() throws Exception {
        AppHost.bindBillingStandIn();
        MainActivity activity = host.startApp();
        Utilities.showPurchaseScreen(new ItemToPurchase("video", "1002"));   // a locked video tapped
        shadowOf(Looper.getMainLooper()).idle();
        click(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.btnBuyToOwn));
        LinearLayout products = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.ln_purchase_button);
        click(products.getChildAt(0));

        LinearLayout form = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.ll_purchase_sign_element);
        String[] entries = {"Cid", "cid@example.com", "secret3"};
        for (int i = 0; i < entries.length; i++) {
            ((EditText) form.getChildAt(i).findViewById(R.id.edit_text_content)).setText(entries[i]);
        }
        click(form.getChildAt(entries.length));   // Get started: Google Play's purchase flow, unpaid here
        assertFalse(CheckoutApp.loggedIn());

        // Google Play reports the purchase: the app saves it with the new account at its next inventory query
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String purchase = "{\"orderId\":\"GPA.7\",\"productId\":\"com.brideno.demo.course\",\"purchaseToken\":\"t7\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        StandInBillingService.reportPurchaseForTest("inapp", purchase, Base64.getEncoder().encodeToString(signer.sign()));
        LVATabUtilities.appProperties.put("GooglePlayPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        LVATabUtilities.iabHelper.dispose();
        LVATabUtilities.iabHelper = null;
        Utilities.initializeIabHelper();
        AppHost.waitFor(CheckoutApp::loggedIn);
        String id = Utilities.getExternalCustomerID();
        assertEquals("cid@example.com", host.server.customers.get(id).get("Email").getAsString());

        SignOutHandler.signOut();
        submit(openLoginFromDrawer(activity), "cid@example.com", "secret3");
        AppHost.waitFor(() -> CheckoutApp.loggedIn() && Utilities.isItemPurchased("video", "1002"));
        assertEquals(id, Utilities.getExternalCustomerID());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View openLoginFromDrawer(MainActivity activity) {
        activity.openDrawerLayout();
        activity.findViewById(R.id.drawer_sign_in_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenLoginFragment);
        View form = FullScreenNavigator.getCurrentFragment().getView();
        assertNotNull(form);
        return form;
    }

    private static void submit(View form, String email, String password) {
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        ((EditText) form.findViewById(R.id.input_password)).setText(password);
        form.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
