package com.eldetec.avis.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.splitbills.activities.SplitBillByActivity;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.google.android.material.tabs.TabLayout;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The open rental's bill is split over the member's card and a second card added on the way, from
 * the rental summary's split-payment switch: by amount (a zero amount first gets the app's alert),
 * then by days, each estimated and confirmed and shown on the dashboard; then it is unsplit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SplitBillTest {

    @Test
    public void splitByAmountThenByDaysThenUnsplit() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.tap(home, R.id.action_my_car);
        NativeJob.tap(home, R.id.rental_summary_handle);
        NativeJob.until("the payment block", () -> home.findViewById(R.id.linear_billing_info).getVisibility() == View.VISIBLE);

        // The switch offers to add a second card (the member has one), entered on the card form.
        LotJob.flip(home, R.id.split_opt_in);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_add_credit_card).getVisibility());
        NativeJob.tap(home, R.id.cv_add_credit_card);
        Intent cardIntent = NativeJob.nextStarted(SplitBillCreditCardActivity.class);
        SplitBillCreditCardActivity card = NativeJob.launch(SplitBillCreditCardActivity.class, cardIntent);
        LotJob.fillSecondCard(card);
        NativeJob.snap(card, "split-second-card");
        NativeJob.tap(card, R.id.btn_continue);
        LotJob.returnResult(home, cardIntent, card);
        assertEquals("XXXX-XXXX-XXXX-4444", NativeJob.text(home, R.id.tv_secondary_cc_number_txt));

        // By amount: zero is refused with the app's alert, 100.00 is estimated; 90 typed then (no Done, so
        // no new estimate) is what Confirm sends.
        SplitBillByActivity split = openSplit(home);
        EditText second = split.findViewById(R.id.edt_secondary_card_amount);
        second.setText("0");
        second.onEditorAction(EditorInfo.IME_ACTION_DONE);
        NativeJob.settle();
        assertEquals(split.getString(R.string.txt_alert_amount_zero), LotJob.answerAlert(split));
        second.setText("100");
        second.onEditorAction(EditorInfo.IME_ACTION_DONE);
        NativeJob.until("the estimate", () -> split.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(" $100.00", NativeJob.text(split, R.id.tv_secondary_total_value));
        NativeJob.snap(split, "split-by-amount-estimate");
        second.setText("90");
        NativeJob.tap(split, R.id.btn_confirm);
        NativeJob.until("the confirmation", split::isFinishing);
        LotJob.returnResult(home, splitIntent, split);
        assertEquals(" $90.00", NativeJob.text(home, R.id.txt_secondary_method_amount));
        LotJob.scrollTo(home, home.findViewById(R.id.linear_billing_info));
        NativeJob.snap(home, "split-by-amount-dashboard");

        // By days: the second card pays 2 of the 5 days of the car; replacing the split by amount
        // is confirmed first.
        SplitBillByActivity days = openSplit(home);
        ((TabLayout) days.findViewById(R.id.tab_designate_payment)).getTabAt(1).select();
        NativeJob.settle();
        View secondSection = days.findViewById(R.id.ll_secondary_split_section);
        View carAndFees = secondSection.findViewById(R.id.layout_vehicle_and_fees);
        LotJob.pickFromList(carAndFees.findViewById(R.id.txt_product_days_selected),
                carAndFees.findViewById(R.id.sp_split_by), 1);
        LotJob.tapInDialog(days, R.id.btn_primary);
        View confirm = ((View) secondSection.getParent()).findViewById(R.id.btn_confirm);
        NativeJob.until("the estimate", confirm::isEnabled);
        assertEquals("2 days", ((TextView) carAndFees.findViewById(R.id.txt_product_days_selected)).getText().toString());
        NativeJob.snap(days, "split-by-days-estimate");
        String secondShare = ((TextView) secondSection.findViewById(R.id.tv_secondary_total_value)).getText().toString();
        assertTrue(confirm.performClick());
        NativeJob.until("the confirmation", days::isFinishing);
        LotJob.returnResult(home, splitIntent, days);
        assertEquals(secondShare, NativeJob.text(home, R.id.txt_secondary_method_amount));
        LotJob.scrollTo(home, home.findViewById(R.id.linear_billing_info));
        NativeJob.snap(home, "split-by-days-dashboard");

        // Unsplit: the switch off, confirmed.
        LotJob.flip(home, R.id.split_opt_in);
        LotJob.tapInDialog(home, R.id.btn_primary);
        NativeJob.until("the unsplit bill", () -> home.findViewById(R.id.view_split_bill_secondary_selected_cc).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.relative_primary_card).getVisibility());
        LotJob.scrollTo(home, home.findViewById(R.id.linear_billing_info));
        NativeJob.snap(home, "split-unsplit-dashboard");
    }

    private Intent splitIntent;

    private SplitBillByActivity openSplit(HomeActivity home) {
        NativeJob.tap(home, R.id.tv_modify_payment_designation);
        splitIntent = NativeJob.nextStarted(SplitBillByActivity.class);
        return NativeJob.launch(SplitBillByActivity.class, splitIntent);
    }
}
