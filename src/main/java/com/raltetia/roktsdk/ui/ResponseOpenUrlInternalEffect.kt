/*
 * Turns a response option into an effect that opens its url internally, reading the url at invoke
 * time.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.core.ui.ResponseOptionProvider
import com.raltetia.core.uimodel.ResponseOptionUiModel
import com.raltetia.roktsdk.RoktSdkContract

class ResponseOpenUrlInternalEffect(
    private val responseModel: ResponseOptionProvider,
) : () -> RoktSdkContract.Effect {
    /**
     * The provider must be a ResponseOptionUiModel or the cast throws; a null url is replaced by
     * an empty string.
     */
    override fun invoke(): RoktSdkContract.Effect =
        RoktSdkContract.Effect.OpenUrlInternal(
            (responseModel as ResponseOptionUiModel).url ?: "",
            true
        )
}
