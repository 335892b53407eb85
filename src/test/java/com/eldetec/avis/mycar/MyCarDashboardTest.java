/*
 * Robolectric test that opens the My car dashboard through MyCarJob and checks the car name, a
 * fuel reading at pick-up that starts with 8/8, and an unlock control that is both visible and
 * laid out with height. It also checks for a roadside row in the products list. It then taps for
 * details and finds the details dialog by the plate number.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Signed in with the open rental, the My car tab shows the rental's dashboard and the car's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class MyCarDashboardTest {

    @Test
    public void dashboardShowsTheRentalAndTheCarDetails() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        assertEquals("Kestrel Ridge", NativeJob.text(home, R.id.tv_car_name));
        assertTrue(NativeJob.text(home, R.id.tv_fuel_at_pickup).startsWith("8/8"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_unlock).getVisibility());
        // A view can be visible and still have zero size, so the height check demands the unlock
        // control is actually laid out.
        assertTrue(home.findViewById(R.id.ll_unlock).getHeight() > 0);
        String shown = NativeJob.allText(home.findViewById(R.id.rv_rental_products_list));
        assertTrue(shown, shown.contains("Roadside assistance"));
        NativeJob.snap(home, "mycar-dashboard");

        NativeJob.tap(home, R.id.tv_tap_for_details);
        // The details dialog is located by the plate text it shows, not by an id.
        Dialog details = MyCarJob.dialogWith(home, "HCX 2210");
        NativeJob.snap(details, "mycar-car-details");
    }
}
