package com.eldetec.avis.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.TrackAvisBusActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.gms.MapsStandIn;

/**
 * A member with an open rental at Harbor City Airport, about 2.6 miles from it, tracks the courtesy
 * bus from the My car tab: the dashboard asks for the location, the user allows it, and the bus
 * tracker lists the stand-in's buses with their arrival times computed from the device's position,
 * and marks them on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class BusTrackerTest {

    @Test
    public void busTrackerListsTheBusesOnTheWayToTheDevice() throws Exception {
        tapTrackerOnDashboard();
        TrackAvisBusActivity tracker = NativeJob.launchNext(TrackAvisBusActivity.class);
        RecyclerView buses = tracker.findViewById(R.id.rv_bus);
        NativeJob.until("the bus list", () -> buses.getAdapter() != null);
        NativeJob.layout(tracker);
        assertEquals(tracker.getString(R.string.txt_approx_mins_android, "5"), busTime(buses, 0));
        assertEquals(tracker.getString(R.string.txt_approx_mins_android, "8"), busTime(buses, 1));
        GoogleMap map = MapsStandIn.map((SupportMapFragment) tracker.getSupportFragmentManager().findFragmentById(R.id.map));
        NativeJob.until("the map's markers", () -> MapsStandIn.markers(map).size() == 4); // two buses, the location, its bus stop
        assertTrue(NativeJob.snap(tracker, "device-bus-tracker").length() > 1000);
    }

    /** The connection drops as the tracker opens: no buses are asked for, and the map marks the rental's location. */
    @Test
    public void offlineTheMapStillMarksTheLocation() throws Exception {
        HomeActivity home = tapTrackerOnDashboard();
        Intent opened = NativeJob.nextStarted(TrackAvisBusActivity.class);
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TrackAvisBusActivity tracker = NativeJob.launch(TrackAvisBusActivity.class, opened);
        GoogleMap map = MapsStandIn.map((SupportMapFragment) tracker.getSupportFragmentManager().findFragmentById(R.id.map));
        NativeJob.until("the location's marker", () -> MapsStandIn.markers(map).size() == 1);
    }

    /** Signed in near the rental's location, the member allows the location on My car and taps the bus tracker row. */
    private static HomeActivity tapTrackerOnDashboard() throws Exception {
        NativeJob.pointAppAtStandIn();
        DeviceLocation.standAt(40.7300, -74.1687);
        ActivityController<HomeActivity> homeScreen = signIn();
        HomeActivity home = homeScreen.get();
        NativeJob.tap(home, R.id.action_my_car);
        DeviceLocation.allowRequestedPermission(homeScreen);

        tapDashboardRow(home, home.getString(R.string.txt_track_avis_courtesy_bus));
        return home;
    }

    private static String busTime(RecyclerView buses, int row) {
        return ((TextView) buses.getChildAt(row).findViewById(R.id.bus_time)).getText().toString();
    }

    /** NativeJob.signIn, keeping home's controller: the permission dialog pauses and resumes home. */
    private static ActivityController<HomeActivity> signIn() {
        LoginActivity login = NativeJob.launch(LoginActivity.class);
        NativeJob.type(login, R.id.et_username, NativeJob.MEMBER);
        NativeJob.type(login, R.id.et_password, NativeJob.PASSWORD);
        NativeJob.tap(login, R.id.btn_login);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                NativeJob.nextStarted(HomeActivity.class)).setup();
        NativeJob.settle();
        NativeJob.layout(home.get());
        return home;
    }

    /** Taps the dashboard's row with the label, scrolling the list down as a user would until it shows. */
    private static void tapDashboardRow(HomeActivity home, String label) {
        RecyclerView rows = home.findViewById(R.id.rv_rental_products_list);
        NativeJob.until("the row \"" + label + "\"", () -> {
            NativeJob.layout(home);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (label.equals(((TextView) row.findViewById(R.id.txt_product_name)).getText().toString())) {
                    assertTrue(row.findViewById(R.id.ll_product_layout).performClick());
                    return true;
                }
            }
            rows.scrollBy(0, rows.getHeight() / 2);
            return false;
        });
        NativeJob.settle();
    }
}
