/*
 * One test starts ReservationActivity the way home's favourite-location reserve does. The intent
 * carries a flag and a LocationDetails, and the activity is run through its full lifecycle. The
 * main looper is then idled so that posted fragment work has run. Checks cover the fragment in the
 * container, the pick-up and return codes in the shared ReservationData, and the pick-up label.
 */
package com.eldetec.avis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.fragments.LocationDateTimeFragment;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Booking starts from a favourite location (home's "reserve" with a preferred location): the
 * location becomes both the pick-up and the return location of the reservation, and the trip
 * screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NativeStartApp.class)
public class ReservationFlowTest {

    @Test
    public void favouriteLocationStartsTheTripAtThatLocation() {
        LocationDetails location = new LocationDetails();
        location.setCode("LAX");
        location.setName("Los Angeles Airport");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReservationActivity.class);
        // The activity reads these two extras; the location must be Parcelable or Serializable to
        // travel in the intent.
        intent.putExtra("isFromFavLoc", true);
        intent.putExtra("location_details", location);

        // setup() drives create, start, post-create, resume and visible in one call.
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
        // Without idling, fragment transactions posted during setup may not yet have committed,
        // and the container lookup could miss the fragment.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_reservation_container);
        assertTrue(shown instanceof LocationDateTimeFragment);
        // NativeStartApp clears this singleton for each test, so the code seen here comes from
        // this launch alone.
        assertEquals("LAX", ReservationData.getInstance().getPickUpLocation().getCode());
        assertEquals("LAX", ReservationData.getInstance().getReturnLocation().getCode());
        TextView pickUp = shown.getView().findViewById(R.id.tv_pick_up_location);
        assertNotNull(pickUp);
        assertEquals("Los Angeles Airport", pickUp.getText().toString());
    }
}
