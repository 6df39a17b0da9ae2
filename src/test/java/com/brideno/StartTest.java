package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class StartTest {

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
    public void startShowsTheMainTabsAndTheFirstTabsItems() {
        MainActivity activity = host.startApp();

        assertEquals(View.GONE, activity.findViewById(com.brideno.core.R.id.splash).getVisibility());
        assertEquals(7, LVATabUtilities.mainTabs.size());
        assertEquals("Courses", LVATabUtilities.mainTabs.get(0).getName());
        // four tabs, then "More" for the three past the bottom bar's capacity
        assertEquals(8, TabLayoutNavigator.getLengthFragments());
        RecyclerView items = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), RecyclerView.class);
        AppHost.layout(items);
        assertEquals(3, items.getAdapter().getItemCount());
        assertTrue(AppHost.texts(items).contains("Welcome to the course"));
    }
}
