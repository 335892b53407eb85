/*
 * A Robolectric test that signs in through LoginActivity, then watches the activities the app
 * starts for the ShowMyCarActivity notice. Robolectric only records started activities, so the
 * test launches the notice itself from the captured intent. It checks the notice's title and body,
 * then taps "View my car". It checks that HomeActivity is started with tab 1 and that the notice
 * is finishing.
 */
package com.eldetec.avis.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.ShowMyCarActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * After sign-in the member whose rental has a car assigned at a secure lot is told where the car is
 * parked, and "View my car" leads to the my-car tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ShowMyCarTest {

    @Test
    public void signInShowsWhereTheCarIsParked() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = NativeJob.launch(LoginActivity.class);
        NativeJob.type(login, R.id.et_username, NativeJob.MEMBER);
        NativeJob.type(login, R.id.et_password, NativeJob.PASSWORD);
        NativeJob.tap(login, R.id.btn_login);
        // The notice comes when the member's rentals arrive, before or after home opens.
        Application app = ApplicationProvider.getApplicationContext();
        // A one-element array lets the lambda below store the intent it finds.
        Intent[] notice = new Intent[1];
        NativeJob.until("the car's notice", () -> {
            // Each poll drains every started intent, so the notice is found whether it was started
            // before or after home's intent.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && ShowMyCarActivity.class.getName().equals(next.getComponent().getClassName())) {
                    notice[0] = next;
                }
            }
            return notice[0] != null;
        });
        // Launched from the captured intent so the notice gets the extras the app put in it.
        ShowMyCarActivity shown = NativeJob.launch(ShowMyCarActivity.class, notice[0]);
        assertEquals("Your Kestrel Ridge is parked in space B03.", NativeJob.text(shown, R.id.title));
        assertEquals(shown.getString(R.string.msg_confirm_vehicle), NativeJob.text(shown, R.id.body));
        NativeJob.snap(shown, "choice-show-my-car");
        NativeJob.tap(shown, R.id.view_my_car);
        Intent next = NativeJob.nextStarted(HomeActivity.class);
        // The tab extra must be 1; the 0 default would show if the extra were missing.
        assertEquals(1, next.getIntExtra("tab", 0));
        assertTrue(shown.isFinishing());
    }
}
