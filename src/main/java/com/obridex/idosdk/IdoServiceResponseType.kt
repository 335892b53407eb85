package com.obridex.idosdk

/** What a journey response asks of the app. */
enum class IdoServiceResponseType(val type: String) {
    JOURNEY_SUCCESS("journey_success"),
    JOURNEY_REJECTION("journey_rejection"),
    CLIENT_INPUT_REQUIRED("client_input_required"),
    CLIENT_INPUT_UPDATE_REQUIRED("client_input_update_required")
}
