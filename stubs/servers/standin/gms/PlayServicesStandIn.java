/*
 * Stand-in for the Google Play services program on the device (the host, here Robolectric, has none):
 * the client libraries from Maven Central (play-services-basement/base) stay on the class path, and
 * their availability check, which looks for the Play services package signed with Google's key, is
 * answered as a device with Play services installed answers it: SUCCESS; and ProviderInstaller, which on a
 * device installs the security provider that Play services ships, installs the one this host ships: Conscrypt.
 * Installed for every test by src/test/resources/robolectric.properties ("shadows").
 */
package standin.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.security.ProviderInstaller;

import java.security.Security;

import org.conscrypt.Conscrypt;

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

    /** Puts the security provider first among the process's providers unless it is there; the library's
     *  installIfNeededAsync calls this off the main thread and reports onProviderInstalled on it. */
    @Implements(value = ProviderInstaller.class, isInAndroidSdk = false)
    public static class ShadowProviderInstaller {
        @Implementation
        protected static void installIfNeeded(Context context) {
            if (Security.getProvider("Conscrypt") == null) {
                Security.insertProviderAt(Conscrypt.newProvider(), 1);
            }
        }
    }
}
