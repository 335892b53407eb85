/*
 * Declares the contract for location backends: two suspend lookups that may yield null, and
 * default permission helpers that share one private check of the fine and coarse location grants.
 * The companion nests exceptions for missing permissions, a null location and an unavailable
 * provider.
 */
package com.ts.coresdk.geolocation.provider

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ts.coresdk.geolocation.model.GeolocationData

interface TSGeolocationProvider {
    suspend fun getLastKnownLocation(): GeolocationData?
    suspend fun getCurrentLocation(): GeolocationData?

    fun getPermissions(context: Context): List<String> =
        listOfNotNull(
            Manifest.permission.ACCESS_FINE_LOCATION
                .takeIf { context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) },
            Manifest.permission.ACCESS_COARSE_LOCATION
                .takeIf { context.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) },
        )

    fun isPermissionGranted(context: Context): Boolean {
        // Either grant suffices, so coarse-only access counts as permitted.
        return context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                context.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun Context.hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(
            this, permission
        ) == PackageManager.PERMISSION_GRANTED

    companion object {
        class NoLocationPermissionsException : Exception("No location permissions were granted")
        class NullLocationException : Exception("Current location is null")
        class NoLocationProviderException : Exception("Location provider is not available")
    }
}
