/*
 * Obtains a device location from the Google Play services fused location client. Each method first
 * checks permission, then attaches success and failure listeners to a Task; these listeners resume
 * the suspended coroutine. A null location is mapped to a NullLocationException error, and a
 * failed Task's exception is returned as error data. The companion keeps one instance, built from
 * the first caller's arguments under a double-checked lock.
 */
package com.ts.coresdk.geolocation.provider

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.geolocation.model.GeolocationData
import com.ts.coresdk.geolocation.model.GeolocationData.Companion.toLocationData
import com.ts.coresdk.geolocation.provider.TSGeolocationProvider.Companion.NoLocationPermissionsException
import com.ts.coresdk.geolocation.provider.TSGeolocationProvider.Companion.NullLocationException
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FusedGeolocationProvider private constructor(
    private val mContext: Context,
    private val moduleInfo: ITSModuleInfo,
) : TSGeolocationProvider {

    /**
     * The client is built from the application context, not from the caller's context, since this
     * singleton can outlive any caller.
     */
    private var fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(mContext.applicationContext)

    private val providerName: String
        get() = "GMS_FUSED_PROVIDER"

    /**
     * Task callbacks from both methods run on this one background thread, one at a time, never on
     * the main thread.
     */
    private val locationExecutor = Executors.newSingleThreadExecutor()

    override suspend fun getCurrentLocation(): GeolocationData {
        return suspendCancellableCoroutine { cont ->
            if (!isPermissionGranted(mContext)) {
                cont.resume(GeolocationData.createError(NoLocationPermissionsException()))
                return@suspendCancellableCoroutine
            }

            try {
                // The cancellation token is null, so cancelling the coroutine does not cancel the
                // request. A resume that arrives after cancellation is ignored by the
                // continuation.
                fusedLocationClient.getCurrentLocation(
                    Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                    null,
                ).addOnSuccessListener(locationExecutor, OnSuccessListener { location ->
                    if (null == location) {
                        TSLog.d(mContext, moduleInfo, "[location]: No location received, resuming with error")
                        cont.resume(GeolocationData.createError(NullLocationException()))
                        return@OnSuccessListener
                    }
                    val result = location.toLocationData(permissions = getPermissions(mContext), provider = providerName)
                    cont.resume(result)
                }).addOnFailureListener(locationExecutor, OnFailureListener { error ->
                    TSLog.e(mContext, moduleInfo, "[location]: Location request failed with error: ${error.message}")
                    cont.resume(GeolocationData.createError(error))
                })
            } catch (e: Exception) {
                cont.resume(GeolocationData.createError(e))
            }
        }
    }

    /**
     * Returns the client's cached last fix without starting a new request; no fix yields a
     * NullLocationException error.
     */
    override suspend fun getLastKnownLocation(): GeolocationData {
        return suspendCancellableCoroutine { continuation ->
            if (!isPermissionGranted(mContext)) {
                continuation.resume(GeolocationData.createError(NoLocationPermissionsException()))
                return@suspendCancellableCoroutine
            }
            fusedLocationClient.lastLocation.addOnSuccessListener(locationExecutor, OnSuccessListener { location ->
                if (location == null) {
                    TSLog.d(mContext, moduleInfo, "[location]: Failed to fetch last known location")
                    continuation.resume(GeolocationData.createError(NullLocationException()))
                    return@OnSuccessListener
                }
                val result = location.toLocationData(permissions = getPermissions(mContext), provider = providerName)
                continuation.resume(result)
            }).addOnFailureListener(locationExecutor, OnFailureListener { exception ->
                continuation.resume(GeolocationData.createError(exception))
            })
        }
    }

    companion object {
        @Volatile
        private var instance: TSGeolocationProvider? = null

        /**
         * Later calls reuse the first instance and ignore their own context and moduleInfo.
         */
        @JvmStatic
        fun getInstance(context: Context, moduleInfo: ITSModuleInfo) =
            instance ?: synchronized(this) {
                instance ?: FusedGeolocationProvider(context, moduleInfo).also { instance = it }
            }
    }
}
