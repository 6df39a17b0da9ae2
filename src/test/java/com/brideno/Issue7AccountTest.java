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
import android.widget.TextView;

import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, its errors, sign out and account creation, from the start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class Issue7AccountTest {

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
