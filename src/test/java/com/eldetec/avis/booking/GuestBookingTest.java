package com.eldetec.avis.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A guest books from home's reserve card: a location found by keyword, a round trip with dates and
 * times, a car class at the stand-in's prices, two add-ons and a coverage that change the total,
 * paying at the counter; the reservation screen shows the new confirmation number and total, and
 * the rentals tab's search finds the reservation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class GuestBookingTest {

    @Test
    public void guestBooksRoundTripWithExtrasPayingAtCounter() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        ReservationActivity res = BookingDriver.guestStartsAt(home, "Harbor City Airport");
        // from 1:00 PM to 10:30 AM: 69 hours 30 minutes, charged as 3 days
        BookingDriver.chooseDates(res, 3, 6, 2, -3);
        assertTrue(NativeJob.text(res, R.id.tv_pick_up_date_time).endsWith("1:00 PM"));

        // the intermediate class: 3 days at 49.00, at the counter with the airport's fees and 8.25% tax
        String[] prices = BookingDriver.chooseCar(res, 1, R.id.btn_pay_at_counter);
        assertEquals("From $147.00", prices[0]);
        assertEquals("Pay at counter $204.20", prices[1]);
        BookingDriver.chooseAddOns(res, 2);
        String withAddOns = NativeJob.text(res, R.id.est_total);
        // navigation unit 15.99 and satellite radio 7.99 a day for 3 days, taxed
        assertEquals((15.99 + 7.99) * 3 * 1.0825, amount(withAddOns) - amount(prices[1]), 0.01);
        BookingDriver.acceptCoverage(res, 0);
        String total = NativeJob.text(res, R.id.est_total).trim();
        assertNotEquals(withAddOns.trim(), total);
        NativeJob.tap(res, R.id.btn_continue_coverage_selection);
        assertEquals("$147.00", NativeJob.text(res, R.id.tv_base_rate_val).trim());
        assertEquals(total, NativeJob.text(res, R.id.tv_estimated_total_value).trim());
        // the length as the stand-in rounds it (70 hours), and the add-ons chosen
        assertEquals("2 days, 22 hours", NativeJob.text(res, R.id.tv_no_of_days));
        ViewGroup addOns = res.findViewById(R.id.ll_addons_container);
        assertTrue(addOns.isShown());
        assertEquals("Navigation unit", name(addOns, 0));
        assertEquals("Satellite radio", name(addOns, 1));

        BookingDriver.fillGuest(res, "Casey", "Morgan");
        ReservationCompleteActivity complete = BookingDriver.reserve(res);
        String confirmation = NativeJob.text(complete, R.id.tv_reservation_confirmation_number);
        assertTrue(confirmation, confirmation.matches("07\\d{6}US\\d"));
        assertEquals(total, NativeJob.text(complete, R.id.tv_estimated_cost).trim());
        assertTrue(NativeJob.snap(complete, "booking-guest-reserved").length() > 1000);

        HomeActivity rentals = BookingDriver.rentalsTab(complete);
        BookingDriver.chooseRentalsPage(rentals, 1);
        BookingDriver.tapToolbarNavigation(rentals);
        NativeJob.type(rentals, R.id.edt_conf_number, confirmation);
        NativeJob.type(rentals, R.id.edt_last_name, "Morgan");
        NativeJob.tap(rentals, R.id.btn_find_reservation);
        ReservationCompleteActivity found = NativeJob.launchNext(ReservationCompleteActivity.class);
        assertEquals(confirmation, NativeJob.text(found, R.id.tv_reservation_confirmation_number));
        assertEquals(total, NativeJob.text(found, R.id.tv_estimated_cost).trim());
    }

    /** On the calendar a day before the chosen pick-up day becomes the pick-up day, and its header says so. */
    @Test
    public void anEarlierDayBecomesThePickUpDay() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        ReservationActivity res = BookingDriver.guestStartsAt(home, "Harbor City Airport");
        BookingDriver.tripPage(res).findViewById(R.id.tv_pick_up_date_time).performClick();
        NativeJob.settle();
        NativeJob.layout(res);
        MaterialCalendarView calendar = res.findViewById(R.id.calendarView);
        BookingDriver.tapDay(calendar, 6);
        while (calendar.canGoBack()) {
            calendar.goToPrevious();
            NativeJob.settle();
        }
        BookingDriver.tapDay(calendar, 3);
        View screen = calendar;
        while (screen.findViewById(R.id.tv_pick_up_date) == null) {
            screen = (View) screen.getParent();
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        String header = ((TextView) screen.findViewById(R.id.tv_pick_up_date)).getText().toString();
        assertTrue(header, header.contains(new SimpleDateFormat("MMM dd", Locale.US).format(day.getTime())));
    }

    private static String name(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_product_name)).getText().toString();
    }

    private static double amount(String shown) {
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }
}
