package com.eldetec.avis.mycar;

import android.app.Dialog;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Unlock, lock and flash from the dashboard: the password confirms the first, each succeeds on the first try. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class RemoteCarTest {

    @Test
    public void unlockLockAndFlashSucceed() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.ll_unlock);
        Dialog password = MyCarJob.topDialog(home);
        ((android.widget.TextView) password.findViewById(R.id.edt_password)).setText(NativeJob.PASSWORD);
        MyCarJob.tap(password, R.id.btn_submit);
        Dialog done = MyCarJob.dialogWith(home, "Kestrel Ridge is unlocked");
        NativeJob.snap(done, "mycar-unlocked");
        done.dismiss();

        // confirmed a moment ago: the next commands go without the password
        NativeJob.tap(home, R.id.ll_lock);
        MyCarJob.dialogWith(home, "Kestrel Ridge is locked").dismiss();
        NativeJob.tap(home, R.id.ll_flash);
        NativeJob.snap(MyCarJob.dialogWith(home, "Flash"), "mycar-flashed");
    }
}
