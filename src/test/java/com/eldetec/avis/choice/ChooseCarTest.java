/*
 * Robolectric tests of choosing a car at a choice location's lot. In each test the device is
 * placed at Harbor City Airport's lot with LotJob.standAt and the member is signed in. One test
 * changes the rental's car from the My car dashboard. The others reach the lot through
 * lotFromCarsReadyPush, which feeds a push to NotificationReceiver, reads the notification it
 * posts, and opens NotificationsActivity with the notification's saved tap intent. Dialogs are
 * driven through LotJob. Results are checked in RetrieveCurrentRentalsResponse's static rental
 * data once the confirmed car leads back to HomeActivity.
 */
package com.eldetec.avis.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.choiceflow.dialogs.ChoiceAlertDialog;
import com.eldetec.avis.notification.NotificationReceiver;
import com.eldetec.avis.split.LotJob;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.NotificationsActivity;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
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
 * Choosing a car at the lot of a choice location: changing the rental's car from the dashboard,
 * and picking up a reservation early from the push that says the cars are ready.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ChooseCarTest {

    /** Harbor City Airport's lot. */
    private static final double LAT = 40.6926;
    /**
     * Passed with LAT to LotJob.standAt before sign-in in every test.
     */
    private static final double LON = -74.1688;

    @Test
    public void changeCarAtTheLot() throws Exception {
        NativeJob.pointAppAtStandIn();
        // The position is set before sign-in and before the lot screen opens.
        LotJob.standAt(LAT, LON);
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.tap(home, R.id.action_my_car);
        NativeJob.tap(home, R.id.ll_change_vehicle);
        ChoiceNotificationActivity lot = NativeJob.launchNext(ChoiceNotificationActivity.class);
        RecyclerView cars = lot.findViewById(R.id.available_car_rv);
        // Row 1 is used below, so at least two cars must be listed first.
        NativeJob.until("the cars of the lot", () -> cars.getChildCount() > 1);
        NativeJob.snap(lot, "choice-change-car-lot");
        // the car's details, then back to the list
        assertTrue(cars.getChildAt(1).findViewById(R.id.txt_tap_for_details).performClick());
        NativeJob.settle();
        LotJob.snapDialog(lot, "choice-car-details");
        // The details dialog is closed so that the list's buttons can be tapped again.
        LotJob.dialog(lot).dismiss();
        NativeJob.settle();
        // the second car of the lot: the other intermediate car, in space B04
        assertTrue(cars.getChildAt(1).findViewById(R.id.rl_exchange_upgrade_button).performClick());
        NativeJob.settle();
        LotJob.snapDialog(lot, "choice-change-car-confirm");
        LotJob.tapInDialog(lot, R.id.confirm_vehicle_button);
        HomeActivity myCar = NativeJob.launchNext(HomeActivity.class);
        NativeJob.settle();
        // The rental's vehicle now carries the chosen car's number, 61123452.
        assertEquals("61123452", RetrieveCurrentRentalsResponse.getRentalData().getVehicle().getBasicDetails().getMvaNumber());
        assertTrue(NativeJob.allText(myCar.getWindow().getDecorView()).contains("7/8"));
        NativeJob.snap(myCar, "choice-change-car-dashboard");
    }

    /**
     * The member stands at the lot, signs in, gets the "cars ready" push for 07210977US3 (with this
     * base rate, or none when null) and taps it; returns the lot once its cars are listed.
     */
    private static ChoiceNotificationActivity lotFromCarsReadyPush(String baseRate) throws Exception {
        NativeJob.pointAppAtStandIn();
        LotJob.standAt(LAT, LON);
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);

        // The push is built as a plain string map; baseRate is left out entirely when null rather
        // than stored, which is the case the last test covers.
        Map<String, String> push = new HashMap<>();
        push.put("type", "MOBILE_SELECT");
        push.put("message", "Your car is ready: choose it at the lot");
        push.put("confirmationNumber", "07210977US3");
        push.put("pickupLocationCountryCode", "US");
        push.put("pickUpLocationCode", "HCA");
        if (baseRate != null) {
            push.put("baseRate", baseRate);
        }
        push.put("secureLot", "true");
        push.put("reservationCarClass", "A");
        // setupService builds the receiver, and onMessageReceived is called directly with the map
        // wrapped in a RemoteMessage.
        Robolectric.setupService(NotificationReceiver.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the one for this push.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The shadow gives the intent saved in the notification's PendingIntent, the intent a tap
        // on the notification would start.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        NativeJob.launch(NotificationsActivity.class, tapped);

        ChoiceNotificationActivity lot = NativeJob.launchNext(ChoiceNotificationActivity.class);
        RecyclerView cars = lot.findViewById(R.id.available_car_rv);
        // One car is enough here, since callers use row 0.
        NativeJob.until("the cars of the lot", () -> cars.getChildCount() > 0);
        return lot;
    }

    @Test
    public void pickUpEarlyFromThePush() throws Exception {
        // Sends a base rate of 78.00; the last test sends none.
        ChoiceNotificationActivity lot = lotFromCarsReadyPush("78.00");
        RecyclerView cars = lot.findViewById(R.id.available_car_rv);
        NativeJob.snap(lot, "choice-pick-up-lot");
        assertTrue(cars.getChildAt(0).findViewById(R.id.rl_exchange_upgrade_button).performClick());
        NativeJob.settle();
        LotJob.snapDialog(lot, "choice-pick-up-confirm");
        LotJob.tapInDialog(lot, R.id.confirm_vehicle_button);
        HomeActivity myCar = NativeJob.launchNext(HomeActivity.class);
        NativeJob.settle();
        // The reservation named in the push, 07210977US3, is now the current rental, with car
        // 61123450 assigned.
        assertEquals("07210977US3", RetrieveCurrentRentalsResponse.getRentalData().getDetails().getConfirmationNumber());
        assertEquals("61123450", RetrieveCurrentRentalsResponse.getRentalData().getVehicle().getBasicDetails().getMvaNumber());
        assertTrue(NativeJob.allText(myCar.getWindow().getDecorView()).contains("Kestrel Mini"));
        NativeJob.snap(myCar, "choice-pick-up-dashboard");
    }

    /**
     * The screen is turned while it asks to confirm the car: Android makes it again from its saved
     * state, without the question, and the member picks the car again.
     */
    @Test
    public void screenTurnedWhileConfirmingTheCar() throws Exception {
        ChoiceNotificationActivity lot = lotFromCarsReadyPush("78.00");
        assertTrue(((RecyclerView) lot.findViewById(R.id.available_car_rv)).getChildAt(0)
                .findViewById(R.id.rl_exchange_upgrade_button).performClick());
        NativeJob.settle();
        // recreated rebuilds the activity as a screen turn would, while the confirm question is
        // still open.
        ChoiceNotificationActivity turned = (ChoiceNotificationActivity) NativeJob.recreated(lot);
        // Passes when no ChoiceAlertDialog fragment has a dialog that is showing. A fragment
        // restored with no dialog, or with a hidden one, is allowed.
        assertTrue("the closed screen's question is left", turned.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ChoiceAlertDialog
                && ((ChoiceAlertDialog) f).getDialog() != null && ((ChoiceAlertDialog) f).getDialog().isShowing()));
        RecyclerView cars = turned.findViewById(R.id.available_car_rv);
        // The rebuilt screen loads its list again, so the test waits before tapping row 0.
        NativeJob.until("the cars of the lot", () -> cars.getChildCount() > 0);
        assertTrue(cars.getChildAt(0).findViewById(R.id.rl_exchange_upgrade_button).performClick());
        NativeJob.settle();
        LotJob.tapInDialog(turned, R.id.confirm_vehicle_button);
        NativeJob.launchNext(HomeActivity.class);
        // Picking again after the turn ends with the same car, 61123450, as the pick-up test
        // without a turn.
        assertEquals("61123450", RetrieveCurrentRentalsResponse.getRentalData().getVehicle().getBasicDetails().getMvaNumber());
    }

    @Test
    public void carsReadyPushWithoutABaseRateOpensTheLot() throws Exception {
        // Passes once the lot lists at least one car when the push has no baseRate key; nothing is
        // picked.
        lotFromCarsReadyPush(null);
    }
}
