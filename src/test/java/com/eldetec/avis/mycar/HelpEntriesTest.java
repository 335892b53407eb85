/*
 * Robolectric tests that open each help entry of the rental in progress and check what it leads
 * to. Most start from MyCarJob.dashboard. The info and tips test instead starts a fresh process
 * and signs in, to reach home's rental tile. Entries reached through HelpActivity are found by
 * scanning the menu's child rows for a text and clicking that row's tv_assist view. Outgoing
 * intents are read from the Robolectric shadow of the activity rather than launched.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.AllStateRoadSideActivity;
import com.eldetec.avis.views.activities.DirectionLotActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The help entries of the rental in progress, each opened from the dashboard with the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class HelpEntriesTest {

    /** Roadside assistance: the stand-in's session opens the roadside site the configuration names. */
    @Test
    public void roadsideOpensTheRoadsideSite() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        MyCarJob.tapRow(home, "Roadside assistance");
        AllStateRoadSideActivity roadside = NativeJob.launchNext(AllStateRoadSideActivity.class);
        NativeJob.snap(roadside, "mycar-roadside");
        NativeJob.tap(roadside, R.id.btn_continue_allstate);
        // The test polls until a VIEW intent is queued; peek leaves the intent in place, so the
        // get below can still take it.
        NativeJob.until("the roadside site", () -> {
            Intent next = org.robolectric.Shadows.shadowOf(roadside).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        String site = org.robolectric.Shadows.shadowOf(roadside).getNextStartedActivity().getDataString();
        // The address must be the loopback host on some port, with the roadside path and a session
        // id made of sess- followed by digits.
        assertTrue(site, site.matches("http://127\\.0\\.0\\.1:\\d+/roadside/RSA/home\\?session=sess-\\d+"));
    }

    /** Directions to the lot: the pick-up location's steps for a preferred member. */
    @Test
    public void lotDirectionsShowTheSteps() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        MyCarJob.tapRow(home, "lot");
        DirectionLotActivity lot = NativeJob.launchNext(DirectionLotActivity.class);
        // Both phrases must appear in the list's text, so a list missing either step fails.
        String steps = NativeJob.allText(lot.findViewById(R.id.lv_directions));
        assertTrue(steps, steps.contains("courtesy bus") && steps.contains("space number is on the board"));
        NativeJob.snap(lot, "mycar-lot-directions");
    }

    /** Info and tips from home's rental tile: the car, its plate and space, and the express exit pass. */
    @Test
    public void infoTipsShowTheCarAndItsSpace() throws Exception {
        // This test starts from a fresh process and a full sign-in rather than the dashboard
        // helper, because the tile it taps lives on home itself.
        MyCarJob.freshProcess();
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // The tile appears some time after sign-in, so the test waits until the view both exists
        // and is shown before tapping it.
        NativeJob.until("the rental tile", () -> home.findViewById(R.id.view_info_and_Tips) != null
                && home.findViewById(R.id.view_info_and_Tips).isShown());
        NativeJob.tap(home, R.id.view_info_and_Tips);
        com.eldetec.avis.views.activities.InfoTipsActivity tips = NativeJob.launchNext(com.eldetec.avis.views.activities.InfoTipsActivity.class);
        String shown = NativeJob.allText(tips.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Kestrel Ridge") && shown.contains("HCX 2210") && shown.contains("B03"));
        // The express exit pass view must be visible, not merely present in the layout.
        assertEquals(android.view.View.VISIBLE, tips.findViewById(R.id.mv_express_exit_pass).getVisibility());
        NativeJob.snap(tips, "mycar-info-tips");
    }

    /** Location details from the help menu's location search: the location's hours and holiday hours. */
    @Test
    public void locationDetailsShowHolidayHours() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.btn_help);
        HelpActivity help = NativeJob.launchNext(HelpActivity.class);
        ViewGroup menu = help.findViewById(R.id.card_recycler_view);
        // Every row whose text contains "locations" is clicked; the loop does not stop at the
        // first match.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (NativeJob.allText(menu.getChildAt(i)).contains("locations")) {
                menu.getChildAt(i).findViewById(R.id.tv_assist).performClick();
            }
        }
        com.eldetec.avis.views.activities.LocationSearchActivity search =
                NativeJob.launchNext(com.eldetec.avis.views.activities.LocationSearchActivity.class);
        // Search results arrive after typing, so the wait below lays the activity out again on
        // each check until the airport is listed.
        NativeJob.type(search, R.id.edt_location_search, "harbor airport");
        ViewGroup found = search.findViewById(R.id.rv_location_list);
        NativeJob.until("the airport", () -> {
            NativeJob.layout(search);
            return NativeJob.allText(found).contains("Harbor City Airport");
        });
        // The container of the first result is clicked, which opens LocationDetailsActivity.
        found.getChildAt(0).findViewById(R.id.ll_location_container).performClick();
        com.eldetec.avis.views.activities.LocationDetailsActivity details =
                NativeJob.launchNext(com.eldetec.avis.views.activities.LocationDetailsActivity.class);
        NativeJob.tap(details, R.id.tv_holiday_hours_title);
        String hours = NativeJob.allText(details.findViewById(R.id.ll_holiday_hours_container));
        // Besides the holiday name and the hours, the text must not contain "true", so a raw
        // boolean printed in place of a value fails the test.
        assertTrue(hours, hours.contains("Christmas Day") && hours.contains("08:00 AM - 04:00 PM") && !hours.contains("true"));
        NativeJob.snap(details, "mycar-location-details");
    }

    /** Call us: the help menu's roadside entry dials the roadside number. */
    @Test
    public void callUsDialsTheNumber() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.btn_help);
        HelpActivity help = NativeJob.launchNext(HelpActivity.class);
        ViewGroup menu = help.findViewById(R.id.card_recycler_view);
        String entries = NativeJob.allText(menu);
        assertTrue(entries, entries.contains("Roadside assistance"));
        NativeJob.snap(help, "mycar-help");
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (NativeJob.allText(menu.getChildAt(i)).contains("Roadside assistance")) {
                menu.getChildAt(i).findViewById(R.id.tv_assist).performClick();
            }
        }
        // getNextStartedActivity takes the intent the click started; it must be a dial action with
        // a tel: number.
        Intent dial = org.robolectric.Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:"));
    }
}
