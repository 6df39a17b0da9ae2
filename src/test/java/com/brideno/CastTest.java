package com.brideno;

import java.lang.reflect.Field;
import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.refactor.exoPlayer.ChromeCastHandler;
import com.brideno.refactor.exoPlayer.LVACastButton;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Casting on a machine without Google Play services or a cast device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class CastTest {

    private final AppHost host = new AppHost();

    /** Host side: a device starts each run with a fresh process; here androidx's router would keep an earlier test's. */
    @Before
    public void forgetEarlierMediaRouter() throws Exception {
        Field global = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
        global.setAccessible(true);
        global.set(null, null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutACastDeviceTheCastButtonIsHiddenAndItsChooserOffersOnlyThisDevice() throws Exception {
        host.startServer();
        MainActivity activity = host.startApp();

        // the player sets its cast button from ChromeCastHandler, which copes without Google Play services
        LVACastButton castButton = new LVACastButton(activity);
        castButton.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(),
                ChromeCastHandler.getInstance().isConnectedChromecast());
        assertEquals(View.GONE, castButton.getVisibility());

        castButton.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomMediaRouteChooserDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        ListView routes = chooser.findViewById(com.brideno.core.R.id.mr_chooser_list);
        AppHost.layout(routes);
        List<String> texts = AppHost.texts(chooser.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Cast to") && texts.contains("This device"));
        assertFalse(texts.contains("Finding devices"));

        chooser.findViewById(com.brideno.core.R.id.tvClose).performClick();
        assertFalse(chooser.isShowing());
    }
}
