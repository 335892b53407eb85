/*
 * Drives one guest booking through BookingDriver and checks the trip's code fields along the way.
 * An unknown discount code keeps the trip screen up with an error. A second discount code and a
 * coupon then go through car choice, add-ons and the review. The review's estimated total must
 * match the reservation screen's, and each snapshot must be longer than 1000.
 */
package com.eldetec.avis.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Codes on the trip: a discount code the rental API does not know shows its message; a known
 * discount code and coupon are checked, price the cars and the review, and reach the reservation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class DiscountCodeTest {

    @Test
    public void tripCodesAreCheckedAndPriceTheReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        ReservationActivity res = BookingDriver.guestStartsAt(home, "Harbor City Airport");
        // No slots are passed, so chooseDates turns neither time wheel and only taps the time
        // continue button.
        BookingDriver.chooseDates(res, 3, 6);

        NativeJob.type(res, R.id.edt_discount_code, "Z999999");
        // Continue is expected to stay on the trip and fill the selection error rather than open
        // the vehicle classes.
        NativeJob.tap(res, R.id.btn_continue_selection_confirm);
        assertEquals("The discount code Z999999 is not valid", NativeJob.text(res, R.id.tv_selection_error));
        assertTrue(NativeJob.snap(res, "booking-code-invalid").length() > 1000);

        // The same trip screen is reused, and chooseCar taps continue itself, so the new codes go
        // in with that tap.
        NativeJob.type(res, R.id.edt_discount_code, "K123400");
        NativeJob.type(res, R.id.edt_coupon_code, "MUWK010");
        // Index 1 is the second class row; the prices it returns are not checked here.
        BookingDriver.chooseCar(res, 1, R.id.btn_pay_at_counter);
        // With a count of 0 no add-on is selected, and only continue is tapped.
        BookingDriver.chooseAddOns(res, 0);
        NativeJob.tap(res, R.id.btn_continue_coverage_selection);
        assertEquals(res.getString(R.string.txt_awd) + ": K123400", NativeJob.text(res, R.id.tv_awd));
        assertEquals("Coupon: MUWK010", NativeJob.text(res, R.id.tv_coupon));
        assertTrue(NativeJob.text(res, R.id.tv_coupon_value).endsWith("$10.00"));
        // Trimmed so it can be compared with the reservation screen's estimated cost after
        // booking.
        String total = NativeJob.text(res, R.id.tv_estimated_total_value).trim();

        BookingDriver.fillGuest(res, "Robin", "Hale");
        ReservationCompleteActivity complete = BookingDriver.reserve(res);
        assertEquals(total, NativeJob.text(complete, R.id.tv_estimated_cost).trim());
        assertTrue(NativeJob.snap(complete, "booking-code-reserved").length() > 1000);
    }
}
