package com.eldetec.avis.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.AddCoverageProtectionActivity;
import com.eldetec.avis.views.activities.AddWizardReviewAndConfirmActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A coverage added to the rental from the dashboard: reviewed with its price and confirmed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class CoveragesTest {

    @Test
    public void aCoverageIsBought() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.ll_add_rental_extras);
        AddCoverageProtectionActivity cover = NativeJob.launchNext(AddCoverageProtectionActivity.class);
        ReservationOptionsResponse handed = NativeJob.parceled(cover, "existingReservationOptionsResponseDetails");
        // handed over through a Parcel, as a device does: the loss damage waiver, 29.99 a day for 5 days
        assertEquals("149.95", handed.getReservationRatesDetails().getTotalDetails().getCoveragesTotal());
        RecyclerView list = cover.findViewById(R.id.rv_coverage_and_protections_list);
        NativeJob.layout(cover);
        String rows = NativeJob.allText(list);
        assertTrue(rows, rows.contains("Personal accident"));
        // the second row: the rental has the first (loss damage waiver), the second can be added
        CheckBox add = list.getChildAt(1).findViewById(R.id.checkbox_accept);
        add.performClick();
        NativeJob.snap(cover, "mycar-coverages");
        NativeJob.tap(cover, R.id.btn_review_changes);
        AddWizardReviewAndConfirmActivity review = NativeJob.launchNext(AddWizardReviewAndConfirmActivity.class);
        NativeJob.snap(review, "mycar-coverages-review");
        // additional liability insurance, 16.95 a day for the rental's 5 days with 8.25% tax: 91.74 more
        String shown = NativeJob.allText(review.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Estimated total\n $534.86\n $626.60\n"));
        NativeJob.tap(review, R.id.btn_primary);
        MyCarJob.password(review);
        NativeJob.snap(MyCarJob.dialogWith(review, "$91.74"), "mycar-coverages-bought");
    }
}
