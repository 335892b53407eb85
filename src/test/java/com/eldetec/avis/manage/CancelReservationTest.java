/*
 * Drives a signed-in member through cancelling an upcoming reservation. Manage.upcomingSummary
 * opens the reservation's summary from the rentals tab's upcoming list, and the summary's
 * secondary button leads to the cancel screen, whose cancel button raises a confirmation dialog.
 * Accepting that dialog must start a new home screen, whose upcoming list is then checked for both
 * confirmation numbers.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.CancelReservationActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.avis.views.adapters.UpcomingRentalAdapter;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A member cancels an upcoming reservation from its summary. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class CancelReservationTest {

    @Test
    public void memberCancelsReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        ReservationSummaryActivity summary = Manage.upcomingSummary(home, "07310422US9");
        Manage.tap(summary, summary.findViewById(R.id.ll_buttons).findViewById(R.id.btn_secondary));
        // Manage.next drops queued intents for other screens and waits until one for this screen
        // is queued.
        CancelReservationActivity cancel = Manage.next(CancelReservationActivity.class);
        NativeJob.snap(cancel, "manage-cancel");
        NativeJob.tap(cancel, R.id.btn_cancel_res);
        // Only the start of the dialog's text is compared with the title string, so the rest of
        // the message may vary.
        assertTrue(Manage.dialog("manage-cancelled").startsWith(cancel.getString(R.string.txt_cancel_confirmation_title)));
        // OK: home again, whose upcoming list no longer holds the reservation
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        HomeActivity after = NativeJob.launchNext(HomeActivity.class);
        Manage.rentalsTab(after);
        Manage.tab(after, 1);
        Manage.listOf(after, UpcomingRentalAdapter.class);
        NativeJob.snap(after, "manage-cancelled-upcoming");
        String rows = Manage.screenText(after);
        // The other reservation must still be listed, so an empty list cannot pass; the screen
        // text is the failure message.
        assertTrue(rows, rows.contains("07210977US3") && !rows.contains("07310422US9"));
    }
}
