/*
 * Robolectric tests that drive the rentals screen from a signed-in member session. Each test
 * prepares the app with NativeJob, signs in as the member, and uses Manage to open the rentals tab
 * and its upcoming list. It then taps a row found by its confirmation number. The first test
 * follows the summary button to ReservationSummaryActivity and checks both the amounts on screen
 * and the parcelled ReservationResponseDetails extra. The second places the device near the
 * airport lot before sign-in, so that the Pick up button leads to ChoiceNotificationActivity.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.avis.views.adapters.UpcomingRentalAdapter;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A member opens the rentals tab, the upcoming list, and a reservation's summary. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ReservationSummaryTest {

    @Test
    public void memberViewsUpcomingReservationSummary() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        Manage.rentalsTab(home);
        // Tab index 1 must be the upcoming list here, because the next line looks for a list
        // backed by UpcomingRentalAdapter.
        Manage.tab(home, 1);
        RecyclerView list = Manage.listOf(home, UpcomingRentalAdapter.class);
        NativeJob.snap(home, "manage-upcoming");
        // The row is matched by its confirmation number, and the tap goes to the button container
        // inside that row, not to the row itself.
        Manage.tap(home, Manage.row(list, "07310422US9").findViewById(R.id.ll_upcoming_resv_button_container));
        ReservationSummaryActivity summary = Manage.next(ReservationSummaryActivity.class);
        NativeJob.snap(summary, "manage-summary");
        // class C, three days at the airport with the loss damage waiver
        assertEquals("07310422US9", NativeJob.text(summary, R.id.txt_con_num_value));
        // The coverage amount below is three days of the loss damage waiver at 29.99 a day: 3 ×
        // 29.99 = 89.97.
        assertEquals("$301.59", NativeJob.text(summary, R.id.tv_estimated_total_value).trim());
        assertEquals("$89.97", NativeJob.text(summary, R.id.tv_cov_pro_amount).trim());
        // The extra is read back from the activity under this key, so the check covers what the
        // list handed over, not only what the screen prints; the total there has no currency sign,
        // unlike the trimmed label above.
        ReservationResponseDetails handed = NativeJob.parceled(summary, "ReservationResponseDetails");
        assertEquals("301.59", handed.getRates().getTotals().getReservationTotal());
        assertTrue(handed.getReservationOptions().isAllowModify());
    }

    /** At the airport, with location allowed before, the first tap on Pick up opens the lot's cars. */
    @Test
    public void firstPickUpTapOpensTheLotsCars() throws Exception {
        NativeJob.pointAppAtStandIn();
        // The device is placed before sign-in, at the coordinates the test treats as the airport
        // lot, so the first Pick up tap can go straight to the lot's cars.
        com.eldetec.avis.split.LotJob.standAt(40.6926, -74.1688);
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        Manage.rentalsTab(home);
        Manage.tab(home, 1);
        RecyclerView list = Manage.listOf(home, UpcomingRentalAdapter.class);
        Manage.tap(home, Manage.row(list, "07210977US3").findViewById(R.id.btn_pick_up));
        // The test has no assertion of its own; it relies on Manage.next to find the started
        // ChoiceNotificationActivity.
        Manage.next(com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity.class);
    }
}
