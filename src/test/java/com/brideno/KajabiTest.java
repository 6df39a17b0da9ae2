package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brideno.core.IntegrationKajabi;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.standin.VidAppStandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;

/** An app whose data source is Kajabi, against the Kajabi look-up and Zapier webhook stand-in (stubs/kajabi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class KajabiTest {

    private static final String PRODUCT = "com.brideno.kajabi.masterclass";

    /** One stand-in for the class: IntegrationKajabi reads the webhook's address once, when it is first used. */
    private static VidAppStandInServer server;

    private final AppHost host = new AppHost();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new VidAppStandInServer(0, Paths.get("stubs/kajabi"));
            server.start();
        }
        StandInHosts.use(host, server);
        activity = host.startApp();
        assertEquals("Kajabi", LVATabUtilities.getDataSource());
        assertFalse(Utilities.isItemPurchased("video", "6001"));
    }

    @After
    public void tearDown() {
        host.server = null;
        host.stop();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    private String latestDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void loginFindsTheKajabiCustomerAndUnlocksTheProductsTheyHold() {
        IntegrationKajabi.getCustomer("kim@example.com", activity);

        AppHost.waitFor(() -> activity.getString(R.string.login_success).equals(latestDialogTitle()));
        assertTrue(LVATabUtilities.getProduct(PRODUCT).getPurchased());
        assertTrue(Utilities.isItemPurchased("video", "6001"));
        assertEquals("k-31", Utilities.getExternalCustomerID());
        assertEquals("kim@example.com", Utilities.getCustomerEmail());
    }

    @Test
    public void aKajabiCustomerLogsInThroughTheLoginScreen() {
        activity.openDrawerLayout();
        activity.findViewById(R.id.drawer_sign_in_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = FullScreenNavigator.getCurrentFragment().getView();
        ((EditText) form.findViewById(R.id.input_email)).setText("kim@example.com");
        form.findViewById(R.id.continue_button).performClick();

        AppHost.waitFor(() -> CheckoutApp.loggedIn() && Utilities.isItemPurchased("video", "6001"));
        assertEquals("k-31", Utilities.getExternalCustomerID());
    }

    @Test
    public void loginOfAnEmailKajabiDoesNotKnowFailsAndUnlocksNothing() {
        IntegrationKajabi.getCustomer("nobody@example.com", activity);

        AppHost.waitFor(() -> activity.getString(R.string.login_failed).equals(latestDialogTitle()));
        assertFalse(LVATabUtilities.getProduct(PRODUCT).getPurchased());
        assertEquals("", Utilities.getCustomerEmail());
    }

    @Test
    public void aPurchaseSentThroughTheWebhookIsThenAmongTheCustomersProducts() {
        IntegrationKajabi.createKajabiPurchase("Lee", "lee@example.com", "kj-master", "k-32");
        AppHost.waitFor(() -> server.calls.contains("POST /kajabi/zapier")
                && "Lee".equals(activity.getSharedPreferences(activity.getPackageName(), 0).getString("CustomerName", null)));

        IntegrationKajabi.getProductsForCustomer("lee@example.com", "k-32", false);
        AppHost.waitFor(() -> LVATabUtilities.getProduct(PRODUCT).getPurchased());
    }
}
