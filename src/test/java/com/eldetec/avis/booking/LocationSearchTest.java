package com.eldetec.avis.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** From home's reserve card, a keyword lists the stand-in's locations that match, and a keyword that matches none says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class LocationSearchTest {

    @Test
    public void keywordListsMatchingLocationsAndNoMatchSaysSo() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        BookingDriver.touchTap(home.findViewById(R.id.cv_location_search));
        LocationSearchActivity search = NativeJob.launchNext(LocationSearchActivity.class);

        RecyclerView list = BookingDriver.search(search, "Harbor");
        NativeJob.until("both Harbor City locations", () -> list.getAdapter().getItemCount() == 2);
        BookingDriver.assertShows(search, "Harbor City Airport");
        BookingDriver.assertShows(search, "Harbor City Downtown");
        assertTrue(NativeJob.snap(search, "booking-search").length() > 1000);

        NativeJob.type(search, R.id.edt_location_search, "Atlantis");
        NativeJob.until("the no-match message", () -> !NativeJob.text(search, R.id.tv_location_error).isEmpty());
        assertEquals("No locations match the search", NativeJob.text(search, R.id.tv_location_error));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(NativeJob.snap(search, "booking-search-no-match").length() > 1000);
    }
}
