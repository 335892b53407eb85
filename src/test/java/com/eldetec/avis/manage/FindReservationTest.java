/*
 * Checks the lookup of a reservation without signing in. From the rentals tab, the toolbar's icon
 * opens the search form. A number that matches nothing must raise a dialog, and the right number
 * must open the reservation screen. The test then opens the fees and taxes sheet, recreates the
 * activity as a screen turn would, and searches the new activity's fragments for the sheet.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.main.views.dialogs.ReservationCompleteBottomSheet;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A guest finds a reservation from the rentals tab: a wrong number is refused, the right one opens it,
 * and its fees and taxes sheet outlives a turn of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class FindReservationTest {

    @Test
    public void guestFindsReservationByNumberAndLastName() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        Manage.rentalsTab(home);
        Manage.toolbarIcon(home);
        NativeJob.type(home, R.id.edt_conf_number, "07399999US1");
        NativeJob.type(home, R.id.edt_last_name, "Ellis");
        NativeJob.tap(home, R.id.btn_find_reservation);
        // Settling lets the search's callbacks run before Manage.dialog waits for the refusal.
        NativeJob.settle();
        assertTrue(Manage.dialog("manage-search-wrong").contains("No reservation matches the confirmation number and last name"));
        // Only the number is retyped; the last name typed earlier stays in its field.
        NativeJob.type(home, R.id.edt_conf_number, "07310533US2");
        NativeJob.tap(home, R.id.btn_find_reservation);
        ReservationCompleteActivity found = NativeJob.launchNext(ReservationCompleteActivity.class);
        NativeJob.snap(found, "manage-found");
        String shown = Manage.screenText(found);
        assertTrue(shown.contains("07310533US2"));
        assertTrue(shown.contains("Harbor City Downtown"));

        NativeJob.tap(found, R.id.tv_show_more_rates);
        // Recreation builds a new activity instance, so the returned one is searched from here on,
        // not found.
        Activity turned = NativeJob.recreated(found);
        ReservationCompleteBottomSheet sheet = null;
        // Fragments are matched by type; if several match the last wins, and if none matches sheet
        // stays null for the assertion below.
        for (Fragment f : ((FragmentActivity) turned).getSupportFragmentManager().getFragments()) {
            if (f instanceof ReservationCompleteBottomSheet) {
                sheet = (ReservationCompleteBottomSheet) f;
            }
        }
        assertNotNull(sheet);
        assertTrue(NativeJob.allText(sheet.getView()).contains("Vehicle licence fee"));
        assertTrue(NativeJob.snap(sheet.getDialog(), "reservation-fees-sheet-turned").length() > 1000);
    }
}
