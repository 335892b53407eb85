/*
 * Exercises a member's receipts from the past rentals tab. A shared helper signs in, opens tab 2
 * and taps the details link of one row: row 1 leads to the receipt screen and row 0 to the e-mail
 * form. Sharing first grants storage permission and sets up a downloads folder. It then polls for
 * the chooser intent and reads back the PDF written there. The e-mail test types a malformed
 * address, then a valid one, and reads what RentalApiServer recorded as sent.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.GetReceiptActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.RentalReceiptActivity;
import com.eldetec.avis.views.adapters.PastRentalAdapter;
import com.eldetec.stub.RentalApiServer;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

/** A member's receipts from the past rentals tab: view one, share it as a file, e-mail one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ReceiptTest {

    /** Taps the receipt link of a past rental (row 0: receipt still being made, row 1: ready). */
    private static void receiptLink(int row) throws Exception {
        // Every test here calls this helper first, so it carries the whole setup.
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        Manage.rentalsTab(home);
        Manage.tab(home, 2);
        // listOf waits until the past list shows a row; the index counts the RecyclerView's
        // laid-out children.
        Manage.tap(home, Manage.listOf(home, PastRentalAdapter.class).getChildAt(row).findViewById(R.id.tv_rental_view_details));
    }

    @Test
    public void viewReceipt() throws Exception {
        receiptLink(1);
        RentalReceiptActivity receipt = Manage.next(RentalReceiptActivity.class);
        NativeJob.snap(receipt, "manage-receipt");
        assertEquals("883200987", NativeJob.text(receipt, R.id.tv_rental_agreement_no_value));
        assertEquals("J Ellis", NativeJob.text(receipt, R.id.txt_username));
    }

    @Test
    public void shareReceipt() throws Exception {
        receiptLink(1);
        RentalReceiptActivity receipt = Manage.next(RentalReceiptActivity.class);
        Application app = ApplicationProvider.getApplicationContext();
        // the device: storage allowed, its downloads folder inside its external storage, as on a phone
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Pointing external storage at the parent of the downloads folder keeps the public
        // downloads path inside it.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        NativeJob.tap(receipt, R.id.btn_share_receipt);
        Intent chooser = null;
        // Polls for up to 20 seconds of wall time, settling on each pass; if no intent arrives,
        // chooser stays null and the assertion below throws.
        long end = System.currentTimeMillis() + 20_000;
        while (chooser == null && System.currentTimeMillis() < end) {
            NativeJob.settle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT. Its EXTRA_STREAM names the file,
        // whose last path segment is looked up in downloads.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("application/pdf", share.getType());
        // ISO-8859-1 maps each byte to exactly one char, so binary parts of the PDF cannot disturb
        // the searches for its text operators.
        String pdf = new String(Files.readAllBytes(new File(downloads, file.getLastPathSegment()).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("(Rental agreement LK883200987) Tj"));
        assertTrue(pdf.contains("(Customer Jordan Ellis) Tj"));
    }

    @Test
    public void emailReceipt() throws Exception {
        receiptLink(0);
        GetReceiptActivity get = Manage.next(GetReceiptActivity.class);
        NativeJob.type(get, R.id.edt_email, "travel-desk.example.com");
        NativeJob.tap(get, R.id.btn_get_receipt);
        NativeJob.snap(get, "manage-receipt-email-wrong");
        // The malformed address must bring up the inline error while the form stays open for the
        // second try.
        assertTrue(get.findViewById(R.id.tv_incorrect_email).isShown());
        NativeJob.type(get, R.id.edt_email, "travel-desk@example.com");
        NativeJob.tap(get, R.id.btn_get_receipt);
        assertTrue(Manage.dialog("manage-receipt-emailed").startsWith(get.getString(R.string.receipt_success_dialog)));
        // the stand-in sent the receipt to the address typed (the app shows no address after sending)
        com.google.gson.JsonArray sent = RentalApiServer.rental("883202210").getAsJsonArray("receiptsSent");
        // The last entry of receiptsSent is the most recent send, so it must hold the address
        // typed second.
        assertEquals("travel-desk@example.com", sent.get(sent.size() - 1).getAsJsonObject().get("email").getAsString());
    }
}
