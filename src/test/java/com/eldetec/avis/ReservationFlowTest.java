package com.eldetec.avis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.fragments.LocationDateTimeFragment;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.views.dialogs.ReservationCompleteBottomSheet;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Booking starts from a favourite location (home's "reserve" with a preferred location): the
 * location becomes both the pick-up and the return location of the reservation, and the trip
 * screen shows it. A found reservation's fees and taxes sheet outlives a turn of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ReservationFlowTest {

    @Test
    public void favouriteLocationStartsTheTripAtThatLocation() {
        LocationDetails location = new LocationDetails();
        location.setCode("LAX");
        location.setName("Los Angeles Airport");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReservationActivity.class);
        intent.putExtra("isFromFavLoc", true);
        intent.putExtra("location_details", location);

        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_reservation_container);
        assertTrue(shown instanceof LocationDateTimeFragment);
        assertEquals("LAX", ReservationData.getInstance().getPickUpLocation().getCode());
        assertEquals("LAX", ReservationData.getInstance().getReturnLocation().getCode());
        TextView pickUp = shown.getView().findViewById(R.id.tv_pick_up_location);
        assertNotNull(pickUp);
        assertEquals("Los Angeles Airport", pickUp.getText().toString());
    }

    /** A found reservation's fees and taxes sheet is still shown, with its fees, after the screen is turned. */
    @Test
    public void feesSheetStaysWhenTheScreenIsTurned() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        NativeJob.tap(home, R.id.action_rentals);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        NativeJob.settle();
        NativeJob.type(home, R.id.edt_conf_number, "07310533US2");
        NativeJob.type(home, R.id.edt_last_name, "Ellis");
        NativeJob.tap(home, R.id.btn_find_reservation);
        ReservationCompleteActivity found = NativeJob.launchNext(ReservationCompleteActivity.class);
        NativeJob.tap(found, R.id.tv_show_more_rates);

        Activity turned = NativeJob.recreated(found);
        ReservationCompleteBottomSheet sheet = null;
        for (Fragment f : ((FragmentActivity) turned).getSupportFragmentManager().getFragments()) {
            if (f instanceof ReservationCompleteBottomSheet) {
                sheet = (ReservationCompleteBottomSheet) f;
            }
        }
        assertNotNull(sheet);
        View view = sheet.getView();
        assertTrue(NativeJob.allText(view).contains("Vehicle licence fee"));
        assertTrue(NativeJob.snap(sheet.getDialog(), "reservation-fees-sheet-turned").length() > 1000);
    }
}
