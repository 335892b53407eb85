/*
 * Builds action event records stamped with the current wall-clock time in epoch milliseconds,
 * passing the action name, options and transaction data straight through.
 */
package com.obridex.accountprotection.collection.datamanagement.factory

import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.collection.ActionEvent
import com.obridex.accountprotection.collection.collector.PayloadBase

internal object ActionEventFactory {
    fun createActionEvent(
        action: String,
        options: ActionEventOptions?,
        transactionData: TransactionData?
    ): PayloadBase.JsonRecord {
        val epochTime = System.currentTimeMillis()
        return ActionEvent(action, epochTime, options, transactionData)
    }
}
