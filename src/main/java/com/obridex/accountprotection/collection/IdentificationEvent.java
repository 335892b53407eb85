/*
 * Wraps a user identification in an event of type "identification", with the current and previous
 * user ids as attributes.
 */
package com.obridex.accountprotection.collection;

import com.obridex.accountprotection.collection.collector.PayloadBase;

public class IdentificationEvent extends PayloadBase.EventPayload {

    public IdentificationEvent(String userId, String previousUserId, Long timestamp) {
        super("identification", timestamp, new UserIdData(userId, previousUserId));
    }
}
