package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.react.DayFragment;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.react.nativeModule.NativeComponentPackage;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.fragment.ShowListVideosFilterFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** NativeComponent's methods, called as the JS calls them through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = {ShadowSoLoader.class, ShadowReactInstanceManager.class,
        ShadowNativeMaps.ShadowReadableNativeMap.class, ShadowNativeMaps.ShadowWritableNativeMap.class,
        ShadowNativeMaps.ShadowReadableNativeArray.class, ShadowNativeMaps.ShadowWritableNativeArray.class})
public class NativeComponentTest {

    private final AppHost host = new AppHost();
    private MainActivity activity;
    private NativeComponent bridge;
    private Object[] answer;

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void start(boolean signedIn) {
        if (signedIn) {
            Context app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences(app.getPackageName(), 0).edit()
                    .putString("CustomerID", "5001").putString("CustomerEmail", "ann@example.com").commit();
        }
        activity = host.startApp();
        bridge = (NativeComponent) new NativeComponentPackage()
                .createNativeModules(new ReactApplicationContext(activity)).get(0);
    }

    private void filter(JavaOnlyArray range, JavaOnlyArray selected, String search) {
        answer = null;
        bridge.getFilteredItems(JavaOnlyMap.of("range", range, "selected", selected, "search", search), args -> answer = args);
        AppHost.waitFor(() -> answer != null);
    }

    private static String titles(Object array) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < ((ReadableArray) array).size(); i++) {
            titles.append(titles.length() == 0 ? "" : ",").append(((ReadableArray) array).getMap(i).getString("Title"));
        }
        return titles.toString();
    }

    @Test
    public void itemsAndTabsComeAsMaps() {
        start(false);
        bridge.getVideoObjectsForItems(JavaOnlyArray.of(JavaOnlyMap.of("ItemId", 1007.0, "ItemType", "video"),
                JavaOnlyMap.of("ItemId", "110", "ItemType", "tab")), true, args -> answer = args);
        ReadableArray items = (ReadableArray) answer[1];
        assertEquals("Morning flow,Workout", titles(items));
        assertEquals("600", items.getMap(0).getString("DurationSeconds"));
        assertEquals("Morning flow,Evening stretch", titles(items.getMap(1).getArray("Items")));

        bridge.getTab("110", args -> answer = args);
        ReadableMap tab = (ReadableMap) answer[1];
        assertEquals("Workout", tab.getString("Title"));
        assertTrue(tab.getString("ThumbnailURL").endsWith("/media/images/photo.jpg"));
        assertEquals("1007", tab.getArray("Items").getMap(0).getString("ChildId"));
        assertEquals("video", tab.getArray("Items").getMap(1).getString("Type"));
    }

    @Test
    public void filteredItemsByDurationTagsAndText() {
        start(false);
        filter(JavaOnlyArray.of(5, 15), new JavaOnlyArray(), "");
        assertNull(answer[0]);
        assertEquals("Morning flow", titles(answer[2]));

        filter(JavaOnlyArray.of(0, 90), JavaOnlyArray.of(JavaOnlyMap.of("Tag", "stretch", "Category", "Style")), "");
        assertEquals("Evening stretch", titles(answer[2]));
        assertEquals(0, ((ReadableArray) answer[1]).size());

        filter(JavaOnlyArray.of(0, 90), new JavaOnlyArray(), "flow");
        assertNull(answer[0]);
        assertEquals("Morning flow", titles(answer[2]));
    }

    @Test
    public void filterWithoutARangeOrMatchAnswersError() {
        start(false);
        filter(JavaOnlyArray.of(0, 0), new JavaOnlyArray(), "");
        assertEquals("error", answer[0]);
        filter(JavaOnlyArray.of(30, 60), new JavaOnlyArray(), "");
        assertEquals("error", answer[0]);
    }

    @Test
    public void settingsAreReadAndWritten() {
        start(false);
        bridge.getDownloadViaWifi(args -> answer = args);
        assertEquals(true, answer[1]);
        bridge.changeDownloadViaWifi(false);
        bridge.changeContinueVideoInBackground(false);
        bridge.changeAllowBackgroundAudio(false);
        bridge.setAutoPlay(false);
        bridge.getDownloadViaWifi(args -> answer = args);
        assertEquals(false, answer[1]);
        bridge.getContinueVideoInBackground(args -> answer = args);
        assertEquals(false, answer[1]);
        bridge.getAllowBackgroundAudio(args -> answer = args);
        assertEquals(false, answer[1]);
        bridge.getAutoPlayValue(args -> answer = args);
        assertEquals(false, answer[1]);
    }

    @Test
    public void logoutUserSignsOut() {
        start(true);
        bridge.fetchUser(args -> answer = args);
        assertEquals("ann@example.com", ((ReadableMap) answer[1]).getMap("User").getString("email"));

        bridge.logoutUser();
        AppHost.waitFor(() -> !CheckoutApp.loggedIn());
        bridge.fetchUser(args -> answer = args);
        assertTrue(((ReadableMap) answer[1]).isNull("User"));
    }

    @Test
    public void loadMethodsOpenTheirScreens() {
        start(false);
        // the React screens are tabs that "More" lists; a collection opens on that tab's stack
        AppHost.openFromMore(activity, "Workout");
        bridge.loadCollectionVC("201");
        AppHost.waitFor(() -> TabLayoutNavigator.getTheTopFragment() instanceof CollectionOrVideoTab
                && TabLayoutNavigator.getTheTopFragment() != TabLayoutNavigator.getRootFragmentCurrentIndex());
        assertEquals("201", ((CollectionOrVideoTab) TabLayoutNavigator.getTheTopFragment()).getTabId());

        bridge.loadDayVC("2026-12-10", "[]");
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof DayFragment);
        ReactRootView day = AppHost.find(FullScreenNavigator.getCurrentFragment().getView(), ReactRootView.class);
        assertEquals("Day", day.getJSModuleName());
        assertEquals("2026-12-10", day.getAppProperties().getString("date"));
        bridge.dismissModalVC();
        AppHost.waitFor(FullScreenNavigator::isRootFragmentVisible);

        bridge.loadFilterVC(JavaOnlyMap.of("Style", JavaOnlyArray.of(JavaOnlyMap.of("Tag", "yoga"))));
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof ShowListVideosFilterFragment);
        bridge.dismissModalVC();
        AppHost.waitFor(FullScreenNavigator::isRootFragmentVisible);

        bridge.loadVideoDetailsVC("1001");
        AppHost.waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof BaseVideoDetailScreenFragment);
        bridge.dismissModalVC();
        AppHost.waitFor(FullScreenNavigator::isRootFragmentVisible);

    }

    @Test
    public void filterWithNoMatchingVideoSaysNoResults() {
        start(false);
        bridge.loadFilterVC(JavaOnlyMap.of("Style", JavaOnlyArray.of(JavaOnlyMap.of("Tag", "pilates"))));
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
    }

    @Test
    public void saveAndDeleteScheduleReloadTheEvents() {
        start(true);
        // the JS stores the scheduled event on the server, then tells the app
        JsonObject event = JsonParser.parseString("{\"ItemId\":1001,\"ItemType\":\"video\",\"DataSource\":\"VidApp\","
                + "\"EventType\":\"scheduled\",\"EventDate\":\"" + new SimpleDateFormat("yyyy-MM-dd 10:00:00").format(new Date()) + "\"}")
                .getAsJsonObject();
        host.server.customers.get("5001").add("Events", new com.google.gson.JsonArray());
        host.server.customers.get("5001").getAsJsonArray("Events").add(event);
        bridge.saveSchedule();
        AppHost.waitFor(() -> LVATabUtilities.currentMonthEvents != null && LVATabUtilities.currentMonthEvents.size() == 1);
        assertEquals(1001, LVATabUtilities.currentMonthEvents.get(0).getItemId());
        assertEquals("scheduled", LVATabUtilities.currentMonthEvents.get(0).getEventType());

        host.server.customers.get("5001").getAsJsonArray("Events").remove(0);
        bridge.deleteSchedule();
        AppHost.waitFor(() -> LVATabUtilities.currentMonthEvents.isEmpty());
        assertFalse(host.server.calls.isEmpty());
    }
}
