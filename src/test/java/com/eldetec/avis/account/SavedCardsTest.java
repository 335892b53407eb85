package com.eldetec.avis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.AccountFragment;
import com.lorviren.androidapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account tab's saved cards: a card is added (a bad number is refused on the form first),
 * made the primary card, and the former primary card is removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SavedCardsTest {

    /**
     * Spinners select as on a device: by default Robolectric's spinner reports a selection at once
     * without making it, so the card type that the form selects for a saved card (reported on the
     * first layout pass on a device) would be reported again as the hint entry, which clears the
     * form's card number and type.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static LinearLayout cards(HomeActivity home) {
        return AccountFlow.page(home, AccountFragment.class).findViewById(R.id.ll_credit_cards);
    }

    private static AccountFlow.Opened<EditAccountInfoActivity> open(HomeActivity home, View tapped) {
        AccountFlow.click(home, tapped);
        return AccountFlow.opened(home, EditAccountInfoActivity.class);
    }

    private static void pick(EditAccountInfoActivity form, int spinnerId, int position) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
        NativeJob.layout(form);
        NativeJob.settle();
    }

    /** Picks the spinner entry with the text, as a user picks the card type before typing the number. */
    private static void pickText(EditAccountInfoActivity form, int spinnerId, String text) {
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                pick(form, spinnerId, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The card form filled with a MasterCard of the given number, the expiry spinners at places 9 and 3, security code 321. */
    private static void fillMasterCard(EditAccountInfoActivity form, String number) {
        pickText(form, R.id.sp_credit_card_type, "MasterCard");
        NativeJob.type(form, R.id.edt_credit_card_number, number);
        pick(form, R.id.sp_cc_expiry_month, 9);
        pick(form, R.id.sp_cc_expiry_year, 3);
        NativeJob.type(form, R.id.edt_cc_sec_number, "321");
    }

    @Test
    public void cardIsAddedMadePrimaryAndTheOldOneRemoved() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        assertEquals(1, cards(home).getChildCount());
        AccountFlow.Opened<EditAccountInfoActivity> add = open(home,
                AccountFlow.page(home, AccountFragment.class).findViewById(R.id.tv_add_more_cc));
        fillMasterCard(add.screen, "5555555555554443");
        NativeJob.type(add.screen, R.id.edt_credit_card_nickname, "Weekend card");
        NativeJob.tap(add.screen, R.id.btn_continue);
        assertEquals(View.VISIBLE, add.screen.findViewById(R.id.tv_incorrect_cc_sec_number).getVisibility());
        assertEquals("Please check the card number and security code.", NativeJob.text(add.screen, R.id.tv_incorrect_cc_sec_number));
        NativeJob.snap(add.screen, "cards-bad-number");

        NativeJob.type(add.screen, R.id.edt_credit_card_number, "5555555555554444");
        NativeJob.type(add.screen, R.id.edt_cc_sec_number, "321");
        NativeJob.settle();
        NativeJob.tap(add.screen, R.id.btn_continue);
        add.closed();
        assertEquals(2, cards(home).getChildCount());
        assertEquals("Weekend card", AccountFlow.text(cards(home).getChildAt(1), R.id.tv_cc_nickname));
        assertEquals("************4444", AccountFlow.text(cards(home).getChildAt(1), R.id.tv_cc_number));
        AccountFlow.scrollTo(home, cards(home));
        NativeJob.snap(home, "cards-added");

        AccountFlow.Opened<EditAccountInfoActivity> edit = open(home, cards(home).getChildAt(1));
        NativeJob.type(edit.screen, R.id.edt_cc_sec_number, "321");
        NativeJob.tap(edit.screen, R.id.cb_primary_cc);
        AccountFlow.dialogText();
        AccountFlow.snapDialog("cards-replace-primary");
        AccountFlow.dialogOk();
        NativeJob.tap(edit.screen, R.id.btn_continue);
        edit.closed();
        assertEquals(View.VISIBLE, cards(home).getChildAt(1).findViewById(R.id.tv_primary_cc).getVisibility());
        assertEquals(View.GONE, cards(home).getChildAt(0).findViewById(R.id.tv_primary_cc).getVisibility());

        AccountFlow.Opened<EditAccountInfoActivity> remove = open(home, cards(home).getChildAt(0));
        NativeJob.tap(remove.screen, R.id.btn_delete);
        AccountFlow.dialogText();
        AccountFlow.dialogOk();
        remove.closed();
        assertEquals(1, cards(home).getChildCount());
        assertEquals("Weekend card", AccountFlow.text(cards(home).getChildAt(0), R.id.tv_cc_nickname));
        AccountFlow.scrollTo(home, cards(home));
        assertTrue(NativeJob.snap(home, "cards-primary-changed-old-removed").length() > 1000);
    }

    /**
     * The screen is turned while it asks whether the new card replaces the primary one: Android
     * makes it again from its saved state, and the form is shown again without the question.
     */
    @Test
    public void screenTurnedWhileAskingAboutThePrimaryCard() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditAccountInfoActivity> add = open(home,
                AccountFlow.page(home, AccountFragment.class).findViewById(R.id.tv_add_more_cc));
        fillMasterCard(add.screen, "5555555555554444");
        NativeJob.tap(add.screen, R.id.cb_primary_cc);
        AccountFlow.dialogText();
        Activity turned = NativeJob.recreated(add.screen);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, turned.findViewById(R.id.edt_credit_card_number).getVisibility());
        NativeJob.snap(turned, "cards-form-turned");
    }
}
