package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.IntegrationDAP;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** An app whose purchases are saved to a Digital Access Pass member site, against its stand-in (stubs/dap). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class DAPTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("VIDAPP").stream().anyMatch(entry -> message.equals(entry.msg));
    }

    @Test
    public void startShowsTheCatalogueAndAPurchaseIsSavedToTheDAPSite() throws Exception {
        StandInHosts.start(host, "stubs/dap");
        host.startApp();
        assertEquals("DAP", LVATabUtilities.getDataSource());
        RecyclerView list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(list);
        assertTrue(AppHost.texts(list).contains("Welcome call"));

        // the site's key and the product's DAP id are checked by the site: only a saved purchase answers 200
        IntegrationDAP.saveDAPPurchase("lee@example.com", "Lee", "secret", "12");
        AppHost.waitFor(() -> logged("Response - 200"));
        assertTrue(host.server.calls.contains("POST /members/dap/dapconnect.php"));
    }
}
