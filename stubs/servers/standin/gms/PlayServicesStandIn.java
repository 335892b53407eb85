/*
 * Stand-in for the Google Play services program on the device (the host, here Robolectric, has none):
 * the client libraries from Maven Central (play-services-basement/base) stay on the class path, and
 * their availability check, which looks for the Play services package signed with Google's key, is
 * answered as a device with Play services installed answers it: SUCCESS. Installed for every test by
 * src/test/resources/robolectric.properties ("shadows").
 */
package standin.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class PlayServicesStandIn {

    private PlayServicesStandIn() {
    }

    /** GoogleApiAvailability, GooglePlayServicesUtil and the maps initialiser all ask this one. */
    @Implements(value = GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
    public static class ShadowPlayServicesUtil {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }
}
