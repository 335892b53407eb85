/*
 * Robolectric tests that drive booking as a member through the NativeJob and BookingDriver
 * helpers. Each test calls NativeJob.pointAppAtStandIn before any screen opens. The first test
 * carries values from one screen to the next. The estimated total read on the review is compared
 * with the completion screen's cost, and the confirmation number read there is later searched for
 * in the rentals tab. The second test signs in through the one-time-code screen instead of
 * NativeJob.signIn. It stops at the review and checks only that the new-card payment entry is
 * visible.
 */
package com.eldetec.avis.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.otp.OTPActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A signed-in member books from home's reserve card (the favourite location): one way to a
 * location found by keyword, with dates and times, paying now with the saved card, whose security
 * code the review asks for; the reservation screen shows the new confirmation number and total,
 * and the rentals tab lists the reservation among the upcoming ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class MemberBookingTest {

    @Test
    public void memberBooksOneWayPayingNowWithSavedCard() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.tap(home, R.id.cv_location_search);
        // Robolectric records a started activity without creating it, so launchNext builds the
        // activity that the reserve card's tap started.
        ReservationActivity res = NativeJob.launchNext(ReservationActivity.class);
        // The reserve card opens with the favourite location already set as pick-up, so the test
        // never picks one.
        assertEquals("Harbor City Airport", NativeJob.text(res, R.id.tv_pick_up_location));

        // Index 1 picks the one-way trip type, and the return location tapped next belongs to that
        // trip page.
        BookingDriver.chooseTripType(res, 1);
        BookingDriver.tripPage(res).findViewById(R.id.tv_return_location).performClick();
        BookingDriver.pickLocation(res, "Lakeside");
        // The keyword "Lakeside" must resolve to this full location name.
        assertEquals("Lakeside Train Station",
                ((TextView) BookingDriver.tripPage(res).findViewById(R.id.tv_return_location)).getText().toString());
        BookingDriver.chooseDates(res, 2, 4);
        // Car row 0 with btn_pay_now: paying now is what leads the review to the saved card and
        // its security code.
        BookingDriver.chooseCar(res, 0, R.id.btn_pay_now);
        BookingDriver.chooseAddOns(res, 0);
        NativeJob.tap(res, R.id.btn_continue_coverage_selection);
        // The saved card is shown masked down to its last four digits, 1111.
        BookingDriver.assertShows(res, "************1111");
        // The total is captured here, while the review is still showing, and trimmed so the later
        // comparison ignores surrounding whitespace.
        String total = NativeJob.text(res, R.id.tv_estimated_total_value).trim();

        // This first tap comes before any security code is typed, so the review shows the
        // security-code error instead of booking.
        NativeJob.tap(res, R.id.btn_primary);
        assertEquals(View.VISIBLE, res.findViewById(R.id.tv_incorrect_cc_sec_number).getVisibility());
        // the review scrolls (smoothly) to the payment
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A length above 1000 guards against an empty capture.
        assertTrue(NativeJob.snap(res, "booking-member-cvv").length() > 1000);
        NativeJob.type(res, R.id.edt_cc_sec_number, "123");
        ReservationCompleteActivity complete = BookingDriver.reserve(res);
        String confirmation = NativeJob.text(complete, R.id.tv_reservation_confirmation_number);
        // The pattern is "07", six digits, "US" and one digit; for example, 07210977US3 matches.
        // The number is passed as the message so that a failure prints it.
        assertTrue(confirmation, confirmation.matches("07\\d{6}US\\d"));
        assertEquals(total, NativeJob.text(complete, R.id.tv_estimated_cost).trim());
        BookingDriver.assertShows(complete, "Lakeside Train Station");
        assertTrue(NativeJob.snap(complete, "booking-member-reserved").length() > 1000);

        HomeActivity rentals = BookingDriver.rentalsTab(complete);
        BookingDriver.chooseRentalsPage(rentals, 1);
        // The upcoming list fills in later, so each poll lays the screen out again before looking
        // for the confirmation number.
        NativeJob.until("the upcoming reservation", () -> {
            NativeJob.layout(rentals);
            return BookingDriver.shows(rentals, confirmation);
        });
        assertTrue(NativeJob.snap(rentals, "booking-member-upcoming").length() > 1000);
    }

    /** A member with no saved card (casey.morgan, her device verified by the code sent) pays now: the review offers a new card. */
    @Test
    public void memberWithoutSavedCardPaysNow() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = NativeJob.launch(LoginActivity.class);
        NativeJob.type(login, R.id.et_username, "casey.morgan");
        NativeJob.type(login, R.id.et_password, "Verify-2026");
        NativeJob.tap(login, R.id.btn_login);
        // This sign-in goes to the one-time-code screen rather than home, so code 135790 must be
        // submitted before home opens.
        OTPActivity otp = NativeJob.launchNext(OTPActivity.class);
        NativeJob.type(otp, R.id.edt_tex_msg, "135790");
        NativeJob.tap(otp, R.id.btn_submit_otp);
        HomeActivity home = NativeJob.launchNext(HomeActivity.class);
        // guestStartsAt is reused for a signed-in member; it starts the booking at the named
        // location.
        ReservationActivity res = BookingDriver.guestStartsAt(home, "Harbor City Airport");
        BookingDriver.chooseDates(res, 2, 4);
        BookingDriver.chooseCar(res, 0, R.id.btn_pay_now);
        BookingDriver.chooseAddOns(res, 0);
        NativeJob.tap(res, R.id.btn_continue_coverage_selection);
        // The total's view existing marks the review as shown.
        NativeJob.until("the review", () -> res.findViewById(R.id.tv_estimated_total_value) != null);
        // This is the entry point to the new-card form, the same view NewCardBookingTest taps to
        // open it.
        assertEquals(View.VISIBLE, res.findViewById(R.id.cv_anonymous_payment).getVisibility());
    }
}
