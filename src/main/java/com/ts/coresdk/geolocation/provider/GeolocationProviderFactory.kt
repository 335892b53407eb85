/*
 * Picks the location backend at runtime: the fused provider when Google Play services report
 * success, otherwise the platform LocationManager-based provider after a debug log. Both paths
 * pass the same context and module info on.
 */
package com.ts.coresdk.geolocation.provider

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog

object GeolocationProviderFactory {
    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        val googleAvailability = GoogleApiAvailability.getInstance()
        // Any status other than SUCCESS, such as missing, outdated or disabled services, counts as
        // unavailable.
        return googleAvailability.isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
    }

    fun getInstance(
        context: Context,
        moduleInfo: ITSModuleInfo
    ): TSGeolocationProvider =
        if (isGooglePlayServicesAvailable(context)) {
            FusedGeolocationProvider.getInstance(context, moduleInfo)
        } else {
            TSLog.d(
                context,
                moduleInfo,
                "No Google play services on the device, using Android.LocationManager"
            )
            AndroidGeolocationProvider.getInstance(context, moduleInfo)
        }

}
