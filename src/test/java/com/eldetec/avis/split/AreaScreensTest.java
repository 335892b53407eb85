package com.eldetec.avis.split;

import static org.junit.Assert.assertEquals;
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

/**
 * The screens of the split bill, walk-up and car choice area that the jobs' tests do not reach open
 * and lay out with what their callers hand them: the review of a split charge (an add-on paid with a
 * second card) and the walk-up's card form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class AreaScreensTest {

    @Test
    public void reviewOfASplitChargeAndTheWalkUpCardForm() throws Exception {
        NativeJob.pointAppAtStandIn();
        NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.until("the rental", () -> RetrieveCurrentRentalsResponse.getRentalData() != null);
        RentalData rental = RetrieveCurrentRentalsResponse.getRentalData();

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
        review.putExtra("splitBillOf", "splitBillRentalAddOnsScreen");
        review.putExtra("rentalData", rental);
        review.putExtra("splitBillOptionsData", split);
        ReviewSplitBillActivity shown = NativeJob.launch(ReviewSplitBillActivity.class, review);
        assertEquals("XXXX-XXXX-XXXX-4444", NativeJob.text(shown, R.id.tv_cc_number));
        assertEquals(" $47.97", NativeJob.text(shown, R.id.tv_secondary_total));
        assertEquals(" $160.00", NativeJob.text(shown, R.id.tv_primary_total));
        NativeJob.snap(shown, "split-review");

        WalkUpRentalAddCreditCardActivity card = NativeJob.launch(WalkUpRentalAddCreditCardActivity.class);
        assertTrue(card.findViewById(R.id.frame_walkup_rental_add_credit_card_container) instanceof android.view.ViewGroup);
        assertEquals(View.VISIBLE, card.findViewById(R.id.frame_walkup_rental_add_credit_card_container).getVisibility());
        NativeJob.snap(card, "walkup-card-form");
    }
}
