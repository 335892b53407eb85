package com.eldetec.avis.mycar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.fragments.FindGasParkingFragment;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.stub.PlacesServer;
import com.lorviren.androidapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Gas stations and discount parking near the member, from the dashboard's rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class GasParkingTest {

    @After
    public void stopPlaces() {
        PlacesServer.stop();
    }

    /** The places server's gas stations around the device are listed. */
    @Test
    public void gasStationsNearbyAreListed() throws Exception {
        HomeActivity home = MyCarJob.dashboardAt(40.7300, -74.1687).get();
        PreferenceManager.putString("placesBaseUrl", PlacesServer.start());
        MyCarJob.tapRow(home, "gas station");
        NativeJob.until("the gas stations", () -> MyCarJob.shown(home, FindGasParkingFragment.class) != null
                && home.findViewById(R.id.recycler_view_gas) != null
                && ((ViewGroup) home.findViewById(R.id.recycler_view_gas)).getChildCount() > 0);
        NativeJob.layout(home);
        String places = NativeJob.allText(home.findViewById(R.id.recycler_view_gas));
        assertTrue(places, places.contains("Fuel stop North") && places.contains("Open now"));
        NativeJob.snap(home, "mycar-gas");
    }

    /** Discount parking opens the parking partner's page with the stand-in's token and the device's place. */
    @Test
    public void parkingOpensWithThePartnersToken() throws Exception {
        HomeActivity home = MyCarJob.dashboardAt(40.7300, -74.1687).get();
        MyCarJob.tapRow(home, "Find discount parking");
        // the first tap may only ask for the position; the next opens the partner's page
        if (org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() == null) {
            MyCarJob.tapRow(home, "Find discount parking");
        }
        Intent page = NativeJob.nextStarted(TermsConditionsWebViewActivity.class);
        String url = page.getStringExtra("EXPRESS_CONSENT_URL");
        assertTrue(url, url.contains("partner=PARK-HCA") && url.contains("custom-payment-token=")
                && url.contains("current-location-latitude=40.73"));
    }

    /** The parking row waits for the device's position with a progress; the position comes and the wait ends. */
    @Test
    public void parkingWaitEndsWhenThePositionComes() throws Exception {
        MyCarJob.freshProcess();
        NativeJob.pointAppAtStandIn();
        HomeActivity home = MyCarJob.dashboardWithLocationAllowed().get();
        MyCarJob.tapRow(home, "Find discount parking");
        com.eldetec.avis.device.DeviceLocation.standAt(40.7300, -74.1687);
        NativeJob.settle();
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue("a progress is left over the dashboard",
                    !(shown instanceof com.eldetec.main.views.dialogs.CustomProgressDialog) || !shown.isShowing());
        }
    }
}
