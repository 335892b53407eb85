/*
 * Robolectric test that goes from the My car dashboard through the express exit dialog and the
 * terms to ExpressExitPassActivity, then checks the pass. The barcode view must hold a drawable
 * wider than 80 pixels, so an empty or tiny image fails. The agreement number text must contain
 * the expected rental agreement.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity;
import com.eldetec.avis.views.activities.ExpressExitPassActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The express exit pass from the dashboard: the terms accepted, the pass shows the stand-in's QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ExpressExitTest {

    @Test
    public void expressExitPassShowsItsQrCode() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.ll_express_gate_exit);
        // The dialog is matched by the fragment "xpress", which is found in both "Express" and
        // "express"; its positive button leads on to the terms.
        MyCarJob.press(MyCarJob.dialogWith(home, "xpress"), DialogInterface.BUTTON_POSITIVE);
        ExpressExitCertificationActivity terms = NativeJob.launchNext(ExpressExitCertificationActivity.class);
        NativeJob.tap(terms, R.id.btn_primary);
        ExpressExitPassActivity pass = NativeJob.launchNext(ExpressExitPassActivity.class);
        ImageView qr = pass.findViewById(R.id.iv_barcode_image);
        assertNotNull("no QR code", qr.getDrawable());
        // An intrinsic width above 80 demands an image of real size, not just any drawable set on
        // the view.
        assertTrue(qr.getDrawable().getIntrinsicWidth() > 80);
        assertTrue(NativeJob.text(pass, R.id.tv_express_ra_number).contains("883201455"));
        NativeJob.snap(pass, "mycar-express-exit-pass");
    }
}
