/*
 * Wraps an action report in an event record of type "action", whose attributes are an
 * ActionPayload built from the action type, the options and the transaction data.
 */
package com.obridex.accountprotection.collection;

import com.obridex.accountprotection.api.ActionEventOptions;
import com.obridex.accountprotection.api.TransactionData;
import com.obridex.accountprotection.collection.collector.PayloadBase;

public class ActionEvent extends PayloadBase.EventPayload {

    public ActionEvent(String actionType, Long timestamp, ActionEventOptions options, TransactionData transactionData) {
        super("action", timestamp, new ActionPayload(actionType, options, transactionData));
    }
}
