package com.eldetec.avis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.eldetec.avis.views.activities.HomeActivity;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A member signs in on the sign-in screen and reaches home, signed in, which lays out. */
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
    }
}
