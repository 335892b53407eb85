/*
 * One test signs a member in and checks that home hides its sign-in button and renders. It then
 * counts home's broadcast receivers before and after tab round trips, reading
 * LocalBroadcastManager's private registry by reflection.
 */
package com.eldetec.avis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.avis.presenter.HomePresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * A member signs in on the sign-in screen and reaches home, signed in, which lays out; back on home
 * from another tab, home listens for its broadcasts no more than before (the home left stops).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SignedInHomeTest {

    @Test
    public void signInLeadsToSignedInHome() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.settle();
        assertEquals(View.GONE, home.findViewById(R.id.btn_sign_in).getVisibility());
        assertTrue(NativeJob.snap(home, "native-home-signed-in").length() > 1000);

        // This is the manager's own map, not a copy, so later reads see receivers added or removed
        // since.
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(home), "mReceivers");
        long listening = homeReceivers(receivers);
        // Two round trips from rentals back to reserve; a home that registered again without
        // unregistering would raise the count.
        for (int i = 0; i < 2; i++) {
            NativeJob.tap(home, R.id.action_rentals);
            NativeJob.tap(home, R.id.action_reserve);
        }
        assertEquals(listening, homeReceivers(receivers));
    }

    private static long homeReceivers(Map<BroadcastReceiver, ?> receivers) {
        // Counts receivers declared as nested or anonymous classes of HomePresenter, whose names
        // start with its name plus '$'.
        return receivers.keySet().stream().filter(r -> r.getClass().getName().startsWith(HomePresenter.class.getName() + "$")).count();
    }
}
