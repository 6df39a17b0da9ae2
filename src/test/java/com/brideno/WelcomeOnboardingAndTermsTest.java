package com.brideno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAFragment;
import com.brideno.core.R;
import com.brideno.core.features.PurchaseFragment;
import com.brideno.helper.SharedPreferences;
import com.brideno.masterproject.OnBoardingActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.terms.TermsScreenLocal;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The welcome screen, the onboarding pages and the app's terms at start, for an app whose properties ask for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLVAApplication.class, shadows = ShadowSoLoader.class)
public class WelcomeOnboardingAndTermsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void welcomeShowsForASignedOutUserWhenThePropertiesAskForIt() throws Exception {
        startServerWith("OnboardingScreens", "[{\"Title\":\"Learn with us\"}]");
        host.startApp();
        LVAFragment welcome = FullScreenNavigator.getCurrentFragment();
        assertTrue(welcome instanceof PurchaseFragment);
        assertEquals(View.VISIBLE, welcome.getView().findViewById(R.id.btnLogin).getVisibility());
        assertEquals("Start watching with Brideno", ((TextView) welcome.getView().findViewById(R.id.tvTitle)).getText().toString());

        click(welcome.getView().findViewById(R.id.btnBrowse));
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
    }

    @Test
    public void onboardingPagesShowAtTheFirstStartOnlyAndTheLastReturnsToTheApp() throws Exception {
        startServerWith("OnboardingScreens", "[{\"Title\":\"Learn with us\"},{\"Title\":\"Watch anywhere\"}]");
        MainActivity main = host.startApp();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OnBoardingActivity.class.getName(), started.intent.getComponent().getClassName());

        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started.intent).setup().get();
        ViewPager pages = onboarding.findViewById(R.id.onboarding_pager);
        AppHost.layout(pages);
        assertEquals(Arrays.asList("Learn with us", "", "Watch anywhere", ""), AppHost.texts(pages));
        click(onboarding.findViewById(R.id.onboarding_next));
        assertEquals(1, pages.getCurrentItem());
        click(onboarding.findViewById(R.id.onboarding_next));
        assertTrue(onboarding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

        // started again: no onboarding
        host.controller.pause().stop().destroy();
        assertNull(shadowOf(host.startApp()).getNextStartedActivityForResult());
    }

    @Test
    public void termsDeclineGoesBackAndAcceptanceIsRemembered() throws Exception {
        startServerWith("OnboardingScreens", "[{\"Title\":\"Learn with us\"}]", "CustomTermsLocal", "1");
        host.startApp();
        LVAFragment welcome = FullScreenNavigator.getCurrentFragment();

        click(welcome.getView().findViewById(R.id.btnBrowse));
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof TermsScreenLocal);
        assertTrue(AppHost.texts(FullScreenNavigator.getCurrentFragment().getView()).containsAll(Arrays.asList("Decline", "Accept")));
        click(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.decline));
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof PurchaseFragment);
        assertFalse(SharedPreferences.isCustomTermsAccepted());

        click(welcome.getView().findViewById(R.id.btnBrowse));
        click(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.accept));
        assertTrue(FullScreenNavigator.isRootFragmentVisible());

        // started again: the welcome shows, and Browse no longer asks for the terms
        host.controller.pause().stop().destroy();
        host.startApp();
        click(FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.btnBrowse));
        assertTrue(FullScreenNavigator.isRootFragmentVisible());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in server on a copy of its data whose app properties have the given extra entries. */
    private void startServerWith(String... properties) throws Exception {
        host.startServerWith(temp.newFolder("vidapp").toPath(), "properties.json", json -> {
            for (int i = 0; i < properties.length; i += 2) {
                json.getAsJsonObject().addProperty(properties[i], properties[i + 1]);
            }
        });
    }
}
