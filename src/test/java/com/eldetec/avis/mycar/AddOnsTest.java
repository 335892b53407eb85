/*
 * Robolectric test of buying two rental extras once the car is out of the lot. It first walks the
 * express exit flow from the dashboard: it accepts the dialog and the terms, closes the pass, and
 * hands the terms screen's result back to HomeActivity, so that the dashboard lists Add rental
 * extras. Only then does it open RentalAddOnsFragment and select the first two products. It checks
 * the priced total, confirms with the password, and reads the rental summary for the new products
 * and total.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity;
import com.eldetec.avis.views.activities.ExpressExitPassActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.RentalAddOnsFragment;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Out of the lot (express exit), the dashboard offers rental extras: two add-ons are priced for the
 * rest of the rental and bought.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class AddOnsTest {

    @Test
    public void twoAddOnsAreBought() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.ll_express_gate_exit);
        MyCarJob.press(MyCarJob.dialogWith(home, "xpress"), DialogInterface.BUTTON_POSITIVE);
        // The intent is taken before launching, so the same intent can be passed to returnResult
        // below, which delivers the terms screen's result to home.
        android.content.Intent started = NativeJob.nextStarted(ExpressExitCertificationActivity.class);
        ExpressExitCertificationActivity terms = NativeJob.launch(ExpressExitCertificationActivity.class, started);
        NativeJob.tap(terms, R.id.btn_primary);
        NativeJob.tap(NativeJob.launchNext(ExpressExitPassActivity.class), R.id.btn_close);
        MyCarJob.returnResult(terms, home, started);
        // The test waits until the product list mentions Add rental extras, which the test expects
        // only after the express exit result has been handled.
        NativeJob.until("the dashboard out of the lot", () -> NativeJob.allText(home.findViewById(R.id.rv_rental_products_list))
                .contains("Add rental extras"));

        MyCarJob.tapRow(home, "Add rental extras");
        NativeJob.until("the rental extras", () -> MyCarJob.shown(home, RentalAddOnsFragment.class) != null);
        NativeJob.layout(home);
        ViewGroup rows = home.findViewById(R.id.rv_addons_list);
        // The list's text is the failure message, so a wrong row count shows what was actually
        // listed.
        assertEquals(NativeJob.allText(rows), 3, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.ibtn_product).performClick();
        NativeJob.settle();
        // The list is laid out again after the first click, so the second row is measured and in
        // place before it is clicked.
        NativeJob.layout(home);
        rows.getChildAt(1).findViewById(R.id.ibtn_product).performClick();
        // Settling lets the total update: (7.99 + 4.00) × 5 = 59.95, and with 8.25% tax 59.95 ×
        // 1.0825 = 64.895875, shown as $64.90.
        NativeJob.settle();
        // satellite radio 7.99 and curbside drop-off 4.00 a day for 5 days, with 8.25% tax
        assertEquals("$64.90", NativeJob.text(home, R.id.tv_total_cost_value).trim());
        NativeJob.snap(home, "mycar-add-ons");
        NativeJob.tap(home, R.id.btn_confirm);
        MyCarJob.password(home);
        // The purchase dialog is found by the same $64.90, which ties the charged amount to the
        // quoted one.
        NativeJob.snap(MyCarJob.dialogWith(home, "$64.90"), "mycar-add-ons-bought");
        // the rental keeps its toll pass and now has both, at the new total
        MyCarJob.press(MyCarJob.topDialog(home), DialogInterface.BUTTON_POSITIVE);
        // Opening the summary handle shows its content, so the rental's products can be read in
        // order, each followed by a newline.
        NativeJob.tap(home, R.id.rental_summary_handle);
        String summary = NativeJob.allText(home.findViewById(R.id.rental_summary_content));
        assertTrue(summary, summary.contains("Electronic toll pass\nSatellite radio\nCurbside drop-off\n") && summary.contains("$599.75"));
    }
}
