/*
 * Changes the rental's card from the return checklist on the My car dashboard, then checks that
 * the checklist shows the new number's last four digits. The update screen is launched from the
 * exact intent the checklist started. It is filled in, continued and confirmed with the member's
 * password. The test waits for the screen to finish, then hands its result back to home, because
 * each activity here is launched separately rather than by a running system.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.avis.views.fragments.RememberFragment;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rental's card changed from the return checklist: the checklist then names the new card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class RentalCardTest {

    @Test
    public void theRentalsCardIsChanged() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.btn_primary);
        NativeJob.until("the return checklist", () -> MyCarJob.shown(home, RememberFragment.class) != null);
        NativeJob.tap(home, R.id.tv_modify_card);
        // The captured intent is used twice: to launch the update screen with the checklist's
        // extras, and to pair the result with its request in returnResult.
        Intent started = NativeJob.nextStarted(RentalCreditCardUpdateActivity.class);
        RentalCreditCardUpdateActivity card = NativeJob.launch(RentalCreditCardUpdateActivity.class, started);
        // the member picks the card's type, then types its number, expiry, code and billing address
        Spinner type = card.findViewById(R.id.sp_credit_card_type);
        // The card type is picked by its text rather than a fixed position; if no entry reads
        // MasterCard, the spinner keeps its current selection.
        for (int i = 0; i < type.getCount(); i++) {
            if ("MasterCard".equals(String.valueOf(type.getItemAtPosition(i)))) {
                type.setSelection(i);
            }
        }
        NativeJob.settle();
        // This number ends in 4444, the digits the last assertion looks for on the checklist after
        // the change.
        NativeJob.type(card, R.id.edt_credit_card_number, "5555555555554444");
        ((Spinner) card.findViewById(R.id.sp_cc_expiry_month)).setSelection(4);
        ((Spinner) card.findViewById(R.id.sp_cc_expiry_year)).setSelection(3);
        // The expiry and state spinners are set by position in their lists, not by value.
        NativeJob.type(card, R.id.edt_cc_sec_number, "123");
        ((Spinner) card.findViewById(R.id.sp_state)).setSelection(1);
        NativeJob.type(card, R.id.edt_address_1, "41 Orchard Lane");
        NativeJob.type(card, R.id.edt_city, "Harbor City");
        NativeJob.type(card, R.id.edt_zip_code, "07030");
        NativeJob.settle();
        NativeJob.snap(card, "mycar-rental-card");
        NativeJob.tap(card, R.id.btn_continue);
        MyCarJob.password(card);
        // The wait ends once the update screen is finishing, after the password is accepted; its
        // result code and data are read from it next.
        NativeJob.until("the card saved", () -> card.isFinishing());
        MyCarJob.returnResult(card, home, started);
        NativeJob.layout(home);
        // The label's text is also the failure message, so a failing run shows what the checklist
        // actually named.
        assertTrue(NativeJob.text(home, R.id.tv_credit_card_msg), NativeJob.text(home, R.id.tv_credit_card_msg).contains("4444"));
        NativeJob.snap(home, "mycar-rental-card-changed");
    }
}
