/*
 * Persists the risk configuration model as a JSON string in the SDK's shared preferences and reads
 * it back. Both methods use the same "riskID" module and "riskIdConfiguration" key, so renaming
 * one without the other leaves saved data unreachable.
 */
package com.obridex.accountprotection.collection.configuration.providers

import android.content.Context
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.JsonStringConvertor.convertFromJson
import com.ts.coresdk.JsonStringConvertor.convertToJson
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSSharedPreferencesSDK

internal object RiskIDConfigurationStore {

    /**
     * Returns null when nothing is stored. It also returns null when reading or parsing throws,
     * because the catch falls through to the final return.
     */
    fun loadConfiguration(context: Context) : TSRiskIDConfigurationModel? {
        try {
            return TSSharedPreferencesSDK.getString(
                context = context,
                module = "riskID",
                key = "riskIdConfiguration",
                defaultValue = null
            )?.convertFromJson<TSRiskIDConfigurationModel>()
        }
        catch (th: Throwable) {
            // An unreadable stored configuration is treated as absent
        }

        return null
    }

    fun saveConfiguration(context: Context, config: TSRiskIDConfigurationModel) {
        try {
            val string = config.convertToJson()

            // A null JSON result writes nothing, so any previously saved configuration stays in
            // place.
            if (string != null) {
                TSSharedPreferencesSDK.putString(
                    context = context,
                    module = "riskID",
                    key = "riskIdConfiguration",
                    value = string
                )
            }
        } catch (th: Throwable) {
            // Write failures are only logged, and only when the Throwable has a message; the
            // caller is not told the save failed.
            th.message?.let { message ->
                TSLog.e(
                    context = context,
                    tsModuleInfo = TSModuleInfoRiskIDImp,
                    message = message,
                    throwable = th,
                )
            }
        }
    }
}
