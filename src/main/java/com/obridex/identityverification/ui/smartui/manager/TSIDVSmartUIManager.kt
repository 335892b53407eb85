package com.obridex.identityverification.ui.smartui.manager

import android.content.Context
import com.obridex.identityverification.ITSIdentityVerificationMosaicUIStatus

/**
 * Entry point of the Smart UI flow.
 */
object TSIDVSmartUIManager {

    /**
     * There is one controller for the process lifetime. All starts and listener registrations
     * share its state.
     */
    private val smartUIController: TSIDVSmartUIController = TSIDVSmartUIController()

    /**
     * Start the Smart UI flow
     * @param context Android context that will be used to start the transition
     * @param startToken token the flow is started with
     */
    fun start(context: Context, startToken: String) {
        smartUIController.start(context, startToken)
    }

    /**
     * @param listener that will be notified when Smart UI flow is finished
     */
    fun addSmartUIListener(listener: ITSIdentityVerificationMosaicUIStatus) {
        smartUIController.addSmartUIListener(listener)
    }
}
