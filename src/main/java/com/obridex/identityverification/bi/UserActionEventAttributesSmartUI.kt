/*
 * Carries a user action type and page name, which Gson serializes under snake_case keys.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

data class UserActionEventAttributesSmartUI(
    @SerializedName("user_action_type")
    val userActionType: UserActionTypeSmartUI,
    @SerializedName("page_name")
    val pageName: PageNameSmartUI
)
