package com.eldetec.avis.walkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.split.LotJob;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.WalkUpRentalActivity;
import com.eldetec.avis.views.fragments.WalkUpDateTimeFragment;
import com.eldetec.avis.views.fragments.WalkUpRentalConfirmScreenFragment;
import com.eldetec.main.models.WalkUpDateTimeModel;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.views.models.LocationData;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Locale;

/**
 * A walk-up rental at a location nearby: the return date (Continue does nothing before it is
 * chosen), the location (two are near), a car of the ready line, an add-on, the coverages, the saved card with its security
 * code, and the confirmation, after which the new rental is on the dashboard with the add-on in its
 * price. No screen of the app starts the walk-up (nothing offers it), so the rental starts as that
 * entry would: with the walk-up locations near the user from the app's own search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class WalkUpRentalTest {

    @Test
    public void walkUpRentalFromNearbyLocationToDashboard() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);

        // The walk-up locations near the user (the search the walk-up entry makes): between Harbor
        // City Airport and Lakeside Train Station, both within reach.
        LotJob.standAt(40.8628, -73.9658);
        LocationData near = new LocationData();
        near.setLatitude("40.8628");
        near.setLongitude("-73.9658");
        near.setSearchType("WALKUP");
        LocationSearchResponse[] found = new LocationSearchResponse[1];
        new LocationSearchService(near, 3, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                found[0] = (LocationSearchResponse) response;
            }

            @Override
            public void onErrorResponse(Object errorResponse) {
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
            }
        }).startService();
        NativeJob.until("the walk-up locations", () -> found[0] != null);
        Intent entry = new Intent(ApplicationProvider.getApplicationContext(), WalkUpRentalActivity.class);
        entry.putExtra("locationNearMeWalkUpRental", found[0]);
        WalkUpRentalActivity walkUp = NativeJob.launch(WalkUpRentalActivity.class, entry);

        // Continue before a return date: the button is off, a tap does nothing.
        View next = walkUp.findViewById(R.id.btn_continue);
        touch(next);
        assertTrue(current(walkUp) instanceof WalkUpDateTimeFragment);

        // Return in two days (at noon, as the time wheel starts), then continue to the ready line.
        LocalDateTime pickUp = LocalDateTime.ofInstant(WalkUpDateTimeModel.Companion.getPresentDate().toInstant(), ZoneId.systemDefault());
        LocalDate day = pickUp.toLocalDate().plusDays(2);
        tapDay(LotJob.pageOf(walkUp, walkUp.findViewById(R.id.calendar_view), day), day.getDayOfMonth());
        NativeJob.snap(walkUp, "walkup-return-date");
        NativeJob.tap(walkUp, R.id.btn_continue);

        // Two locations: the airport is chosen from the list.
        NativeJob.until("the walk-up locations", () -> visibleIn(walkUp, R.id.recycler_view_gas) != null
                && ((RecyclerView) visibleIn(walkUp, R.id.recycler_view_gas)).getChildCount() == 2);
        NativeJob.snap(walkUp, "walkup-locations");
        RecyclerView places = (RecyclerView) visibleIn(walkUp, R.id.recycler_view_gas);
        View airport = null;
        for (int i = 0; i < places.getChildCount(); i++) {
            if (NativeJob.allText(places.getChildAt(i)).contains("Harbor City Airport")) {
                airport = places.getChildAt(i);
            }
        }
        click(airport.findViewById(R.id.row_location_walk_up));
        NativeJob.until("the ready line", () -> visibleIn(walkUp, R.id.available_car_rv) != null
                && ((RecyclerView) visibleIn(walkUp, R.id.available_car_rv)).getChildCount() > 0);
        NativeJob.snap(walkUp, "walkup-ready-line");
        // Away and back (as to the location settings the screen may open): the map stays.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(walkUp);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(walkUp);
        NativeJob.settle();
        assertNotNull(visibleIn(walkUp, R.id.map_fragment));

        // The first car, confirmed.
        RecyclerView cars = (RecyclerView) visibleIn(walkUp, R.id.available_car_rv);
        // Its features name the transmission once.
        String features = ((android.widget.TextView) cars.getChildAt(0).findViewById(R.id.tv_readyline_vehicle_features_1)).getText().toString();
        assertTrue(features, features.endsWith(" MPG, Air conditioning, Automatic, Smoke-free, Bluetooth"));
        click(cars.getChildAt(0).findViewById(R.id.rl_exchange_upgrade_button));
        NativeJob.snap(walkUp, "walkup-car");
        click(visibleIn(walkUp, R.id.btn_confirm));

        // An add-on, then the coverages as offered.
        NativeJob.until("the add-ons", () -> visibleIn(walkUp, R.id.rv_products_list) != null
                && ((RecyclerView) visibleIn(walkUp, R.id.rv_products_list)).getChildCount() > 0);
        RecyclerView addOns = (RecyclerView) visibleIn(walkUp, R.id.rv_products_list);
        click(addOns.getChildAt(0).findViewById(R.id.checkbox_accept));
        NativeJob.snap(walkUp, "walkup-add-ons");
        click(visibleIn(walkUp, R.id.btn_continue));
        NativeJob.snap(walkUp, "walkup-coverages");
        if (visibleIn(walkUp, R.id.rv_products_list) != null) {
            click(visibleIn(walkUp, R.id.btn_continue));
        }

        // The saved card; its security code is asked for.
        NativeJob.until("the saved cards", () -> visibleIn(walkUp, R.id.rv_payment_option_list) != null
                && ((RecyclerView) visibleIn(walkUp, R.id.rv_payment_option_list)).getChildCount() > 0);
        RecyclerView cards = (RecyclerView) visibleIn(walkUp, R.id.rv_payment_option_list);
        assertTrue(NativeJob.allText(cards).contains("1111"));
        NativeJob.snap(walkUp, "walkup-payment");
        click(visibleIn(walkUp, R.id.btn_continue));
        android.app.Dialog cvv = LotJob.dialog(walkUp);
        ((android.widget.EditText) cvv.findViewById(R.id.edt_cc_sec_number)).setText("123");
        click(cvv.findViewById(R.id.ll_buttons).findViewById(R.id.btn_primary));

        // The estimate to confirm, with the add-on in it; confirmed, the rental is on the dashboard.
        NativeJob.until("the estimate", () -> current(walkUp) instanceof WalkUpRentalConfirmScreenFragment
                && visibleIn(walkUp, R.id.tv_estimated_total_value) != null);
        NativeJob.snap(walkUp, "walkup-estimate");
        String total = ((android.widget.TextView) visibleIn(walkUp, R.id.tv_estimated_total_value)).getText().toString();
        // the navigation unit at 15.99 a day; a day has 29 minutes' grace, so a pick-up after 11:30 is charged two days, else three
        long days = pickUp.toLocalTime().withNano(0).isAfter(LocalTime.of(11, 30)) ? 2 : 3;
        assertEquals(String.format(Locale.US, " $%.2f", 15.99 * days),
                ((android.widget.TextView) visibleIn(walkUp, R.id.tv_add_ons_amt)).getText().toString());
        click(visibleIn(walkUp, R.id.btn_continue));
        HomeActivity dashboard = NativeJob.launchNext(HomeActivity.class);
        // The walk-up screen, finished, pauses as the dashboard comes up.
        assertTrue(walkUp.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(walkUp);
        NativeJob.settle();
        RentalData rental = RetrieveCurrentRentalsResponse.getRentalData();
        assertEquals("61123450", rental.getVehicle().getBasicDetails().getMvaNumber());
        assertEquals(total.trim(), "$" + rental.getRateTotals().getTotalCharges());
        assertEquals("GPS", rental.getProductsList().getGeneralProducts().get(0).getProductCode());
        assertTrue(NativeJob.allText(dashboard.getWindow().getDecorView()).contains("Kestrel Mini"));
        NativeJob.snap(dashboard, "walkup-dashboard");
    }

    private static void click(View view) {
        assertNotNull(view);
        if (view instanceof android.widget.CompoundButton) {
            boolean before = ((android.widget.CompoundButton) view).isChecked();
            view.performClick();
            assertTrue(before != ((android.widget.CompoundButton) view).isChecked());
        } else {
            assertTrue(view.performClick());
        }
        NativeJob.settle();
    }

    private static Fragment current(WalkUpRentalActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_walkup_rental_container);
    }

    /** The view of the step shown now (the last added) with this id. */
    private static View visibleIn(WalkUpRentalActivity activity, int id) {
        Fragment f = current(activity);
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /** A finger's tap on the view: it reaches the listener only if the view is clickable. */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        NativeJob.settle();
    }

    /** Taps the day with this number on the calendar's page. */
    private static void tapDay(View calendar, int dayOfMonth) {
        View dayView = findDay(calendar, String.valueOf(dayOfMonth));
        assertNotNull("no day " + dayOfMonth, dayView);
        assertTrue(dayView.performClick());
        NativeJob.settle();
    }

    private static View findDay(View view, String text) {
        if (view instanceof CheckedTextView && text.equals(((CheckedTextView) view).getText().toString())
                && view.isEnabled() && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = findDay(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
