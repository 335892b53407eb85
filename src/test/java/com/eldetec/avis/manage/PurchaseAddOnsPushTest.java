/*
 * Follows an add-on offer from push to purchase. Manage.push hands the message data to the
 * notification receiver and returns the intent its notification opens, which then launches the
 * notifications screen. Two products are chosen and the total is checked, and confirming must lead
 * to the reservation screen showing the new amount.
 */
package com.eldetec.avis.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.NotificationsActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** A reminder push offers add-ons for a reservation; the traveller buys two of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class PurchaseAddOnsPushTest {

    @Test
    public void twoAddOnsBoughtFromThePush() throws Exception {
        NativeJob.pointAppAtStandIn();
        // Each product's price travels in the push under its own key, beside the currency.
        NotificationsActivity offer = NativeJob.launch(NotificationsActivity.class, Manage.push(Map.of(
                "type", "REMINDER_ANCILLARY_UPSELL", "message", "Add extras to your trip",
                "confirmationNumber", "07310533US2", "lastName", "Ellis", "currency", "USD",
                "GPS", "15.99", "XMR", "7.99")));
        // Rows repeat the ibtn_product id, so Manage.shown picks the first and second visible ones
        // by index.
        Manage.tap(offer, Manage.shown(offer, R.id.ibtn_product, 0));
        // Two days of both prices from the push gives 2 × (15.99 + 7.99) = 2 × 23.98 = 47.96, the
        // total checked below.
        Manage.tap(offer, Manage.shown(offer, R.id.ibtn_product, 1));
        NativeJob.snap(offer, "manage-addons-chosen");
        // two days of the navigation unit and the satellite radio
        assertEquals("$47.96", NativeJob.text(offer, R.id.tv_total_cost_value).trim());
        NativeJob.tap(offer, R.id.btn_confirm);
        ReservationCompleteActivity done = Manage.next(ReservationCompleteActivity.class);
        NativeJob.snap(done, "manage-addons-bought");
        assertTrue(Manage.screenText(done).contains("$141.63"));
    }
}
