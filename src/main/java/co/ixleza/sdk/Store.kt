/*
 * Keeps the SDK's persisted values behind the Store interface, with SharedStore saving them in one
 * SharedPreferences file. Each setter writes with apply, which updates the in-memory values at
 * once and saves to disk in the background. Composite values are flattened to strings: the opt-out
 * state to its raw value and the traffic intensity to three comma-separated numbers.
 */
package co.ixleza.sdk

import android.content.SharedPreferences
import co.ixleza.sdk.models.metrics.Intensity

/**
 * The SDK's persisted values.
 */
interface Store {
    fun getHeartbeatRaw(default: String): String?

    fun setHeartbeatRaw(value: String)

    fun optOutState(): ValueEnum

    fun getStoredTime(default: Long): Long

    fun setStoredTime(value: Long)

    fun getIntensity(): Intensity

    fun setIntensity(intensity: Intensity)

    fun getAttemptsRaw(default: String): String?

    fun setAttemptsRaw(value: String)
}

/**
 * Store on SharedPreferences. The intensity is kept as "count,sum,max"; the opt-out state as its raw value.
 */
class SharedStore(private val prefs: SharedPreferences) : Store {
    override fun getHeartbeatRaw(default: String): String? = prefs.getString(HEARTBEAT, default)

    override fun setHeartbeatRaw(value: String) = prefs.edit().putString(HEARTBEAT, value).apply()

    /**
     * With no stored value, the default "unknown" is what RawValueResolver receives.
     */
    override fun optOutState(): ValueEnum =
        RawValueResolver.fromRawValue(prefs.getString(OPT_OUT, ValueEnum.UNKNOWN.rawValue)!!)

    fun setOptOutState(state: ValueEnum) = prefs.edit().putString(OPT_OUT, state.rawValue).apply()

    override fun getStoredTime(default: Long): Long = prefs.getLong(STORED_TIME, default)

    override fun setStoredTime(value: Long) = prefs.edit().putLong(STORED_TIME, value).apply()

    override fun getIntensity(): Intensity {
        // "3, 12, 7" gives count 3, sum 12 and max 7 after trimming; a missing key or any number
        // of parts other than three gives all zeros.
        val parts = prefs.getString(INTENSITY, null)?.split(",")?.map { it.trim().toInt() }
        return if (parts == null || parts.size != 3) Intensity(0, 0, 0) else Intensity(parts[0], parts[1], parts[2])
    }

    override fun setIntensity(intensity: Intensity) =
        prefs.edit().putString(INTENSITY, "${intensity.count},${intensity.sum},${intensity.max}").apply()

    override fun getAttemptsRaw(default: String): String? = prefs.getString(ATTEMPTS, default)

    override fun setAttemptsRaw(value: String) = prefs.edit().putString(ATTEMPTS, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    /**
     * Renaming a key leaves values saved under the old name unread.
     */
    private companion object {
        const val HEARTBEAT = "heartbeat_errors"
        const val OPT_OUT = "opt_out_state"
        const val STORED_TIME = "stored_time"
        const val INTENSITY = "traffic_intensity"
        const val ATTEMPTS = "traffic_attempts"
    }
}
