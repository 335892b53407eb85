package com.eldetec.avis.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member adds a card from the account tab: typing a card number picks the card type that its
 * first digits name (the form reads its card-type list by the pattern that matches).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class CardTypeTest {

    @After
    public void stopStandIn() {
        com.eldetec.stub.RentalApiServer.stop();
    }

    @Test
    public void typedNumberSelectsItsCardType() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // The account tab's "Add credit card" (AccountPresenter, tv_add_more_cc) starts this screen
        // with this extra; the tab itself does not lay out yet under Robolectric.
        Intent addCard = new Intent(home, EditAccountInfoActivity.class).putExtra("KEY_EDIT_CC", "MANUAL_CREDIT_CARD");
        EditAccountInfoActivity form = NativeJob.launch(EditAccountInfoActivity.class, addCard);

        NativeJob.type(form, R.id.edt_credit_card_number, "4111111111111111");
        NativeJob.settle();
        NativeJob.layout(form);
        assertEquals("Visa", selectedType(form));

        NativeJob.type(form, R.id.edt_credit_card_number, "378282246310005");
        NativeJob.settle();
        NativeJob.layout(form);
        assertEquals("American Express", selectedType(form));
        assertTrue(NativeJob.snap(form, "res-card-type-amex").length() > 1000);
    }

    private static String selectedType(EditAccountInfoActivity form) {
        Spinner types = form.findViewById(R.id.sp_credit_card_type);
        TextView shown = types.getSelectedView().findViewById(R.id.spinnerRowTarget);
        return shown.getText().toString();
    }
}
