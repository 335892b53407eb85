/*
 * Robolectric test that taps Find my car on the dashboard and answers the password dialog that
 * comes up. It then waits on FindCarActivity until the car's place text arrives, and checks that
 * the text holds both the space and the street address.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.FindCarActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Find my car from the dashboard shows where the stand-in has the rental's car. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class FindCarTest {

    @Test
    public void findMyCarShowsTheCarsPlace() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.ll_find_my_car);
        Dialog password = MyCarJob.topDialog(home);
        ((android.widget.TextView) password.findViewById(R.id.edt_password)).setText(NativeJob.PASSWORD);
        MyCarJob.tap(password, R.id.btn_submit);
        FindCarActivity find = NativeJob.launchNext(FindCarActivity.class);
        // The place is filled in after the screen opens, so the test polls for B03 before
        // asserting the address line.
        NativeJob.until("the car's place", () -> NativeJob.text(find, R.id.tv_car_place).contains("B03"));
        assertTrue(NativeJob.text(find, R.id.tv_car_place).contains("100 Terminal Road"));
        NativeJob.snap(find, "mycar-find-car");
    }
}
