package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiAutomation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brideno.core.R;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app on a phone of 360 by 740 dp, drawn with native graphics: from the first screen, each way in is followed by
 * touches at the middle of what a person sees, which must be on the screen, have a size and take the touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class, qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theControlsWithinThreeTouchesOfTheStartAreOnTheScreenAndTakeATouch() throws Exception {
        host.startServer();
        MainActivity activity = host.startApp();
        View screen = activity.getWindow().getDecorView();
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);

        // each tab of the bar, and what each shows first
        touch(bar.getChildAt(1));
        touch(activity.findViewById(R.id.loginContainer).findViewById(R.id.continue_button));
        touch(bar.getChildAt(2));
        touch(bar.getChildAt(3));
        touch(shown(screen, "My list"));
        touch(bar.getChildAt(4));
        onScreen(shown(screen, "Extras"));
        touch(bar.getChildAt(0));

        // the drawer's sign-in: the form, its error and its close button
        touch(activity.findViewById(R.id.menu_button));
        touch(activity.findViewById(R.id.drawer_sign_in_out));
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenLoginFragment);
        View form = FullScreenNavigator.getCurrentFragment().getView();
        touch(form.findViewById(R.id.input_email));
        touch(form.findViewById(R.id.continue_button));
        onScreen(form.findViewById(R.id.invalid_email));
        touch(form.findViewById(R.id.iv_cancel));

        // a collection of the first tab, a video's menu and its details with their tabs
        touch(shown(screen, "Beginner Collection"));
        onScreen(shown(screen, "Warm-up"));
        activity.onBackPressed();
        settle(screen);
        View row = shown(screen, "Welcome to the course");
        touch(row.findViewById(R.id.ivMenu));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.txt_row_first, R.id.txt_row_second, R.id.txt_row_third, R.id.txt_row_fourth}) {
            onScreen(sheet.findViewById(id));
        }
        ShadowDialog.getLatestDialog().dismiss();
        touch(row);
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof VideoDetailScreen2);
        for (String tab : new String[] {"About", "Chapters", "Up next", "Resources", "Comments (0)"}) {
            touch(shown(screen, tab));
        }
        touch(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.ivClose));
        assertEquals(null, FullScreenNavigator.getCurrentFragment());

        // a locked video's play button: the purchase screen
        touch(shown(screen, "Advanced techniques"));
        touch(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.play_button2));
        View purchase = FullScreenNavigator.getCurrentFragment().getView();
        onScreen(purchase.findViewById(R.id.btnSignUpSubscription));
        onScreen(purchase.findViewById(R.id.btnBuyToOwn));
        onScreen(purchase.findViewById(R.id.btnLogin));
        touch(purchase.findViewById(R.id.ivClose));
    }

    /** Lets the clock run and draws the screen, frame by frame as a device does, till animations and scrolls end. */
    private static void settle(View screen) {
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 3; frame++) {
            AppHost.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            screen.draw(new Canvas(picture));
        }
        AppHost.waitFor(() -> true);
    }

    /** The view has a size and lies on the screen, whole. */
    private static void onScreen(View view) {
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View screen = view.getRootView();
        String where = view + " at " + at[0] + "," + at[1];
        assertTrue("not shown: " + where, view.isShown());
        assertTrue("0 px: " + where, view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue("off the screen: " + where, at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
    }

    /** A touch at the middle of the view, through its window: it must reach the view (nothing covers it). */
    private static void touch(View view) {
        onScreen(view);
        BrowseAndPlayTest.sleep();   // the app takes taps two seconds apart (isClickableValid)
        boolean[] clicked = {false};
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        UiAutomation device = InstrumentationRegistry.getInstrumentation().getUiAutomation();
        device.injectInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), true);
        device.injectInputEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0), true);
        settle(view.getRootView());
        // a text box takes the first touch as focus, other views as a click
        assertTrue("the touch didn't reach " + view, clicked[0] || view.isFocused());
    }

    /** What a person touches to pick the text shown on the screen: the text or the row or tab that holds it. */
    private static View shown(View root, String text) {
        View found = find(root, text);
        assertNotNull("not on the screen: " + text, found);
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            return at[0] >= 0 && at[0] < view.getRootView().getWidth() ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
