/*
 * Defines the state and effects a RoktViewModel publishes: SdkViewState is what the composables
 * draw, and Effect is what handleEffect, RoktModalContent and handleUrlEffect act on.
 */
package com.raltetia.roktsdk

import android.app.Activity
import com.raltetia.core.model.plugin.PluginModel
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.ResponseOptionUiModel
import com.raltetia.core.uimodel.UiModel

class RoktSdkContract {
    /**
     * pluginId is handed to LocalPluginIdProvider by RoktProviders.
     */
    data class SdkViewState(
        val component: UiModel,
        val componentState: ComponentState,
        val pluginId: String,
    )

    sealed class Effect {
        object SetTransparentTheme : Effect()
        object FreezeOrientation : Effect()
        object NotifyTransparentBackground : Effect()
        object FinishActivity : Effect()
        object ShowPlacementView : Effect()
        object CollapseLayout : Effect()
        object ClosePlacement : Effect()
        object HideProgressIndicator : Effect()
        data class SendException(val exception: Exception) : Effect()
        data class LoadOverlay(val plugin: PluginModel) : Effect()
        data class LoadBottomSheet(val plugin: PluginModel) : Effect()
        /**
         * The private constructor, with one public constructor per case, means exactly one of
         * event and response is set; handleUrlEffect relies on this when it requires event once
         * response is null.
         */
        class HandleInternalUrl private constructor(
            val event: BaseContract.Event.UrlSelection?,
            val response: ResponseOptionUiModel?,
        ) : Effect() {
            constructor(event: BaseContract.Event.UrlSelection) : this(event, null)
            constructor(response: ResponseOptionUiModel) : this(null, response)
        }
        class HandleExternalUrl private constructor(
            val url: String,
            val moveToNextOffer: Boolean,
            val response: ResponseOptionUiModel?,
        ) : Effect() {
            constructor(url: String, moveToNextOffer: Boolean) : this(url, moveToNextOffer, null)
            /**
             * Built from a response, the url falls back to "" when absent and moveToNextOffer is
             * always true.
             */
            constructor(response: ResponseOptionUiModel) : this(response.url ?: "", true, response)
        }
        /**
         * moveToNextOffer defaults to false and is echoed back in CustomTabClosed or
         * UrlOpenedSuccessfully.
         */
        data class OpenUrlInternal(val url: String, val moveToNextOffer: Boolean = false) : Effect()
        data class OpenUrlExternal(val url: String, val moveToNextOffer: Boolean = false) : Effect()
        data class Unload(val reason: Rokt.UnloadReasons) : Effect()
        /**
         * activity may be null, in which case handleEffect opens nothing.
         */
        data class OpenOverlayLayout(val activity: Activity?, val partnerInfo: PartnerDataInfo, val pluginId: String) : Effect()
        data class OpenBottomSheetLayout(val activity: Activity?, val partnerInfo: PartnerDataInfo, val pluginId: String) : Effect()
    }
}
