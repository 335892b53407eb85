/*
 * Holds one location sample as strings plus its capture time, built either from an Android
 * Location or from an exception. Freshness is judged against an interval in minutes, and a sample
 * counts as real only when both coordinates are set.
 */
package com.ts.coresdk.geolocation.model

import android.location.Location
import java.util.concurrent.TimeUnit

data class GeolocationData(
    val latitude: String? = null,
    val longitude: String? = null,
    val altitude: String? = null,
    val accuracy: String? = null,
    val recordedAt: Long,
    val provider: String? = null,
    val permissions: List<String>? = null,
    val error: String? = null
) {

    fun isValidLocation(interval: Int): Boolean {
        val now = System.currentTimeMillis()
        // Interval is in minutes: 5 yields 300000 ms, so a sample aged exactly 300000 ms still
        // passes.
        val timeoutInMillis = TimeUnit.MINUTES.toMillis(interval.toLong())
        return now - this.recordedAt <= timeoutInMillis
    }

    fun isRealLocation(): Boolean {
        return longitude != null && latitude != null
    }

    companion object {
        fun createError(error: Exception): GeolocationData {
            // Error samples carry only the message and current time, so isRealLocation returns
            // false for them.
            return GeolocationData(
                recordedAt = System.currentTimeMillis(),
                error = error.message
            )
        }

        fun Location.toLocationData(
            permissions: List<String>?,
            provider: String
        ): GeolocationData {
            return GeolocationData(
                latitude = latitude.toString(),
                longitude = longitude.toString(),
                altitude = altitude.toString(),
                accuracy = accuracy.toString(),
                recordedAt = time,
                provider = provider,
                permissions = permissions
            )
        }

    }
}
