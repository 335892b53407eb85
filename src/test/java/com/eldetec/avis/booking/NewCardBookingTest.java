/*
 * Robolectric tests of paying now with a card typed into the review's new-card form, as a guest at
 * Harbor City Airport. guestPastCoverages brings each test to the review, and enterVisa fills the
 * form. It uses pick to set the card type, expiry month and expiry year spinners by text prefix.
 * The first test submits a wrong number and checks the error. It then corrects the number, adds a
 * billing address, books, and compares the total and the confirmation. The second test checks that
 * a ZIP+4 code gets as far as the review.
 */
package com.eldetec.avis.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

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
 * A guest books from home's reserve card paying now with a new card: the review's payment opens
 * the card form, a bad card number shows its error, the corrected card goes back to the review,
 * and the reservation screen shows the new confirmation number and total.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class NewCardBookingTest {

    /**
     * Selects the first spinner item whose text starts with the given text; for example, "09"
     * matches the month item beginning "09". It then lays out and settles so the screen reacts
     * before the next field is filled.
     */
    private static void pick(ReservationActivity res, int spinnerId, String text) {
        Spinner spinner = res.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).startsWith(text)) {
                spinner.setSelection(i);
                NativeJob.layout(res);
                NativeJob.settle();
                return;
            }
        }
        // Reached only when no item matches, so a renamed entry fails here instead of leaving the
        // previous selection in place.
        throw new AssertionError("no " + text);
    }

    /** A guest at Harbor City Airport books a pay-now car for days 3 to 5 and passes the coverages. */
    private static ReservationActivity guestPastCoverages() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        ReservationActivity res = BookingDriver.guestStartsAt(home, "Harbor City Airport");
        BookingDriver.chooseDates(res, 3, 5);
        BookingDriver.chooseCar(res, 0, R.id.btn_pay_now);
        BookingDriver.chooseAddOns(res, 0);
        NativeJob.tap(res, R.id.btn_continue_coverage_selection);
        return res;
    }

    /** Opens the new-card form and enters a Visa with this number, expiring 09/2030, code 123. */
    private static void enterVisa(ReservationActivity res, String number) {
        NativeJob.tap(res, R.id.cv_anonymous_payment);
        // Each tap reveals the next part of the form, so the test waits for each view to exist
        // before tapping or typing into it.
        NativeJob.until("payment options", () -> res.findViewById(R.id.ll_anonymous_user_enter_cc) != null);
        NativeJob.tap(res, R.id.ll_anonymous_user_enter_cc);
        NativeJob.until("the card form", () -> res.findViewById(R.id.edt_credit_card_number) != null);
        pick(res, R.id.sp_credit_card_type, "Visa");
        NativeJob.type(res, R.id.edt_credit_card_number, number);
        pick(res, R.id.sp_cc_expiry_month, "09");
        pick(res, R.id.sp_cc_expiry_year, "2030");
        NativeJob.type(res, R.id.edt_cc_sec_number, "123");
    }

    @Test
    public void guestPaysNowWithANewCard() throws Exception {
        ReservationActivity res = guestPastCoverages();
        // Read on the review before paying, to compare with the completion screen's cost.
        String total = NativeJob.text(res, R.id.tv_estimated_total_value).trim();

        // This number differs from the accepted 4111111111111111 only in its last digit, and the
        // form must reject it.
        enterVisa(res, "4111111111111112");
        NativeJob.tap(res, R.id.btn_continue);
        assertEquals(View.VISIBLE, res.findViewById(R.id.tv_incorrect_cc_sec_number).getVisibility());
        // One view carries the error for both card number and security code, hence one message for
        // both.
        assertEquals("Please check the card number and security code.", NativeJob.text(res, R.id.tv_incorrect_cc_sec_number));
        NativeJob.snap(res, "booking-newcard-bad-number");

        // The security code is typed again with the corrected number, and a billing address is
        // added before the second continue.
        NativeJob.type(res, R.id.edt_credit_card_number, "4111111111111111");
        NativeJob.type(res, R.id.edt_cc_sec_number, "123");
        NativeJob.type(res, R.id.edt_address_1, "12 Pier Road");
        NativeJob.type(res, R.id.edt_city, "Harbor City");
        NativeJob.type(res, R.id.edt_zip_code, "07001");
        NativeJob.tap(res, R.id.btn_continue);
        NativeJob.until("the review", () -> res.findViewById(R.id.tv_estimated_total_value) != null);
        // The guest's name is entered only once the card is accepted and the review shows again.
        BookingDriver.fillGuest(res, "Riley", "Quinn");
        // A new card is masked in XXXX groups, unlike the saved card's asterisks in
        // MemberBookingTest.
        BookingDriver.assertShows(res, "XXXX-XXXX-XXXX-1111");
        ReservationCompleteActivity complete = BookingDriver.reserve(res);
        String confirmation = NativeJob.text(complete, R.id.tv_reservation_confirmation_number);
        assertTrue(confirmation, confirmation.matches("07\\d{6}US\\d"));
        assertEquals(total, NativeJob.text(complete, R.id.tv_estimated_cost).trim());
        assertTrue(NativeJob.snap(complete, "booking-newcard-reserved").length() > 1000);
    }

    /** A ZIP+4 billing code (five digits, a dash, four digits) is taken as the US code it is. */
    @Test
    public void guestPaysWithAZipPlusFour() throws Exception {
        ReservationActivity res = guestPastCoverages();
        enterVisa(res, "4111111111111111");
        NativeJob.type(res, R.id.edt_address_1, "12 Pier Road");
        NativeJob.type(res, R.id.edt_city, "Harbor City");
        // 07001-2345 is five digits, a dash and four digits; reaching the review shows it was
        // accepted.
        NativeJob.type(res, R.id.edt_zip_code, "07001-2345");
        NativeJob.tap(res, R.id.btn_continue);
        NativeJob.until("the review", () -> res.findViewById(R.id.tv_estimated_total_value) != null);
        BookingDriver.assertShows(res, "XXXX-XXXX-XXXX-1111");
    }
}
