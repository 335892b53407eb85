/*
 * Covers the rewards page of the account tab under Robolectric: the points total and the points
 * summary screen, a double tap on the summary link, opting out of and back into preferred points,
 * and choosing an airline partner for travel miles. Each test opens the account tab and turns to
 * the rewards page through the rewards helper, then acts on the page's views and checks what the
 * page shows after the save.
 */
package com.eldetec.avis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.PointsSummaryActivity;
import com.eldetec.avis.views.fragments.RewardsFragment;
import com.eldetec.main.views.dialogs.CustomProgressDialog;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The rewards page of the account tab: points summary, opting out and in, a reward partner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class RewardsTest {

    private static View rewards(HomeActivity home) {
        // Rewards is page 1 of the tab, so it is shown first and the fragment's view is found
        // after that.
        AccountFlow.showPage(home, 1);
        return AccountFlow.page(home, RewardsFragment.class);
    }

    @Test
    public void pointsSummaryListsTheEarnedPoints() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        View rewards = rewards(home);
        // Only the start is compared, since the total text goes on after the number.
        assertTrue(AccountFlow.text(rewards, R.id.tv_total_rewards).startsWith("2,450"));
        AccountFlow.click(home, rewards, R.id.tv_view_points_summary);
        PointsSummaryActivity summary = NativeJob.launchNext(PointsSummaryActivity.class);
        assertTrue(NativeJob.text(summary, R.id.tv_total_points_value).startsWith("2,450"));
        RecyclerView rows = summary.findViewById(R.id.rv_points_summary);
        StringBuilder titles = new StringBuilder();
        // Titles of the laid-out rows are joined one per line so a failure message shows the whole
        // list; the trailing newline in the check makes it match a whole title.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.append(AccountFlow.text(rows.getChildAt(i), R.id.tv_title)).append('\n');
        }
        assertTrue(titles.toString(), titles.toString().contains("Rental at Lakeside Train Station\n"));
        assertTrue(NativeJob.snap(summary, "rewards-points-summary").length() > 1000);
    }

    @Test
    public void aDoubleTapOnPointsSummaryLeavesNoProgress() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        View link = rewards(home).findViewById(R.id.tv_view_points_summary);
        NativeJob.layout(home);
        // Two clicks before anything else runs stand for a double tap; the test then waits for the
        // summary screen and checks that no progress dialog from either click is still showing.
        link.performClick();
        link.performClick();
        NativeJob.nextStarted(PointsSummaryActivity.class);
        NativeJob.settle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a progress is left over the rewards", shown instanceof CustomProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void memberOptsOutAndBackIn() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.click(home, rewards(home), R.id.tv_edit);
        // In edit mode the preferred points heading's checkbox is clicked; after the save the page
        // is expected to show the opt-out view.
        AccountFlow.click(home, home.findViewById(R.id.view_preferred_points_rewards_heading), R.id.cb_select_preferred_points);
        NativeJob.snap(home, "rewards-opting-out");
        NativeJob.tap(home, R.id.btn_save);
        AccountFlow.dialogText();
        AccountFlow.dialogOk();
        View rewards = rewards(home);
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.view_opt_out).getVisibility());
        NativeJob.snap(home, "rewards-opted-out");

        // Opting back in goes through the heading on the page and the page's own save, not the
        // edit mode used above.
        AccountFlow.click(home, rewards.findViewById(R.id.view_preferred_points_rewards_heading));
        AccountFlow.click(home, rewards, R.id.btn_save);
        AccountFlow.dialogText();
        AccountFlow.dialogOk();
        // Opting in shows the opt-in view and hides the opt-out one.
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.view_preferred_points_opt_in).getVisibility());
        assertEquals(View.GONE, rewards.findViewById(R.id.view_opt_out).getVisibility());
        assertTrue(NativeJob.snap(home, "rewards-opted-in").length() > 1000);
    }

    @Test
    public void airlinePartnerEarnsTheRewards() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.click(home, rewards(home), R.id.tv_edit);
        AccountFlow.click(home, home.findViewById(R.id.view_travel_miles_rewards_heading), R.id.cb_select_preferred_points);
        NativeJob.tap(home, R.id.view_airline_partner);
        Spinner partners = home.findViewById(R.id.sp_ftp_airline);
        // Three partners are offered; position 1 is the one whose name the page is expected to
        // show afterwards.
        assertEquals(3, partners.getCount());
        partners.setSelection(1);
        NativeJob.type(home, R.id.edt_ftp_number, "SK4471920");
        // A layout pass so the chosen partner and the typed number appear in the snapshot.
        NativeJob.layout(home);
        NativeJob.snap(home, "rewards-partner-chosen");
        // Unlike the opt-out and opt-in saves, no dialog is dismissed after this save.
        NativeJob.tap(home, R.id.btn_save);
        View rewards = rewards(home);
        assertEquals(View.VISIBLE, rewards.findViewById(R.id.view_travel_miles_opt_in).getVisibility());
        assertEquals("Skyline Air Miles", AccountFlow.text(rewards, R.id.tv_partner_name));
        assertEquals("SK4471920", AccountFlow.text(rewards, R.id.tv_membership_number));
        assertTrue(NativeJob.snap(home, "rewards-partner-saved").length() > 1000);
    }
}
