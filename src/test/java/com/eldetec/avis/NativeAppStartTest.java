/*
 * Each screen is started under Robolectric with native graphics, and each next screen is found by
 * reading the intent the app started and launching it in turn. PNGs of the screens are written
 * through NativeJob.snap. The mock-mode test instead uses NativeJob's waiting helpers and a
 * recreated activity, and the French-locale test overrides the class's US locale.
 */
package com.eldetec.avis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.SplashActivity;
import com.eldetec.avis.views.activities.TutorialActivity;
import com.eldetec.avis.views.dialogs.MockEnvironmentDialog;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start of the native app, as Android runs it: AvisApp (NativeStartApp), then the launcher SplashActivity,
 * which after its second leads a first-time user (US locale) to the tutorial, and from there to
 * home with its bottom navigation. A PNG of each screen goes to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class NativeAppStartTest {

    /**
     * setup takes the activity through create, start, resume and visible; idling the main looper
     * afterwards runs work posted during startup.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Unlike NativeJob.nextStarted, this takes only the single next started intent, without
     * waiting or skipping others.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertNotNull("no screen followed", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void splashLeadsThroughTutorialToHome() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = launch(SplashActivity.class, launcher);
        // The saved PNG file must be larger than 1000 bytes.
        assertTrue(NativeJob.snap(splash, "native-splash").length() > 1000);

        // The splash starts its next screen only after 1000 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TutorialActivity tutorial = launch(TutorialActivity.class, nextStarted(TutorialActivity.class));
        assertTrue(splash.isFinishing());
        assertTrue(NativeJob.snap(tutorial, "native-tutorial").length() > 1000);

        // Called directly rather than through a tap, so the next started screen must be home.
        tutorial.loadHomeScreen();
        HomeActivity home = launch(HomeActivity.class, nextStarted(HomeActivity.class));
        assertNotNull(home.findViewById(R.id.bottom_navigation));
        // settle lets queued work and calls in flight finish before the check that no
        // play-services failure toast was shown.
        NativeJob.settle();
        assertFalse(ShadowToast.showedToast(home.getString(R.string.txt_play_services_fail_message)));
        assertTrue(NativeJob.snap(home, "native-home").length() > 1000);
    }

    /**
     * In mock mode the screen is turned while the environment dialog is up: the member confirms
     * each environment dialog it shows, and the splash goes on to the tutorial.
     */
    @Test
    public void splashTurnedWhileTheEnvironmentDialogIsUp() throws IOException {
        // Enables mock mode and stores the base URL that pointAppAtStandIn's server start
        // returned.
        NativeJob.pointAppAtStandIn();
        // recreated pauses, stops, saves state and destroys the splash, then rebuilds it from the
        // saved bundle.
        Activity turned = NativeJob.recreated(NativeJob.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        // The dialogs are looked up through the activity's framework fragment manager, keeping
        // those that are currently showing.
        List<android.app.Dialog> shown = turned.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MockEnvironmentDialog).map(f -> ((MockEnvironmentDialog) f).getDialog())
                .filter(d -> d != null && d.isShowing()).collect(Collectors.toList());
        assertFalse(shown.isEmpty());
        // performClick returns true only when a click listener ran, so each shown dialog's confirm
        // button must handle the click.
        shown.forEach(d -> assertTrue(d.findViewById(R.id.btn_confirm).performClick()));
        // launchNext waits up to 20 seconds for a started tutorial screen, skipping any others
        // started before it.
        NativeJob.launchNext(TutorialActivity.class);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void outsideTheUnitedStatesSplashLeadsStraightHome() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        nextStarted(HomeActivity.class);
    }
}
