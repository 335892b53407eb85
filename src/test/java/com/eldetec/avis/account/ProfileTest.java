/*
 * Checks the account page's profile and its edits under Robolectric: first the fields shown for
 * the test member, then edits of name, e-mail, address, phone, discount code, password and driving
 * licence. Each edit is made on the edit screen opened from the page and checked on the page after
 * that screen closes. The helpers edit and account open that screen and re-read the page. Licence
 * scans go through scanLicence, which presents a barcode to the capture activity and hands its
 * result back twice. After each test the presented document is cleared so it does not carry into
 * the next.
 */
package com.eldetec.avis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.AccountFragment;
import com.lorviren.androidapp.R;
import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The account tab's profile, and each edit of it sent and shown afterwards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ProfileTest {

    @Test
    public void accountTabShowsTheMembersProfile() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        View account = AccountFlow.page(home, AccountFragment.class);
        // These values are the test member's profile; the edits below start from them.
        assertEquals("Jordan Ellis", AccountFlow.text(account, R.id.tv_name_value));
        assertEquals("jordan.ellis", AccountFlow.text(account, R.id.tv_username_val));
        assertEquals("jordan.ellis@example.com", AccountFlow.text(account, R.id.tv_primary_email_val));
        assertEquals("E1234 56789 01234", AccountFlow.text(account, R.id.tv_dl_number_val));
        // The licence section must be visible, since the licence tests later open it and scroll to
        // it.
        assertEquals(View.VISIBLE, account.findViewById(R.id.view_dl_info).getVisibility());
        assertTrue(NativeJob.snap(home, "account-profile").length() > 1000);
    }

    @Test
    public void nameEditIsSentAndShown() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        View account = AccountFlow.page(home, AccountFragment.class);
        AccountFlow.click(home, account, R.id.rl_name);
        AccountFlow.Opened<EditAccountInfoActivity> edit = AccountFlow.opened(home, EditAccountInfoActivity.class);
        NativeJob.type(edit.screen, R.id.et_first_name, "Jordan");
        NativeJob.type(edit.screen, R.id.et_last_name, "Ellis-Reed");
        NativeJob.snap(edit.screen, "account-edit-name");
        NativeJob.tap(edit.screen, R.id.btn_save);
        // The name save shows a dialog, which is read and dismissed with OK before checking that
        // the edit screen closed.
        AccountFlow.dialogText();
        AccountFlow.dialogOk();
        edit.closed();
        // The page is looked up again; the full name is the first and last name joined by a space.
        assertEquals("Jordan Ellis-Reed", AccountFlow.text(AccountFlow.page(home, AccountFragment.class), R.id.tv_name_value));
        assertTrue(NativeJob.snap(home, "account-name-changed").length() > 1000);
    }

    /** Opens the edit screen from a view of the account page, waiting for the trusted-device check. */
    private static AccountFlow.Opened<EditAccountInfoActivity> edit(HomeActivity home, View tapped) {
        AccountFlow.click(home, tapped);
        return AccountFlow.opened(home, EditAccountInfoActivity.class);
    }

    /**
     * Fetched anew each time so a check sees the page after the last save.
     */
    private static View account(HomeActivity home) {
        return AccountFlow.page(home, AccountFragment.class);
    }

    @Test
    public void emailEditIsSentAndShown() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        // The first child of the e-mail list is the primary address, the one the edit replaces.
        LinearLayout emails = account(home).findViewById(R.id.ll_email);
        AccountFlow.Opened<EditAccountInfoActivity> edit = edit(home, emails.getChildAt(0));
        NativeJob.type(edit.screen, R.id.edt_email_edit_val, "jordan.reed@example.org");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        assertEquals("jordan.reed@example.org", AccountFlow.text(account(home), R.id.tv_primary_email_val));
        assertTrue(NativeJob.snap(home, "account-email-changed").length() > 1000);
    }

    /** Name, e-mail, address and phone edited one after the other: each is still shown after the next. */
    @Test
    public void addressAndPhoneEditsAreSentAndShown() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditAccountInfoActivity> edit = edit(home, account(home).findViewById(R.id.rl_name));
        NativeJob.type(edit.screen, R.id.et_last_name, "Ellis-Reed");
        NativeJob.tap(edit.screen, R.id.btn_save);
        // Unlike the e-mail, address and phone saves, the name save raises a dialog here too.
        AccountFlow.dialogText();
        AccountFlow.dialogOk();
        edit.closed();
        edit = edit(home, ((LinearLayout) account(home).findViewById(R.id.ll_email)).getChildAt(0));
        NativeJob.type(edit.screen, R.id.edt_email_edit_val, "jordan.reed@example.org");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        LinearLayout addresses = account(home).findViewById(R.id.ll_address);
        edit = edit(home, addresses.getChildAt(0));
        NativeJob.type(edit.screen, R.id.et_address_1, "7 Pier Road");
        NativeJob.type(edit.screen, R.id.et_city, "Bayonne");
        NativeJob.snap(edit.screen, "account-edit-address");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        // Only containment is checked, as the shown address holds more than its first line.
        assertTrue(AccountFlow.text(account(home), R.id.tv_address_val).contains("7 Pier Road"));

        LinearLayout phones = account(home).findViewById(R.id.rl_ph_number);
        edit = edit(home, phones.getChildAt(0));
        NativeJob.type(edit.screen, R.id.et_phn_number, "201-555-0199");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        assertEquals("201-555-0199", AccountFlow.text(account(home), R.id.tv_ph_number_val));
        // After the phone edit, each earlier edit is checked again, so a later save must not undo
        // one made before it.
        assertTrue(AccountFlow.text(account(home), R.id.tv_address_val).contains("7 Pier Road"));
        assertEquals("jordan.reed@example.org", AccountFlow.text(account(home), R.id.tv_primary_email_val));
        assertEquals("Jordan Ellis-Reed", AccountFlow.text(account(home), R.id.tv_name_value));
        // Scrolls the address section into view for the snapshot.
        AccountFlow.scrollTo(home, account(home).findViewById(R.id.ll_address));
        assertTrue(NativeJob.snap(home, "account-address-phone-changed").length() > 1000);
    }

    @Test
    public void discountCodeIsCheckedThenAdded() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditAccountInfoActivity> edit = edit(home, account(home).findViewById(R.id.tv_add_more_awd));
        NativeJob.type(edit.screen, R.id.edt_awd_number, "Z000001");
        NativeJob.tap(edit.screen, R.id.btn_save);
        // The first code is refused with a dialog and the screen stays open; the second code is
        // typed over it and accepted.
        assertTrue(AccountFlow.dialogText().contains("The discount code Z000001 is not valid"));
        AccountFlow.snapDialog("account-discount-code-refused");
        AccountFlow.dialogOk();
        NativeJob.type(edit.screen, R.id.edt_awd_number, "T555100");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        LinearLayout codes = account(home).findViewById(R.id.ll_awds);
        // The member starts with one code, so the added one is the second row, index 1, carrying
        // its company name.
        assertEquals(2, codes.getChildCount());
        assertEquals("T555100", AccountFlow.text(codes.getChildAt(1), R.id.tv_awd_val));
        assertEquals("Contoso Travel Club", AccountFlow.text(codes.getChildAt(1), R.id.tv_company_name_val));
        AccountFlow.scrollTo(home, codes);
        assertTrue(NativeJob.snap(home, "account-discount-code-added").length() > 1000);
    }

    @Test
    public void passwordChangeNeedsTheCurrentPassword() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditAccountInfoActivity> edit = edit(home, account(home).findViewById(R.id.iv_edit_password));
        // The password fields are custom views, so text goes in through typeInto rather than by a
        // text field id.
        AccountFlow.typeInto(edit.screen.findViewById(R.id.cpv_pwd_edit_val), "Wrong-2026");
        AccountFlow.typeInto(edit.screen.findViewById(R.id.cpv_npwd_edit_val), "Harbor-2027x");
        NativeJob.snap(edit.screen, "account-edit-password");
        NativeJob.tap(edit.screen, R.id.btn_save);
        assertTrue(AccountFlow.dialogText().contains("The current password is incorrect"));
        AccountFlow.snapDialog("account-password-refused");
        AccountFlow.dialogOk();
        AccountFlow.typeInto(edit.screen.findViewById(R.id.cpv_pwd_edit_val), NativeJob.PASSWORD);
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        // The password row ends with the date of the last change, so after the change it must end
        // with today's date in ISO form, for example 2024-05-01 style.
        assertTrue(AccountFlow.text(account(home), R.id.tv_pwd_val).endsWith(java.time.LocalDate.now().toString()));
        assertTrue(NativeJob.snap(home, "account-password-changed").length() > 1000);
    }

    /** The back of a licence in the member's name (its PDF417 barcode text), renewed in New York. */
    private static final String LICENCE = "@\nANSI 636036080102DL00410288ZN03290015DLDAQE9876 54321 09876\nDCSELLIS\n"
            + "DACJORDAN\nDBB04171988\nDAG41 ORCHARD LANE\nDAIHarbor City\nDAJNY\nDAK070300000\nDCGUSA\n";

    @After
    public void noDocument() {
        // Clears the barcode presented to the capture activity so a later test starts with no
        // document.
        MiSnapWorkflowActivity_UX2.present(null);
    }

    /** The capture screen the app started runs, and its result goes back as Android hands it on. */
    private static void capture(Activity screen) {
        // Takes the capture the screen started for a result, runs the capture activity built from
        // that intent, and feeds its result code and data back to the screen as Android would;
        // settle lets the screen handle it.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MiSnapWorkflowActivity_UX2 camera = Robolectric.buildActivity(MiSnapWorkflowActivity_UX2.class, started.intent).create().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        NativeJob.settle();
    }

    /** A frame drawn, as the screen draws while its capture animation runs. */
    private static Activity drawn(Activity screen) {
        NativeJob.layout(screen);
        // The 480 by 800 bitmap is only a surface to draw on; returning the screen lets callers
        // draw and test it in one expression.
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return screen;
    }

    /** Opens the licence from the account page and scans the document, both sides. */
    private static AccountFlow.Opened<EditAccountInfoActivity> scanLicence(HomeActivity home, String barcode) throws Exception {
        AccountFlow.Opened<EditAccountInfoActivity> edit = edit(home, account(home).findViewById(R.id.iv_edit_dl));
        // Before the scan the form shows the profile's licence, the same number as on the account
        // page.
        assertEquals("E1234 56789 01234", NativeJob.text(edit.screen, R.id.et_dl_number));
        assertEquals("New Jersey", NativeJob.text(edit.screen, R.id.et_issuing_state));
        NativeJob.snap(edit.screen, "account-edit-licence");
        // The barcode is presented before the scan is started, so the capture activity run by
        // capture finds it.
        MiSnapWorkflowActivity_UX2.present(barcode);
        AccountFlow.click(edit.screen, edit.screen.findViewById(R.id.cv_edit_scan_dl));
        // Two captures in a row: after handling the first result the screen starts a second
        // capture for the other side.
        capture(edit.screen);
        capture(edit.screen);
        return edit;
    }

    @Test
    public void licenceInAnotherNameIsRefused() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        // The replace changes the name carried by the barcode so it no longer matches the
        // member's.
        AccountFlow.Opened<EditAccountInfoActivity> edit = scanLicence(home, LICENCE.replace("DCSELLIS", "DCSRIVERA"));
        // drawn never returns null, so the first part only forces a frame on each poll until a
        // dialog appears.
        NativeJob.until("the refusal", () -> drawn(edit.screen) != null && ShadowDialog.getLatestDialog() != null);
        assertEquals("We could not read your license\nThe licence is not in the member's name", AccountFlow.dialogText());
        AccountFlow.snapDialog("account-licence-refused");
        // The refused scan leaves the form's licence number as it was.
        assertEquals("E1234 56789 01234", NativeJob.text(edit.screen, R.id.et_dl_number));
    }

    @Test
    public void licenceScanReplacesTheProfilesLicence() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditAccountInfoActivity> edit = scanLicence(home, LICENCE);
        // The edit screen finishes on its own once the scanned licence is verified; each poll
        // draws a frame so the screen keeps moving.
        NativeJob.until("the scanned licence verified", () -> drawn(edit.screen).isFinishing());
        edit.closed();
        assertEquals("E9876 54321 09876", AccountFlow.text(account(home), R.id.tv_dl_number_val));
        assertEquals("New York", AccountFlow.text(account(home), R.id.tv_dl_issue_state_val));
        AccountFlow.scrollTo(home, account(home).findViewById(R.id.view_dl_info));
        assertTrue(NativeJob.snap(home, "account-licence-changed").length() > 1000);
    }
}
