/*
 * Opens the location search with a touch tap on home's reserve card, then checks two ways of
 * listing locations: typing a keyword, and the near-me button after the device position is set and
 * the location permission is granted. The keyword test relies on BookingDriver.search, which waits
 * for at least one row. The near-me test builds the search activity itself with a Robolectric
 * ActivityController so the permission answer can be given to it. Each test ends with a snapshot
 * whose length must exceed 1000.
 */
package com.eldetec.avis.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.device.DeviceLocation;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * From home's reserve card, a keyword lists the stand-in's locations that match, and a keyword that
 * matches none says so; near me lists the locations around the device, nearest first.
 */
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

        // search only waits for a first row, so the wait below holds until the adapter reaches
        // exactly two items.
        RecyclerView list = BookingDriver.search(search, "Harbor");
        NativeJob.until("both Harbor City locations", () -> list.getAdapter().getItemCount() == 2);
        // assertShows lays the screen out first and matches any shown TextView that contains the
        // text, wherever it sits.
        BookingDriver.assertShows(search, "Harbor City Airport");
        BookingDriver.assertShows(search, "Harbor City Downtown");
        assertTrue(NativeJob.snap(search, "booking-search").length() > 1000);

        // Typed on the same screen, so list still refers to the same RecyclerView, whose adapter
        // is then expected to hold 0 items.
        NativeJob.type(search, R.id.edt_location_search, "Atlantis");
        // The message may arrive after the typing returns, so the test waits for it before
        // comparing.
        NativeJob.until("the no-match message", () -> !NativeJob.text(search, R.id.tv_location_error).isEmpty());
        assertEquals("No locations match the search", NativeJob.text(search, R.id.tv_location_error));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(NativeJob.snap(search, "booking-search-no-match").length() > 1000);
    }

    @Test
    public void nearMeListsTheLocationsAroundTheDeviceNearestFirst() throws Exception {
        NativeJob.pointAppAtStandIn();
        // At Harbor City Airport: downtown is 3 miles away, the train station (31 miles) and Maple
        // Valley are beyond the stand-in's 25 miles.
        DeviceLocation.standAt(40.6950, -74.1650);
        // The device position is set before home launches.
        HomeActivity home = NativeJob.launch(HomeActivity.class);
        BookingDriver.touchTap(home.findViewById(R.id.cv_location_search));
        // Built through a controller rather than NativeJob.launch, keeping the ActivityController
        // that allowRequestedPermission takes below.
        ActivityController<LocationSearchActivity> screen = Robolectric.buildActivity(LocationSearchActivity.class,
                NativeJob.nextStarted(LocationSearchActivity.class)).setup();
        LocationSearchActivity search = screen.get();

        // Near me is tapped first, and the permission is answered afterwards through the same
        // controller.
        NativeJob.tap(search, R.id.tv_near_me);
        DeviceLocation.allowRequestedPermission(screen);
        RecyclerView list = search.findViewById(R.id.rv_location_list);
        NativeJob.until("the locations near the device", () -> list.getAdapter().getItemCount() > 0);
        // A layout pass so the list creates child rows for the items that arrived; otherwise
        // getChildCount can lag behind the adapter.
        NativeJob.layout(search);
        List<String> names = new ArrayList<>();
        // Reads the laid-out rows in their on-screen order, so the list comparison checks both
        // which locations appear and their order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_location_name)).getText().toString());
        }
        // Exactly two names are expected, the nearer one first.
        assertEquals(List.of("Harbor City Airport", "Harbor City Downtown"), names);
        assertTrue(NativeJob.snap(search, "booking-search-near-me").length() > 1000);
    }
}
