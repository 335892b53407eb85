/*
 * Attribute names that ActiveUserAction.toJson writes, all under one "user_action." prefix; for
 * example, REQUEST_COUNT becomes "user_action.requests.count".
 */
package com.dynatrace.agent.useraction

object UserActionKeys {
    /**
     * Because it is const, each key is joined at compile time, so changing the prefix renames
     * every key.
     */
    private const val NAMESPACE = "user_action."

    const val INSTANCE_ID: String = NAMESPACE + "instance_id"
    const val TYPE: String = NAMESPACE + "type"
    const val COMPLETE_REASON: String = NAMESPACE + "complete_reason"
    const val REQUEST_COUNT: String = NAMESPACE + "requests.count"
    const val PENDING_REQUEST_COUNT: String = NAMESPACE + "requests.pending_request_count"
    const val NAVIGATION_COUNT: String = NAMESPACE + "navigation_count"
    const val CUSTOM_NAME: String = NAMESPACE + "custom_name"
    const val INTERRUPTED_BY_INSTANCE_ID: String = NAMESPACE + "interrupted_by_instance_id"
    const val INTERRUPTED_INSTANCE_ID: String = NAMESPACE + "interrupted_instance_id"
}
