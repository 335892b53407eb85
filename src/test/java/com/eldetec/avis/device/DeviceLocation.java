package com.eldetec.avis.device;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The device's part in location jobs: where the device is (its GPS fix, which the fused location
 * stand-in reads), and the user's answer to the system's location permission dialog.
 */
public final class DeviceLocation {

    private DeviceLocation() {
    }

    /** The device's GPS reports this position (its last known location and a live update). */
    public static void standAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = ApplicationProvider.getApplicationContext();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * The system's dialog for the permission the screen asked for last, answered "allow": the screen
     * pauses while the dialog shows, gets the result and resumes.
     */
    public static void allowRequestedPermission(ActivityController<? extends Activity> screen) {
        Activity activity = screen.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the screen asked for no permission", request);
        screen.pause();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        screen.resume();
        NativeJob.settle();
    }
}
