package com.eldetec.avis.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.booking.BookingDriver;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member modifies an upcoming reservation from its summary: confirm and pay opens in its modify
 * form with the reservation loaded (existing cost); another vehicle class alone is re-rated back on
 * the review, then new dates (and the class again) are chosen on the booking flow's own screens; the review of the modifications compares the costs; confirming
 * shows the new total on the reservation screen, and the rentals tab lists the changed reservation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ModifyReservationTest {

    private static String existingCost(ReservationActivity modify) {
        return ((TextView) modify.findViewById(R.id.inflated_view_existing_cost).findViewById(R.id.tv_cost)).getText().toString().trim();
    }

    @Test
    public void memberModifiesDatesAndClassOfAReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        ReservationSummaryActivity summary = Manage.upcomingSummary(home, "07310422US9");
        Manage.tap(summary, summary.findViewById(R.id.ll_buttons).findViewById(R.id.btn_primary));
        ReservationActivity modify = Manage.next(ReservationActivity.class);
        TextView existing = modify.findViewById(R.id.inflated_view_existing_cost).findViewById(R.id.tv_cost_title);
        assertEquals(modify.getString(R.string.txt_existing_cost_android), existing.getText().toString());
        assertTrue(Manage.screenText(modify).contains("Harbor City Airport"));
        String before = NativeJob.text(modify, R.id.tv_estimated_total_value).trim();
        assertEquals(before, existingCost(modify));

        // another class alone: the first (class A), re-rated back on the review
        NativeJob.tap(modify, R.id.view_vehicle_selection);
        NativeJob.until("vehicle classes", () -> modify.findViewById(R.id.rv_vehicle_class) != null);
        NativeJob.layout(modify);
        ((RecyclerView) modify.findViewById(R.id.rv_vehicle_class)).getChildAt(0).findViewById(R.id.rl_vehicle_class).performClick();
        NativeJob.settle();
        NativeJob.layout(modify);
        BookingDriver.inFirstRow(modify.findViewById(R.id.rv_vehicle_category), R.id.btn_pay_at_counter).performClick();
        NativeJob.until("the review", () -> modify.findViewById(R.id.tv_compare_cost_brkdwn) != null);
        assertTrue(Manage.screenText(modify).contains("Compact 4-door or similar"));
        assertEquals(before, existingCost(modify));

        // new dates: from 12 days ahead for four days
        NativeJob.tap(modify, R.id.cv_pickup_date_container);
        NativeJob.layout(modify);
        MaterialCalendarView calendar = modify.findViewById(R.id.calendarView);
        BookingDriver.tapDay(calendar, 12);
        BookingDriver.tapDay(calendar, 16);
        NativeJob.tap(modify, R.id.btn_continue);
        NativeJob.tap(modify, R.id.btn_time_continue);
        // the classes for the new dates: class A again, paid later
        BookingDriver.chooseCar(modify, 0, R.id.btn_pay_at_counter);
        NativeJob.tap(modify, R.id.btn_continue);
        NativeJob.until("coverages", () -> modify.findViewById(R.id.btn_continue_coverage_selection) != null);
        NativeJob.tap(modify, R.id.btn_continue_coverage_selection);
        NativeJob.until("the modified review", () -> modify.findViewById(R.id.inflated_view_modify_cost) != null);
        assertEquals(before, existingCost(modify));
        String after = NativeJob.text(modify, R.id.tv_estimated_total_value).trim();
        assertNotEquals(before, after);
        assertEquals(after, ((TextView) modify.findViewById(R.id.inflated_view_modify_cost).findViewById(R.id.tv_cost)).getText().toString().trim());
        NativeJob.snap(modify, "manage-modify");
        NativeJob.tap(modify, R.id.tv_compare_cost_brkdwn);
        // the car's part: class C for three days before, class A for four days after
        String review = Manage.dialog("manage-modify-review");
        assertTrue(review, review.contains("$147.00") && review.contains("$156.00") && review.contains(after));

        ReservationCompleteActivity complete = BookingDriver.reserve(modify);
        assertEquals("07310422US9", NativeJob.text(complete, R.id.tv_reservation_confirmation_number));
        assertEquals(after, NativeJob.text(complete, R.id.tv_estimated_cost).trim());
        assertTrue(NativeJob.snap(complete, "manage-modified").length() > 1000);
        HomeActivity rentals = BookingDriver.rentalsTab(complete);
        BookingDriver.chooseRentalsPage(rentals, 1);
        SimpleDateFormat day = new SimpleDateFormat("MM/dd", Locale.US);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 12);
        String dates = day.format(from.getTime()) + " - ";
        from.add(Calendar.DAY_OF_MONTH, 4);
        String trip = dates + day.format(from.getTime());
        // the row of the reservation: the new dates and class A's car
        Pattern row = Pattern.compile(Pattern.quote(trip) + "\n.*\nConfirmation: 07310422US9\nCompact 4-door");
        NativeJob.until("the changed reservation", () -> row.matcher(Manage.screenText(rentals)).find());
        assertTrue(NativeJob.snap(rentals, "manage-modified-upcoming").length() > 1000);
    }
}
