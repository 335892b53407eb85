/*
 * Builds a Battery attribute from the system's last battery-changed broadcast, adding a design
 * capacity read through reflection. collectOne delegates to collectBatteryState, which turns the
 * intent's status, health and plug codes into flags and labels. A missing broadcast throws, but a
 * failed capacity read is only logged and reported as 0.0.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.Battery
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class BatteryStateCollector : SingleCollectable() {
    private val batteryStateKey = TSDeviceDataAttributeKey.BatteryState

    override fun collectOne(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): TSDeviceDataAttribute? {
        return collectBatteryState(context, info, configuration)
    }

    override val key: TSDeviceDataAttributeKey get() {
        return this.batteryStateKey
    }

    /**
     * Registering a null receiver subscribes to nothing and just returns the sticky
     * ACTION_BATTERY_CHANGED intent, so nothing has to be unregistered.
     */
    fun collectBatteryState(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): Battery {
        var batteryIntent : Intent?
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The RECEIVER_NOT_EXPORTED constant exists only from API 33 (TIRAMISU), so older
            // versions use the overload without flags.
            batteryIntent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                Context.RECEIVER_NOT_EXPORTED
            )
        }
        else{
            batteryIntent = context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
        }

        // Each extra below has a fallback, mostly -1, so a missing field appears as -1, false or
        // an else-branch label rather than failing.
        if(batteryIntent != null) {
            // check is charging and get status
            val extraStatusString = "status"
            val status: Int = batteryIntent.getIntExtra(extraStatusString, -1);
            // A full battery on the charger also counts as charging; a missing status (-1) gives
            // false.
            var isCharging: Boolean =
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            // get level
            val level: Int =
                batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

            // check health / get character status of health
            val health: String = healthToString(batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))

            // get battery data points
            val temperature: Int =
                batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // Voltage is in millivolts and the temperature above is in tenths of a degree Celsius,
            // so 312 means 31.2 °C; both are stored unconverted.
            val voltage: Int =
                batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            // Level is relative to scale: level 45 with scale 100 means 45 percent.
            val scale: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // get plugged state
            val plugged: String = pluggedToString(
                batteryIntent.getIntExtra(
                    BatteryManager.EXTRA_PLUGGED,
                    -1
                )
            )

            val present: Boolean =
                batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

            // Read last, and it never aborts the result because readBatteryCapacity returns 0.0
            // instead of throwing.
            val capacity = readBatteryCapacity(context, info);
            return Battery(this.key, isCharging, level, health, temperature, voltage, scale, plugged, present, capacity)
        }
        else{
            throw Exception(Intent.ACTION_BATTERY_CHANGED + " is null")
        }
    }

    /**
     * Any code not listed, including the default 0 used when the extra is missing, becomes
     * "unknown".
     */
    private fun healthToString(health: Int): String {
        return when (health) {
            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over voltage"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "unspecified failure"
            else -> "unknown"
        }
    }

    /**
     * Any code other than AC, USB or wireless, including the -1 used when the extra is absent, is
     * reported as "unplugged".
     */
    private fun pluggedToString(plugged: Int): String {
        return when (plugged) {
            BatteryManager.BATTERY_PLUGGED_AC -> "battery plugged AC"
            BatteryManager.BATTERY_PLUGGED_USB -> "battery plugged USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "battery plugged Wireless"
            else -> "unplugged"
        }
    }

    /**
     * Instantiates the hidden PowerProfile class by reflection and calls its getBatteryCapacity.
     * Any Throwable, such as a missing class or method, blocked access or a non-Double result, is
     * logged with an empty message and becomes 0.0.
     */
    private fun readBatteryCapacity(context: Context, info: ITSModuleInfo): Double {
        return try {
            val powerProfile: Any? = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)

            Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity").invoke(powerProfile) as Double
        } catch (e: Throwable) {
            TSLog.e(context, info, "", e)
            0.0
        }
    }
}
