/*
 * Robolectric tests that NativeJob.MEMBER signs in with NativeJob.PASSWORD and no code, from two
 * starting points: the tutorial's primary button and the sign-in button on HomeActivity's account
 * tab. Both expect HomeActivity next, an authenticated AppUtil and a hidden btn_sign_in; the first
 * also reads the analytics outbox for exactly one login event.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.TutorialActivity;
import com.eldetec.main.utils.AppUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/** A trusted member signs in from the tutorial's sign-in button and from the account tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SignInTest {

    @Test
    public void fromTheTutorialToASignedInHome() throws Exception {
        NativeJob.pointAppAtStandIn();
        TutorialActivity tutorial = launch(TutorialActivity.class);
        tap(tutorial, R.id.btn_primary);
        LoginActivity login = launchNext(LoginActivity.class);
        type(login, R.id.et_username, NativeJob.MEMBER);
        type(login, R.id.et_password, NativeJob.PASSWORD);
        tap(login, R.id.btn_login);
        HomeActivity home = launchNext(HomeActivity.class);
        NativeJob.settle();
        assertTrue(AppUtil.isUserAuthenticated());
        assertEquals(View.GONE, home.findViewById(R.id.btn_sign_in).getVisibility());
        // the analytics SDK's login event, with the contact the stand-in gives the member
        assertEquals(List.of(Map.of("login:method", "Email", "email", "jordan.ellis@example.com", "phone", "2015550188")),
                SignInSteps.loginEvents());
    }

    @Test
    public void fromTheAccountTabToASignedInHome() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity anonymous = launch(HomeActivity.class);
        ((BottomNavigationView) anonymous.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_account);
        // The account tab's view is built after the selection, so the wait holds until
        // btn_signin_signup exists, and layout comes before the click.
        NativeJob.until("the account tab's sign-in button", () -> anonymous.findViewById(R.id.btn_signin_signup) != null);
        NativeJob.layout(anonymous);
        // The click goes to the btn_primary found inside btn_signin_signup, not to
        // btn_signin_signup itself.
        anonymous.findViewById(R.id.btn_signin_signup).findViewById(R.id.btn_primary).performClick();
        LoginActivity login = launchNext(LoginActivity.class);
        type(login, R.id.et_username, NativeJob.MEMBER);
        type(login, R.id.et_password, NativeJob.PASSWORD);
        tap(login, R.id.btn_login);
        HomeActivity signedIn = launchNext(HomeActivity.class);
        assertTrue(AppUtil.isUserAuthenticated());
        NativeJob.settle();
        assertEquals(View.GONE, signedIn.findViewById(R.id.btn_sign_in).getVisibility());
        NativeJob.snap(signedIn, "signin-account-tab");
    }
}
