package com.obridex.accountprotection.collection.configuration.registration

import android.content.Context
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.configuration.ConfigurationManager.ConfigurationKey
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog

/**
 * Listener to configuration changes
 *
 * @param changes current changes to notify
 */
internal class ConfigurationUpdater(private val changes: ArrayList<ConfigurationKey>) {
    /**
     * register to changes in configuration to refresh data collectors
     *
     * @param context current context
     * @param callback callback listener to update when current changes are being detected
     * @param changes list of changes to get callbacks for
     */
    fun registerForChanges(
        context: Context?,
        changes: ArrayList<ConfigurationKey>,
        callback: ConfigurationManager.ChangeListener
    ) {
        // With a null context nothing is registered and the callback is never called.
        context?.let {
            TSLog.d(context, TSModuleInfoRiskIDImp, "register for changes $changes")
            // The parameter changes shadows the constructor property. this.changes is the current
            // change list, and changes is the set of keys the caller wants callbacks for.
            ConfigurationManager.getInstance(it).checkChanges(this.changes, changes, callback)
        }
    }
}
