/*
 * Obtains a device location from the platform LocationManager, using its GPS and network
 * providers. getCurrentLocation suspends until the first fix or provider-disabled callback from
 * either provider, then unregisters the listener. getLastKnownLocation answers straight away with
 * the newer cached fix of the two providers. Both methods check permission first and report every
 * failure as an error GeolocationData rather than throwing. The companion builds one shared
 * instance lazily under a double-checked lock.
 */
package com.ts.coresdk.geolocation.provider

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.geolocation.model.GeolocationData
import com.ts.coresdk.geolocation.model.GeolocationData.Companion.toLocationData
import com.ts.coresdk.geolocation.provider.TSGeolocationProvider.Companion.NoLocationPermissionsException
import com.ts.coresdk.geolocation.provider.TSGeolocationProvider.Companion.NoLocationProviderException
import com.ts.coresdk.geolocation.provider.TSGeolocationProvider.Companion.NullLocationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AndroidGeolocationProvider private constructor(
    private val mContext: Context,
    private val moduleInfo: ITSModuleInfo,
) : TSGeolocationProvider {

    private val locationManager =
        mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Both flags query the LocationManager on every read, so they can change between the checks in
     * getCurrentLocation and the later posted registration.
     */
    private val isNetworkEnabled: Boolean
        get() = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    private val isGpsEnabled: Boolean
        get() = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * Registers one listener with every enabled provider, so a GPS fix and a network fix can both
     * arrive; resumeOnce keeps only the first.
     */
    override suspend fun getCurrentLocation(): GeolocationData {
        return suspendCancellableCoroutine { cont ->
            if (!isPermissionGranted(mContext)) {
                cont.resume(GeolocationData.createError(NoLocationPermissionsException()))
                return@suspendCancellableCoroutine
            }

            // With both providers off, nothing is registered and the caller gets the error at
            // once.
            if (!isGpsEnabled && !isNetworkEnabled) {
                cont.resume(GeolocationData.createError(NoLocationProviderException()))
                return@suspendCancellableCoroutine
            }

            // Shared by both callbacks and by both providers' deliveries, so it lets exactly one
            // result through.
            val isHandled = AtomicBoolean(false)

            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // For example, a fix from "gps" is labelled
                    // "ANDROID_LOCATION_MANAGER_GPS_PROVIDER".
                    val providerName = getProviderName(location.provider)
                    val result = location.toLocationData(permissions = getPermissions(mContext), provider = providerName)
                    resumeOnce(isHandled = isHandled, continuation = cont, provider = this@AndroidGeolocationProvider, data = result, listener = this)
                }

                // Disabling either provider ends the request with an error, even while the other
                // provider is still enabled.
                override fun onProviderDisabled(provider: String) {
                    val error = NoLocationProviderException()
                    resumeOnce(isHandled = isHandled, continuation = cont, provider = this@AndroidGeolocationProvider, data =  GeolocationData.createError(error), listener = this)
                }

                // Status and enable changes are ignored; only a fix or a disable ends the request.
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
            }

            // This requestLocationUpdates overload delivers callbacks on the calling thread's
            // Looper. Posting to the main Looper gives it one, and the callbacks then run on the
            // main thread.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                // Each provider is re-checked here. If both were switched off after the earlier
                // check, nothing registers and the coroutine stays suspended until it is
                // cancelled.
                if (isGpsEnabled) {
                    // These settings ask for updates at most once a second and after 5 m of
                    // movement. Only the first callback matters here.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 5f, listener)
                }
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 5f, listener)
                }
            }

            // Stops both providers if the caller cancels before any fix arrives.
            // Posting to the same main Looper runs the removal after any still-queued registration.
            cont.invokeOnCancellation {
                mainHandler.post { locationManager.removeUpdates(listener) }
            }
        }
    }

    // Only the first callback resumes the continuation and stops the updates.
    private fun resumeOnce(
        isHandled: AtomicBoolean,
        continuation: CancellableContinuation<GeolocationData>,
        provider: AndroidGeolocationProvider,
        data: GeolocationData,
        listener: LocationListener
    ) {
        // The flag is set even when the continuation is no longer active. In that case cleanup is
        // left to the cancellation handler.
        if (isHandled.compareAndSet(false, true)) {
            if (continuation.isActive) {
                continuation.resume(data)
                // A single removeUpdates unregisters the listener from both providers.
                provider.locationManager.removeUpdates(listener)
            }
        }
    }

    /**
     * Reads only cached fixes and never starts a new request, so the continuation is resumed
     * before the block returns.
     */
    override suspend fun getLastKnownLocation(): GeolocationData  {
        return suspendCancellableCoroutine { continuation ->
            if (!isPermissionGranted(mContext)) {
                continuation.resume(GeolocationData.createError(NoLocationPermissionsException()))
                return@suspendCancellableCoroutine
            }

            // A provider that is turned off is skipped, even if it still holds a cached fix.
            val gpsLocation = if (isGpsEnabled) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else null

            val networkLocation = if (isNetworkEnabled) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } else null

            val fallbackLocation = when {
                gpsLocation != null && networkLocation != null -> {
                    // The newer fix wins and a tie goes to GPS. For example, GPS at time 1000 and
                    // network at 2000 picks the network fix.
                    if (gpsLocation.time >= networkLocation.time) {
                        gpsLocation
                    } else {
                        networkLocation
                    }
                }
                gpsLocation != null -> gpsLocation
                networkLocation != null -> networkLocation
                else -> null
            }

            if (fallbackLocation != null) {
                val providerName = getProviderName(fallbackLocation.provider)
                val result = fallbackLocation.toLocationData(permissions = getPermissions(mContext), provider = providerName)
                continuation.resume(result)
            } else {
                TSLog.d(mContext, moduleInfo, "[location]: Failed to fetch last known location from both providers")
                continuation.resume(GeolocationData.createError(NullLocationException()))
            }
        }
    }

    /**
     * Unknown or null provider names get no middle part. For example, "fused" gives
     * "ANDROID_LOCATION_MANAGER_PROVIDER".
     */
    private fun getProviderName(locationProvider: String?): String {
        return "ANDROID_LOCATION_MANAGER" + when (locationProvider) {
            LocationManager.GPS_PROVIDER -> "_GPS"
            LocationManager.NETWORK_PROVIDER -> "_NETWORK"
            else -> ""
        } + "_PROVIDER"
    }

    companion object {
        @Volatile
        private var instance: TSGeolocationProvider? = null

        /**
         * Only the first call's context and moduleInfo are kept; later calls get the same instance
         * and their arguments are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context, moduleInfo: ITSModuleInfo) =
            instance ?: synchronized(this) {
                instance ?: AndroidGeolocationProvider(context, moduleInfo).also { instance = it }
            }
    }
}
