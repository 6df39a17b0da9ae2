package com.brideno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.StandInBillingService;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.standin.VidAppStandInServer;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Starts the stand-in API server on the address the app's settings give, then the app as a device would:
 * LVAApplication (already created by Robolectric), then MainActivity from its launcher intent.
 */
public class AppHost {

    public VidAppStandInServer server;
    public ActivityController<MainActivity> controller;

    public void startServer() throws Exception {
        // a free port of this machine, so that runs side by side don't meet; the app is pointed at it
        server = new VidAppStandInServer(0, Paths.get("stubs/vidapp"));
        server.start();
        IntegrationVidApp.apiBaseURL = "http://localhost:" + URI.create(server.mediaUrl()).getPort() + "/v1/";
    }

    /** The stand-in server on a copy of its data in the given folder, one of whose data files is edited. */
    public void startServerWith(Path folder, String dataFile, Consumer<JsonElement> edit) throws Exception {
        Path source = Paths.get("stubs/vidapp");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = folder.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Path file = folder.resolve("data").resolve(dataFile);
        JsonElement json = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        edit.accept(json);
        Files.write(file, json.toString().getBytes(StandardCharsets.UTF_8));
        server = new VidAppStandInServer(0, folder);   // a free port, as startServer
        server.start();
        IntegrationVidApp.apiBaseURL = "http://localhost:" + URI.create(server.mediaUrl()).getPort() + "/v1/";
    }

    /** Google Play's billing service, which a device would have: the stand-in of stubs/, bound host-side. */
    public static void bindBillingStandIn() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName billing = new ComponentName(app, StandInBillingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setComponent(billing), billing,
                Robolectric.buildService(StandInBillingService.class).get().onBind(null));
    }

    public MainActivity startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        waitFor(() -> controller.get().isDoneSetup);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The first view of the given type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown in the tree. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Lays a view out on a phone-sized screen, so that lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Taps "More" on the bottom bar, then the named tab in its list; returns the tab's screen. */
    public static Fragment openFromMore(MainActivity activity, String name) {
        int max = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        strip.getChildAt(max - 1).performClick();
        AppHost.waitFor(() -> AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class) != null);
        ListView list = AppHost.find(TabLayoutNavigator.getCurrentViewFragment(), ListView.class);
        AppHost.layout(list);
        int position = 0;
        while (!LVATabUtilities.mainTabs.get(position).getName().equals(name)) {
            position++;
        }
        position -= max - 1;
        list.performItemClick(list.getChildAt(position), position, position);
        AppHost.waitFor(() -> TabLayoutNavigator.getTheTopFragment().getView() != null
                && TabLayoutNavigator.getTheTopFragment() != TabLayoutNavigator.getRootFragmentCurrentIndex());
        return TabLayoutNavigator.getTheTopFragment();
    }

    public void stop() {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        if (LVATabUtilities.volleyRequestQueue != null) {
            LVATabUtilities.volleyRequestQueue.stop();
            LVATabUtilities.volleyRequestQueue = null;
        }
        FirebaseApp.clearInstancesForTest();
    }
}
