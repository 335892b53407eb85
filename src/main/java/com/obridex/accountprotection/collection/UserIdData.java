/*
 * Builds the attributes of an identification event, leaving out either user id when it is null or
 * empty.
 */
package com.obridex.accountprotection.collection;

import com.obridex.accountprotection.collection.collector.PayloadBase;

class UserIdData extends PayloadBase.JsonRecord {

    public UserIdData(String userId, String previousUserId) {
        super();
        this.putStringIfPresent("previous_user_id", previousUserId);
        this.putStringIfPresent("user_id", userId);
    }
}
