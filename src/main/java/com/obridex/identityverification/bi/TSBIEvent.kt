/*
 * Defines the fixed set of analytics event bodies. Each variant pairs a constant event_type,
 * defaulted in its constructor, with one attributes object under its own request key, so callers
 * supply only the attributes.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

/**
 * Being sealed, all implementations must sit in this module and package, so a when over TSBIEvent
 * can be exhaustive without an else branch.
 */
sealed interface TSBIEvent {

    // region page view

    data class PageViewEvent(@SerializedName("event_type") val eventType: String = "page_view",
                             @SerializedName("page_view_req") val pageViewAttributes: PageViewAttributes) :
        TSBIEvent

    // endregion

    // region upload image

    data class UploadImageEvent(@SerializedName("event_type") val eventType: String = "upload_image",
                                @SerializedName("upload_image_req") val uploadImageEventAttributes: UploadImageEventAttributes) :
        TSBIEvent

    // endregion

    // region user action

    data class UserActionEvent(@SerializedName("event_type") val eventType: String = "user_action",
                               @SerializedName("user_action_req") val userActionEventAttributes: UserActionEventAttributes) :
        TSBIEvent

    /**
     * Writes the same event_type and user_action_req keys as UserActionEvent and differs only in
     * its attributes type, so the JSON alone does not show which variant produced it.
     */
    data class UserActionEventsSmartUI(@SerializedName("event_type") val eventType: String = "user_action",
                                       @SerializedName("user_action_req") val userActionEventAttributes: UserActionEventAttributesSmartUI) :
        TSBIEvent

    // endregion

    // region error

    data class ErrorEvent(@SerializedName("event_type") val eventType: String = "error",
                          @SerializedName("error_req") val errorEventAttributes: ErrorEventAttributes) :
        TSBIEvent

    // endregion

    // region processing complete

    data class ProcessingCompleteEvent(@SerializedName("event_type") val eventType: String = "processing_complete",
                                              @SerializedName("processing_complete_req") val processingCompleteAttributes: ProcessingCompleteAttributes) :
        TSBIEvent

    // endregion
}
