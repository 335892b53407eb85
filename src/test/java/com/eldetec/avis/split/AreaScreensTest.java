/*
 * Opens screens directly with inputs built by hand after the member signs in, and checks what they
 * show. The split-bill review gets an Intent with a rental and a two-card split, and the walk-up
 * card form opens with no extras. Inside the home activity come the ready-line fragment, built
 * from a reservation and a ready-line response fetched here, then its confirm fragment and my car.
 * The rental and the reservation list are read from static responses, so the test waits for each
 * before using it.
 */
package com.eldetec.avis.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.splitbills.activities.ReviewSplitBillActivity;
import com.eldetec.avis.views.activities.WalkUpRentalAddCreditCardActivity;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.ConfirmVehicleFragment;
import com.eldetec.avis.views.fragments.MyCarFragment;
import com.eldetec.avis.views.fragments.ReadyLineFragment;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ReadyLineService;

/**
 * The screens of the split bill, walk-up and car choice area that the jobs' tests do not reach open
 * and lay out with what their callers hand them: the review of a split charge (an add-on paid with a
 * second card), the walk-up's card form, the ready line of a reservation at a lot where cars are
 * assigned (no choice) with its confirm screen, as home hands them the reservation and its ready
 * line, and my car with the car to confirm (which home opens for such a lot), without the guest's
 * sign-in buttons for the signed-in member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class AreaScreensTest {

    @Test
    public void reviewOfASplitChargeAndTheWalkUpCardForm() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // The rental is read from a static response filled after sign-in, so the test polls until
        // it is non-null before reading it.
        NativeJob.until("the rental", () -> RetrieveCurrentRentalsResponse.getRentalData() != null);
        RentalData rental = RetrieveCurrentRentalsResponse.getRentalData();

        // The rental's card becomes the primary one with 160.00, and a new second card takes
        // 47.97, matching the AMOUNT basis of the split.
        CardDetails first = rental.getCardDetails();
        first.setPrimary(true);
        first.setAmount("160.00");
        CardDetails second = new CardDetails();
        second.setCardTypeCode("CM");
        second.setMaskedCreditCardNo("XXXX-XXXX-XXXX-4444");
        second.setAmount("47.97");
        SplitBillOptionsData split = new SplitBillOptionsData();
        split.setAllowSplitBill(true);
        split.setSplitOnBasis("AMOUNT");
        split.setCardDetails(Arrays.asList(first, second));
        Intent review = new Intent(ApplicationProvider.getApplicationContext(), ReviewSplitBillActivity.class);
        // The extras' keys must match what the review screen looks up, and splitBillOf names the
        // add-ons screen as the split's source.
        review.putExtra("splitBillOf", "splitBillRentalAddOnsScreen");
        review.putExtra("rentalData", rental);
        review.putExtra("splitBillOptionsData", split);
        ReviewSplitBillActivity shown = NativeJob.launch(ReviewSplitBillActivity.class, review);
        assertEquals("XXXX-XXXX-XXXX-4444", NativeJob.text(shown, R.id.tv_cc_number));
        // Totals are shown with a leading space and a dollar sign, so 47.97 is expected as "
        // $47.97" and 160.00 as " $160.00".
        assertEquals(" $47.97", NativeJob.text(shown, R.id.tv_secondary_total));
        assertEquals(" $160.00", NativeJob.text(shown, R.id.tv_primary_total));
        NativeJob.snap(shown, "split-review");

        WalkUpRentalAddCreditCardActivity card = NativeJob.launch(WalkUpRentalAddCreditCardActivity.class);
        // Only the form's container is checked here: it must be a ViewGroup and visible.
        assertTrue(card.findViewById(R.id.frame_walkup_rental_add_credit_card_container) instanceof android.view.ViewGroup);
        assertEquals(View.VISIBLE, card.findViewById(R.id.frame_walkup_rental_add_credit_card_container).getVisibility());
        NativeJob.snap(card, "walkup-card-form");

        HomeActivity home = NativeJob.launch(HomeActivity.class);
        // The reservation list may be present but empty at first, so the wait needs it both
        // non-null and non-empty before taking the first entry.
        NativeJob.until("the upcoming reservation", () -> RetrieveReservationResponse.getRetrieveReservationResponse() != null
                && !RetrieveReservationResponse.getRetrieveReservationResponse().getReservationDetailsList().isEmpty());
        ReservationResponseDetails reservation = RetrieveReservationResponse.getRetrieveReservationResponse().getReservationDetailsList().get(0);
        // The ready-line request carries only the first reservation's confirmation number and a US
        // pickup country.
        CarRentalDetail asked = new CarRentalDetail();
        asked.setConfirmationNumber(reservation.getBasicDetails().getConfirmationNumber());
        asked.setPickupLocationCountryCode("US");
        ReadyLineRequest readyLineRequest = new ReadyLineRequest();
        readyLineRequest.setRentalDetails(asked);
        // A one-element array lets the anonymous listener store the response, since a local
        // captured by an inner class must be effectively final.
        ReadyLineResponseInfo[] readyLine = new ReadyLineResponseInfo[1];
        new ReadyLineService(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                readyLine[0] = (ReadyLineResponseInfo) response;
            }

            // Errors and failures are ignored here, so a failed call shows only as the wait below
            // never being met.
            @Override
            public void onErrorResponse(Object errorResponse) {
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
            }
        }, readyLineRequest, "pickUp").startService();
        NativeJob.until("the ready line", () -> readyLine[0] != null);
        Bundle args = new Bundle();
        args.putParcelable("reservation_data", reservation);
        args.putParcelable("vehicleList", readyLine[0]);
        args.putBoolean("isPickUpEarly", true);
        args.putBoolean("secureLoc", true);
        ReadyLineFragment list = new ReadyLineFragment();
        list.setArguments(args);
        // The commit runs later, so settle and layout follow before the list's children are
        // counted.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, list).commit();
        NativeJob.settle();
        NativeJob.layout(home);
        RecyclerView cars = home.findViewById(R.id.change_car_rv);
        // getChildCount counts only rows already laid out, which is why layout runs just before.
        assertTrue(cars.getChildCount() > 0);
        NativeJob.snap(home, "pick-up-ready-line");
        // Tapping the first car's button must put ConfirmVehicleFragment in the same container,
        // which the next check asserts.
        assertTrue(cars.getChildAt(0).findViewById(R.id.rl_exchange_upgrade_button).performClick());
        NativeJob.settle();
        NativeJob.layout(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof ConfirmVehicleFragment);
        NativeJob.snap(home, "pick-up-confirm-car");

        // My car replaces the confirm fragment in the same container.
        home.replaceFragmentWithoutAnimation(new MyCarFragment(), R.id.layout_container);
        NativeJob.settle();
        NativeJob.layout(home);
        // For the signed-in member the car view shows, the no-rental view is gone, the guest
        // sign-in button is hidden, and Kestrel Ridge appears somewhere in the car view's text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_car_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_no_rental).getVisibility());
        assertFalse(home.findViewById(R.id.btn_sign_in).isShown());
        assertTrue(NativeJob.allText(home.findViewById(R.id.my_car_view)).contains("Kestrel Ridge"));
        NativeJob.snap(home, "my-car-confirm-car");
    }
}
