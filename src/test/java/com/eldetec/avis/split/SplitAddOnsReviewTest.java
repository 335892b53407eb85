/*
 * Runs the add-on purchase with a split charge inside one home activity. Express exit is certified
 * first, then the add-ons screen opens from the rental's extras row, and the split opt-in starts
 * the second-card form. Confirm then starts the review. Each started screen is built from the
 * Intent the caller recorded, driven, and returned with LotJob.returnResult, which asserts it
 * finished. charge, read from the add-ons screen, must show again on the review and in the
 * confirmation dialog, and addOns is polled until the add-ons fragment is gone.
 */
package com.eldetec.avis.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.splitbills.activities.ReviewSplitBillActivity;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity;
import com.eldetec.avis.views.activities.ExpressExitPassActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.RentalAddOnsFragment;
import com.eldetec.avis.views.fragments.RentalDashBoardFragment;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Out of the lot, an add-on is bought for the open rental with its charge on a second card: the
 * split is estimated on the add-ons screen, reviewed on the review screen, confirmed there with the
 * member's password, and the dashboard is back with the add-on on the rental.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SplitAddOnsReviewTest {

    @Test
    public void addOnChargeOnASecondCardIsReviewedAndConfirmed() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.tap(home, R.id.action_my_car);
        NativeJob.until("the dashboard", () -> home.findViewById(R.id.ll_express_gate_exit) != null);
        NativeJob.layout(home);
        // The express exit tap raises an alert that must be accepted before the certification
        // screen is started.
        NativeJob.tap(home, R.id.ll_express_gate_exit);
        LotJob.answerAlert(home);
        Intent exit = NativeJob.nextStarted(ExpressExitCertificationActivity.class);
        ExpressExitCertificationActivity terms = NativeJob.launch(ExpressExitCertificationActivity.class, exit);
        NativeJob.tap(terms, R.id.btn_primary);
        // The pass screen opened after certification is closed at once, and only the certification
        // screen's result is returned to home.
        NativeJob.tap(NativeJob.launchNext(ExpressExitPassActivity.class), R.id.btn_close);
        LotJob.returnResult(home, exit, terms);
        NativeJob.until("the rental extras row", () -> NativeJob.allText(home.findViewById(R.id.rv_rental_products_list)).contains("Add rental extras"));
        ViewGroup rows = home.findViewById(R.id.rv_rental_products_list);
        // Clicks every row whose text mentions the extras, not just the first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (NativeJob.allText(rows.getChildAt(i)).contains("Add rental extras")) {
                assertTrue(rows.getChildAt(i).findViewById(R.id.ll_product_layout).performClick());
            }
        }
        NativeJob.until("the rental extras", () -> addOns(home) != null && addOns(home).getView() != null);
        View screen = addOns(home).getView();
        // Layout gives the add-ons list its rows before the first product's button is clicked.
        NativeJob.layout(home);
        ((ViewGroup) screen.findViewById(R.id.rv_addons_list)).getChildAt(0).findViewById(R.id.ibtn_product).performClick();
        // split_opt_in appears once an add-on is chosen, so its presence marks the price as shown.
        NativeJob.until("the add-on's price", () -> screen.findViewById(R.id.split_opt_in) != null);
        // Trimmed because totals are shown with a leading space, and the review's total is trimmed
        // the same way before being compared.
        String charge = ((TextView) screen.findViewById(R.id.tv_total_cost_value)).getText().toString().trim();

        // The charge goes on a second card, typed in on the card form.
        ((CompoundButton) screen.findViewById(R.id.split_opt_in)).setChecked(true);
        // The switch is set directly rather than clicked, and settling lets the started card form
        // be recorded for nextStarted.
        NativeJob.settle();
        Intent cardIntent = NativeJob.nextStarted(SplitBillCreditCardActivity.class);
        SplitBillCreditCardActivity card = NativeJob.launch(SplitBillCreditCardActivity.class, cardIntent);
        LotJob.fillSecondCard(card);
        NativeJob.tap(card, R.id.btn_continue);
        LotJob.returnResult(home, cardIntent, card);
        // Confirm stays disabled until the estimate for the second card arrives.
        NativeJob.until("the split estimate", () -> screen.findViewById(R.id.btn_confirm).isEnabled());
        // Scrolling brings the second card's amount into the window so the snapshot shows it.
        LotJob.scrollTo(home, screen.findViewById(R.id.tv_secondary_amount));
        NativeJob.snap(home, "split-add-ons-estimate");
        NativeJob.tap(home, R.id.btn_confirm);

        Intent reviewIntent = NativeJob.nextStarted(ReviewSplitBillActivity.class);
        ReviewSplitBillActivity review = NativeJob.launch(ReviewSplitBillActivity.class, reviewIntent);
        // Only the ending is compared, and the number typed in fillSecondCard ends in 4444.
        assertTrue(NativeJob.text(review, R.id.tv_cc_number).endsWith("4444"));
        assertEquals(charge, NativeJob.text(review, R.id.tv_secondary_total).trim());
        NativeJob.snap(review, "split-add-ons-review");
        NativeJob.tap(review, R.id.btn_confirm);
        ((TextView) LotJob.dialog(review).findViewById(R.id.edt_password)).setText(NativeJob.PASSWORD);
        // The password is set in the dialog's field just before submit, and the dialog is found as
        // the dialog fragment showing now.
        LotJob.tapInDialog(review, R.id.btn_submit);
        // Submitting shows a confirmation in a dialog, so the wait reads the showing dialog again
        // on each poll until its text contains charge.
        NativeJob.until("the confirmation", () -> LotJob.dialog(review) != null
                && NativeJob.allText(LotJob.dialog(review).getWindow().getDecorView()).contains(charge));
        LotJob.snapDialog(review, "split-add-ons-confirmed");
        LotJob.answerAlert(review);
        // Handing the review's result back to home ends the flow there.
        LotJob.returnResult(home, reviewIntent, review);
        // Success means the add-ons fragment is gone and a RentalDashBoardFragment holds
        // layout_container. The container's text is the failure message.
        NativeJob.until("the dashboard", () -> addOns(home) == null);
        NativeJob.layout(home);
        assertTrue(NativeJob.allText(home.findViewById(R.id.layout_container)), home.getSupportFragmentManager()
                .findFragmentById(R.id.layout_container) instanceof RentalDashBoardFragment);
    }

    /**
     * Searches all fragments rather than one container, and skips any no longer added, so it
     * returns null once the add-ons screen is removed.
     */
    private static RentalAddOnsFragment addOns(HomeActivity home) {
        for (Fragment shown : home.getSupportFragmentManager().getFragments()) {
            if (shown instanceof RentalAddOnsFragment && shown.isAdded()) {
                return (RentalAddOnsFragment) shown;
            }
        }
        return null;
    }
}
