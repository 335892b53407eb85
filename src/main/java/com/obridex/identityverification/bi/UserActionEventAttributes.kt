/*
 * Attributes of a user-action BI event, which Gson writes under the annotated snake_case keys.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

data class UserActionEventAttributes(
    @SerializedName("user_action_type")
    val userActionType: UserActionType,
    @SerializedName("page_name")
    val pageName: PageViewStep
)
