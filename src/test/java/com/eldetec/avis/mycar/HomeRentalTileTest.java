/*
 * Robolectric test that starts a fresh process, signs in, and waits for home's rental tile to show
 * its licence plate view. It then lays out home and reads the tile's text for the car name, plate
 * and space. It also checks that the location search view stays visible and that the tile is under
 * 500 pixels high, leaving room for the search.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Signed in with the open rental, home shows the rental's tile: the car, its agreement, space and plate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class HomeRentalTileTest {

    @Test
    public void homeShowsTheRentalTile() throws Exception {
        MyCarJob.freshProcess();
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        // Waiting for the plate view and then settling lets the tile finish binding its data
        // before the layout and the reads below.
        NativeJob.until("the rental tile", () -> home.findViewById(R.id.txt_licence_plate_number) != null);
        NativeJob.settle();
        View tile = home.findViewById(R.id.rv_rental_tiles);
        NativeJob.layout(home);
        String shown = NativeJob.allText(tile);
        assertTrue(shown, shown.contains("Kestrel Ridge") && shown.contains("HCX 2210") && shown.contains("B03"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_search_location_view).getVisibility());
        // The height is only meaningful after the layout call above; a taller tile would crowd out
        // the search view checked just before.
        assertTrue("the tile leaves room for the search", tile.getHeight() < 500);
        NativeJob.snap(home, "mycar-home-tile");
    }
}
