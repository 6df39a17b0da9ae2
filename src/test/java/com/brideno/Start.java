package com.brideno;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start on this host (README): the stand-in API server, then LVAApplication and MainActivity under
 * Robolectric; prints what the screen shows once the first tab has loaded. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.startServer();
        try {
            MainActivity activity = host.startApp();
            RecyclerView items = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
            AppHost.layout(items);
            System.out.println("Toolbar: " + ((TextView) activity.findViewById(R.id.title_text)).getText());
            System.out.println("Tabs: " + AppHost.texts(activity.findViewById(R.id.sliding_tabs)));
            System.out.println("First tab: " + AppHost.texts(items));
        } finally {
            host.stop();
        }
    }
}
