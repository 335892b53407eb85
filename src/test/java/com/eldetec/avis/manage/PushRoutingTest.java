/*
 * Covers each push type the app routes, one test per type. A helper builds the message data, and
 * Manage.push runs it through the notification receiver and returns the tapped notification's
 * intent. The notifications screen launched with that intent must then start the expected screen.
 * When that screen is home, the test checks which fragment fills layout_container, or which screen
 * home starts next. Tests whose pushes concern a member's rental, reservation or cards sign in
 * first; the reminder, coupon and welcome tests do not.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.notification.NotificationReceiver;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.activities.NotificationsActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.activities.SplashActivity;
import com.eldetec.avis.views.fragments.RentalAddOnsFragment;
import com.eldetec.avis.views.fragments.RentalDashBoardFragment;
import com.eldetec.avis.views.fragments.TravelDisruptionFragment;
import com.eldetec.main.views.models.ReservationData;
import com.google.firebase.messaging.RemoteMessage;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Each push type the app handles, received and tapped, opens its screen (the cars-ready push of
 * the choice flow is driven by its own test, ChooseCarTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class PushRoutingTest {

    /**
     * Starts from the type and a fixed message, then reads the extras as key, value pairs. An odd
     * count of extras throws ArrayIndexOutOfBoundsException at the last key. A repeated key keeps
     * its later value, and an extra named type or message overrides the default.
     */
    private static Map<String, String> push(String type, String... more) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("message", "A message about your trip");
        for (int i = 0; i < more.length; i += 2) {
            data.put(more[i], more[i + 1]);
        }
        return data;
    }

    /** The push is received and tapped; the routing screen hands on to the screen started next. */
    private static <T extends Activity> T open(Map<String, String> data, Class<T> next) {
        // The routing screen is launched and then ignored; only the screen it starts is returned,
        // found by Manage.next.
        NativeJob.launch(NotificationsActivity.class, Manage.push(data));
        return Manage.next(next);
    }

    private static Fragment shown(HomeActivity home) {
        // Settling first lets a pending fragment transaction run before the container is read; the
        // result is null if nothing fills it.
        NativeJob.settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    @Test
    public void reminderOpensTheReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        // The reminder routes through home, which then starts the reservation screen, so a second
        // Manage.next follows.
        open(push("REMINDER", "confirmationNumber", "07310533US2", "lastName", "Ellis", "pickupLocationCode", "HCD"), HomeActivity.class);
        ReservationCompleteActivity reservation = Manage.next(ReservationCompleteActivity.class);
        NativeJob.snap(reservation, "manage-push-reminder");
        assertTrue(Manage.screenText(reservation).contains("07310533US2"));
    }

    @Test
    public void aReplacedReminderOpensTheLatestReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // two reminders within one second: the second replaces the first's notification
        do {
            // Each round clears all notifications and delivers the two reminders afresh. The loop
            // repeats while the count is not 1, so a round that left two separate notifications is
            // thrown away.
            manager.cancelAll();
            for (String reservation : new String[] {"07310422US9", "07310533US2"}) {
                Robolectric.setupService(NotificationReceiver.class).onMessageReceived(new RemoteMessage(
                        push("REMINDER", "confirmationNumber", reservation, "lastName", "Ellis", "pickupLocationCode", "HCD")));
            }
        } while (shadowOf(manager).size() != 1);
        // The one notification left must open the later reservation, read from the last of its
        // saved intents as Manage.push does.
        Intent[] opened = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntents();
        NativeJob.launch(NotificationsActivity.class, opened[opened.length - 1]);
        Manage.next(HomeActivity.class);
        ReservationCompleteActivity reservation = Manage.next(ReservationCompleteActivity.class);
        assertTrue(Manage.screenText(reservation).contains("07310533US2"));
    }

    @Test
    public void travelDisruptionOpensItsScreen() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // The flight name, number, drop-off code and delay sent here reappear in the text checked
        // below: 2 hours and 30 minutes become "2 h 30 min".
        HomeActivity home = open(push("Travel_Disruption", "title", "Flight Delayed", "flightName", "NW", "flightNumber", "118",
                "confirmationNumber", "07310422US9", "lastName", "Ellis", "newDropOffLocationCode", "HCA",
                "delayedHours", "2", "delayedMinutes", "30"), HomeActivity.class);
        assertTrue(shown(home) instanceof TravelDisruptionFragment);
        NativeJob.snap(home, "manage-push-disruption");
        assertTrue(Manage.screenText(home).contains("Flight NW #118 to HCA is delayed by 2 h 30 min"));
    }

    @Test
    public void midRentalUpsellOpensRentalExtras() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // Rental pushes carry an agreement number under raNum instead of a confirmation number;
        // here and in the curbside offer, the target is RentalAddOnsFragment.
        HomeActivity home = open(push("MIDRENTAL_ANCILLARY_UPSELL", "raNum", "883201455", "pickupLocationCode", "HCA",
                "lastName", "Ellis", "currency", "USD", "GPS", "15.99"), HomeActivity.class);
        assertTrue(shown(home) instanceof RentalAddOnsFragment);
        NativeJob.snap(home, "manage-push-midrental");
    }

    @Test
    public void curbsideOfferOpensRentalExtras() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        HomeActivity home = open(push("CURBSIDE_DROPOFF_OFFER", "raNum", "883201455", "pickupLocationCode", "HCA",
                "lastName", "Ellis", "currency", "USD", "CSD", "25.00"), HomeActivity.class);
        assertTrue(shown(home) instanceof RentalAddOnsFragment);
        NativeJob.snap(home, "manage-push-curbside");
    }

    @Test
    public void checkInEndOpensTheRentalDashboard() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        HomeActivity home = open(push("CHECKIN_END_NOTIFICATION", "raNum", "883201455"), HomeActivity.class);
        assertTrue(shown(home) instanceof RentalDashBoardFragment);
        NativeJob.snap(home, "manage-push-checkin-end");
    }

    @Test
    public void cardExceptionOpensTheSavedCards() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // This push hands on straight to the account screen rather than to home.
        EditAccountInfoActivity cards = open(push("CREDIT_CARD_EXCEPTION", "confirmationNumber", "07310422US9"), EditAccountInfoActivity.class);
        NativeJob.snap(cards, "manage-push-card");
    }

    @Test
    public void discountCouponStartsABookingWithTheCodes() throws Exception {
        NativeJob.pointAppAtStandIn();
        // The coupon push goes through home, which then starts the location search of a new
        // booking.
        open(push("RES_DISCOUNT_COUPON", "awd", "K123400", "couponCode", "MUWK010"), HomeActivity.class);
        LocationSearchActivity search = Manage.next(LocationSearchActivity.class);
        NativeJob.snap(search, "manage-push-coupon");
        // The push's codes end up in the ReservationData singleton: couponCode is read back by
        // getInAppCouponCode and awd by getInAppAWD.
        assertEquals("MUWK010", ReservationData.getInstance().getInAppCouponCode());
        assertEquals("K123400", ReservationData.getInstance().getInAppAWD());
    }

    @Test
    public void welcomeUpsellStartsTheApp() throws Exception {
        NativeJob.pointAppAtStandIn();
        // The welcome push leads to the splash screen; the test checks only that it starts.
        SplashActivity splash = open(push("WELCOME_ANCILLARY_UPSELL", "raNum", "883201455", "currency", "USD", "GPS", "15.99"),
                SplashActivity.class);
        NativeJob.snap(splash, "manage-push-welcome");
    }
}
