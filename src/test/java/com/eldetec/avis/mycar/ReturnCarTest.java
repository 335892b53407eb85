/*
 * Returns the car at a given device position. The dashboard is built with the location permission
 * allowed. The return checklist is checked for its key reminder and the card on file. Return now
 * then leads to the receipt preview, whose name, amount due and rating bar are checked. Rating the
 * rental hides the bottom view.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.ReceiptPreviewFragment;
import com.eldetec.avis.views.fragments.RememberFragment;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** At the return location, the car is returned from the dashboard's checklist: the receipt preview and rating show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ReturnCarTest {

    @Test
    public void theCarIsReturnedAndRated() throws Exception {
        // dashboardAt hands back the activity controller; get() takes the home activity from it,
        // since nothing here pauses or resumes it.
        HomeActivity home = MyCarJob.dashboardAt(40.6926, -74.1686).get();
        NativeJob.tap(home, R.id.btn_primary);
        NativeJob.until("the return checklist", () -> MyCarJob.shown(home, RememberFragment.class) != null);
        NativeJob.layout(home);
        // All text of the reminder list is gathered into one string, so the check does not depend
        // on which row holds the reminder.
        String checklist = NativeJob.allText(home.findViewById(R.id.rv_reminder_list));
        assertTrue(checklist, checklist.contains("Leave the keys"));
        // The message text doubles as the assertion message, showing the card line when it lacks
        // the expected digits.
        assertTrue(NativeJob.text(home, R.id.tv_credit_card_msg), NativeJob.text(home, R.id.tv_credit_card_msg).contains("1111"));
        NativeJob.snap(home, "mycar-return-checklist");

        NativeJob.tap(home, R.id.btn_return_now);
        // The preview is waited for before layout, because its views only exist once the fragment
        // is shown.
        NativeJob.until("the receipt preview", () -> MyCarJob.shown(home, ReceiptPreviewFragment.class) != null);
        NativeJob.layout(home);
        assertTrue(NativeJob.text(home, R.id.txt_username_heading).contains("Jordan"));
        // returned three days early: the amount due is the five-day estimate less those days
        assertTrue(NativeJob.text(home, R.id.txt_amount_due_value), NativeJob.text(home, R.id.txt_amount_due_value).contains("$213.94"));
        RatingBar stars = home.findViewById(R.id.rb_rental_rating);
        assertTrue(stars.isShown());
        NativeJob.snap(home, "mycar-receipt-preview");
        // The rating is set directly on the bar; settle lets the change take effect before the
        // bottom view's visibility is read.
        stars.setRating(4);
        NativeJob.settle();
        assertEquals(android.view.View.GONE, home.findViewById(R.id.ll_bottom_view).getVisibility());
    }
}
