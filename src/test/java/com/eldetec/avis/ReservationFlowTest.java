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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Booking starts from a favourite location (home's "reserve" with a preferred location): the
 * location becomes both the pick-up and the return location of the reservation, and the trip
 * screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AvisApp.class)
public class ReservationFlowTest {

    @After
    public void clearProcessInstances() throws ReflectiveOperationException {
        for (Object[] entry : new Object[][]{
                {com.squareup.picasso.Picasso.class, "singleton"},
                {com.eldetec.main.analytics.GATracker.class, "gaTrackerInstance"},
                {com.eldetec.main.analytics.FireBaseTracker.class, "firebaseTracker"},
                {com.eldetec.main.analytics.LocalyticsTracker.class, "localyticsTracker"},
                {com.eldetec.main.analytics.IxlezaSdkTracker.class, "trackerInstance"}}) {
            Field field = ((Class<?>) entry[0]).getDeclaredField((String) entry[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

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
}
