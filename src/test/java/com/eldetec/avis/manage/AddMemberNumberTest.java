/*
 * A Robolectric test in which a signed-in member looks up a guest reservation by confirmation
 * number from the rentals tab and accepts the dialog offering to add their member number. The
 * member then confirms on the review screen, enters their password in the prompt that follows, and
 * accepts the success dialog. Manage helpers open tabs and next screens and return dialog text.
 * Each dialog is answered through ShadowDialog.getLatestDialog, so every answer relies on the
 * dialogs appearing in this order.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.AddWizardReviewAndConfirmActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.adapters.UpcomingRentalAdapter;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A member finds a reservation booked as a guest in their name and adds their member number to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class AddMemberNumberTest {

    @Test
    public void memberAddsMemberNumberToGuestReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        Manage.rentalsTab(home);
        Manage.tab(home, 1);
        Manage.toolbarIcon(home);
        // The confirmation number of the guest reservation booked in this member's name.
        NativeJob.type(home, R.id.edt_conf_number, "07310533US2");
        NativeJob.tap(home, R.id.btn_find_reservation);
        ReservationCompleteActivity found = Manage.next(ReservationCompleteActivity.class);
        // startsWith is used because the dialog text begins with the offer string and may continue
        // past it.
        assertTrue(Manage.dialog("manage-add-member-offer").startsWith(found.getString(R.string.txt_add_my_wizard_number)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NativeJob.settle();
        AddWizardReviewAndConfirmActivity review = Manage.next(AddWizardReviewAndConfirmActivity.class);
        NativeJob.snap(review, "manage-add-member-review");
        // The btn_primary inside ll_buttons is the one tapped, found through that container.
        Manage.tap(review, review.findViewById(R.id.ll_buttons).findViewById(R.id.btn_primary));
        // The latest dialog after the tap is the password prompt; the member's own password
        // confirms the change.
        Dialog auth = ShadowDialog.getLatestDialog();
        ((TextView) auth.findViewById(R.id.edt_password)).setText(NativeJob.PASSWORD);
        auth.findViewById(R.id.btn_submit).performClick();
        NativeJob.settle();
        assertTrue(Manage.dialog("manage-add-member-done").startsWith(review.getString(R.string.txt_add_wizard_success)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the member's upcoming list now holds the reservation booked as a guest
        HomeActivity rentals = Manage.next(HomeActivity.class);
        Manage.tab(rentals, 1);
        // Three upcoming rentals are expected once the guest booking joins the member's list.
        NativeJob.until("the guest booking listed",
                () -> Manage.listOf(rentals, UpcomingRentalAdapter.class).getAdapter().getItemCount() == 3);
        NativeJob.snap(rentals, "manage-add-member-listed");
    }
}
