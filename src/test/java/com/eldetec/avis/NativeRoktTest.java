package com.eldetec.avis;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.SplashActivity;
import com.eldetec.avis.views.activities.TutorialActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.stub.RentalApiServer;
import com.lorviren.androidapp.R;
import com.raltetia.stub.RoktAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The UI SDK from the native app: the app's start in mock mode (the developer's environment dialog,
 * confirmed with the rental API stand-in as the environment) reaches home, whose IMS status says
 * that ads are on, and home initialises the SDK against the ad server its setting names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class NativeRoktTest {
    private final RoktAdServer adServer = new RoktAdServer();

    @After
    public void tearDown() {
        adServer.close();
    }

    @Test
    public void homeInitialisesTheAdSdkWhenTheServerEnablesIt() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("rokt_sdk", Context.MODE_PRIVATE).edit()
                .putString("rokt_base_url", adServer.getBaseUrl()).commit();
        NativeJob.pointAppAtStandIn();
        SplashActivity splash = NativeJob.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The environment dialog offers its fixed environments; the developer's is the stand-in.
        PreferenceManager.putString("baseUrl", RentalApiServer.baseUrl());
        android.app.DialogFragment dialog = (android.app.DialogFragment) splash.getFragmentManager().findFragmentByTag("MockEnvironmentDialog");
        assertTrue(dialog.getDialog().findViewById(R.id.btn_confirm).performClick());
        TutorialActivity tutorial = NativeJob.launchNext(TutorialActivity.class);
        tutorial.loadHomeScreen();
        NativeJob.launchNext(HomeActivity.class);
        NativeJob.until("the ad SDK's init", () -> adServer.getRequests().stream().anyMatch(r -> r.getPath().equals("/v1/init")));
    }
}
