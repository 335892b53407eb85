/*
 * Two Robolectric tests share startToHome, which resets the ad SDK, stores the local ad server's
 * URL where the SDK reads it, walks splash, the environment dialog, the tutorial and home, and
 * then waits for the SDK's init request. The second test goes on into a guest booking and checks
 * the placement widget's text, the experiences request and a screenshot. The ad server is an
 * instance field closed after each test, and its recorded requests are what every ad assertion
 * reads. The texts helper gathers the Compose semantics text under a view so that the widget's
 * content can be compared as plain strings.
 */
package com.eldetec.avis;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.eldetec.avis.booking.BookingDriver;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.activities.SplashActivity;
import com.eldetec.avis.views.activities.TutorialActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.stub.RentalApiServer;
import com.lorviren.androidapp.R;
import com.raltetia.roktsdk.Rokt;
import com.raltetia.roktsdk.RoktInternalImplementation;
import com.raltetia.roktsdk.Widget;
import com.raltetia.stub.RoktAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI SDK from the native app: the app's start in mock mode (the developer's environment dialog,
 * confirmed with the rental API stand-in as the environment) reaches home, whose IMS status says
 * that ads are on, and home initialises the SDK against the ad server its setting names; a guest's
 * booking then shows the ad server's placement on the reservation screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class NativeRoktTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server, with its
     * own request log.
     */
    private final RoktAdServer adServer = new RoktAdServer();

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so no server is left open into the next test.
        adServer.close();
    }

    /**
     * Steps must run in this order: the SDK's URL is stored before splash starts, and the
     * environment preference is set before the dialog's confirm is tapped.
     */
    private HomeActivity startToHome() throws Exception {
        // the SDK as a new process has it
        Rokt.INSTANCE.setRoktImplementation(new RoktInternalImplementation());
        // commit() writes synchronously, so the URL is stored before anything launched below can
        // read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("rokt_sdk", Context.MODE_PRIVATE).edit()
                .putString("rokt_base_url", adServer.getBaseUrl()).commit();
        NativeJob.pointAppAtStandIn();
        SplashActivity splash = NativeJob.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The environment dialog offers its fixed environments; the developer's is the stand-in.
        PreferenceManager.putString("baseUrl", RentalApiServer.baseUrl());
        // The dialog lives in the framework fragment manager, not the support one; if it is not
        // shown, the lookup gives null and the next line fails.
        android.app.DialogFragment dialog = (android.app.DialogFragment) splash.getFragmentManager().findFragmentByTag("MockEnvironmentDialog");
        // performClick returns true only when a click listener ran, so this also proves the
        // confirm button is wired.
        assertTrue(dialog.getDialog().findViewById(R.id.btn_confirm).performClick());
        TutorialActivity tutorial = NativeJob.launchNext(TutorialActivity.class);
        // Called directly to leave the tutorial without paging through it.
        tutorial.loadHomeScreen();
        HomeActivity home = NativeJob.launchNext(HomeActivity.class);
        // The init request reaching the ad server is the evidence that home turned the SDK on.
        NativeJob.until("the ad SDK's init", () -> adServer.getRequests().stream().anyMatch(r -> r.getPath().equals("/v1/init")));
        return home;
    }

    @Test
    public void homeInitialisesTheAdSdkWhenTheServerEnablesIt() throws Exception {
        // The wait for the init request inside startToHome is this test's whole check.
        startToHome();
    }

    @Test
    public void guestBookingShowsThePlacementOnTheReservationScreen() throws Exception {
        ReservationActivity res = BookingDriver.guestStartsAt(startToHome(), "Harbor City Airport");
        BookingDriver.chooseDates(res, 3, 6);
        BookingDriver.chooseCar(res, 1, R.id.btn_pay_at_counter);
        BookingDriver.chooseAddOns(res, 0);
        NativeJob.tap(res, R.id.btn_continue_coverage_selection);
        BookingDriver.fillGuest(res, "Casey", "Morgan");
        ReservationCompleteActivity complete = BookingDriver.reserve(res);

        Widget widget = complete.findViewById(R.id.roktWidget);
        // The placement arrives asynchronously, so this waits for the widget's merged semantics
        // text to include the offer line.
        NativeJob.until("the placement", () -> texts(widget).contains("Offer 1 for casey@example.com"));
        String confirmation = NativeJob.text(complete, R.id.tv_reservation_confirmation_number);
        // Ties the ad request to this booking: the JSON body must hold the on-screen confirmation
        // number in exactly this form, with no spaces around the colon.
        assertTrue(adServer.getRequests().stream().anyMatch(r -> r.getPath().equals("/v1/experiences")
                && r.getBody().contains("\"confirmationref\":\"" + confirmation + "\"")));
        assertTrue(texts(widget).containsAll(List.of("Yes please", "No thanks")));
        assertTrue(widget.isShown());
        // A saved PNG of more than 1000 bytes shows that the screen rendered something.
        assertTrue(NativeJob.snap(complete, "rokt-reservation-placement").length() > 1000);
    }

    /** The texts that the Compose content inside the view shows. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A Compose host view exposes its semantics tree; regular views are searched only through
        // their children.
        if (view instanceof RootForTest) {
            // Merging is on, so text inside a button is reported on the button's node; deactivated
            // nodes are skipped.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) view).getSemanticsOwner(), true, true)) {
                // Nodes without a Text property give null; a node may hold several strings, and
                // all of them are kept.
                List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (text != null) {
                    text.forEach(t -> texts.add(t.getText()));
                }
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first recursion reaches Compose hosts nested in ordinary layouts; leaf views
            // that are neither, such as a TextView, add nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
