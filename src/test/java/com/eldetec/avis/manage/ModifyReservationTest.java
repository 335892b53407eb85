package com.eldetec.avis.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.avis.views.adapters.UpcomingRentalAdapter;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member starts to modify an upcoming reservation from its summary: confirm and pay opens in
 * its modify form with the reservation loaded (existing and modified cost), and the review of the
 * modifications compares them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ModifyReservationTest {

    @Test
    public void memberOpensTheModificationOfAReservation() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        Manage.rentalsTab(home);
        Manage.tab(home, 1);
        RecyclerView list = Manage.listOf(home, UpcomingRentalAdapter.class);
        Manage.tap(home, Manage.row(list, "07310422US9").findViewById(R.id.ll_upcoming_resv_button_container));
        ReservationSummaryActivity summary = Manage.next(ReservationSummaryActivity.class);
        Manage.tap(summary, summary.findViewById(R.id.ll_buttons).findViewById(R.id.btn_primary));
        ReservationActivity modify = Manage.next(ReservationActivity.class);
        NativeJob.snap(modify, "manage-modify");
        TextView existing = modify.findViewById(R.id.inflated_view_existing_cost).findViewById(R.id.tv_cost_title);
        assertEquals(modify.getString(R.string.txt_existing_cost_android), existing.getText().toString());
        assertTrue(Manage.screenText(modify).contains("Harbor City Airport"));
        NativeJob.tap(modify, R.id.tv_compare_cost_brkdwn);
        // class C for three days: the car's part of both totals
        assertTrue(Manage.dialog("manage-modify-review").contains("$147.00"));
    }
}
