/*
 * Drives account deletion end to end under Robolectric: from the account page of the home screen
 * the test reaches the delete entry and opens the edit screen. It taps delete, types the test
 * password into the two-factor dialog and submits. It then checks that the next home screen shows
 * the deletion dialog and that the user is no longer authenticated or recognized before snapping
 * that screen.
 */
package com.eldetec.avis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.fragments.AccountFragment;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The member deletes the account from the account tab, confirming with the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class DeleteAccountTest {

    @Test
    public void accountIsDeleted() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        View account = AccountFlow.page(home, AccountFragment.class);
        // Brings the delete section into view before its text is clicked, as a member would scroll
        // down to it.
        AccountFlow.scrollTo(home, account.findViewById(R.id.view_acc_delete));
        AccountFlow.click(home, account, R.id.tv_account_delete);
        AccountFlow.Opened<EditAccountInfoActivity> status = AccountFlow.opened(home, EditAccountInfoActivity.class);
        NativeJob.snap(status.screen, "account-delete-status");
        NativeJob.tap(status.screen, R.id.btn_delete_account);
        View password = AccountFlow.dialogFragment(status.screen, TwoFactorAuthDialog.class);
        ((EditText) password.findViewById(R.id.edt_password)).setText(NativeJob.PASSWORD);
        AccountFlow.click(status.screen, password.findViewById(R.id.btn_submit));

        // Deletion ends on a new home screen, and launchNext yields it so the dialog checks and
        // the final snapshot are made against that screen rather than the old one.
        HomeActivity after = NativeJob.launchNext(HomeActivity.class);
        assertEquals("Account deleted\nYour account has been deleted.", AccountFlow.dialogText());
        assertFalse(AppUtil.isUserAuthOrRecognized());
        AccountFlow.snapDialog("account-deleted-dialog");
        AccountFlow.dialogOk();
        // A length above 1000 is this test's bar for a snapshot that was actually produced.
        assertTrue(NativeJob.snap(after, "account-deleted-home").length() > 1000);
    }
}
