package com.obridex.identityverification.drs

/**
 * Holds the DRS controller of the running flow: a new flow stops the previous controller before
 * its own starts.
 */
internal object TSDrsManager {

    private var currentController: TSDRSController? = null

    @Synchronized
    fun initialize(controller: TSDRSController, shouldTriggerAction: Boolean) {
        currentController?.stopDRS()
        currentController = controller
        controller.initDRS(shouldTriggerAction, object : TSDRSController.CancelSDKInterface {
            override fun onCanceled() {
                synchronized(this@TSDrsManager) {
                    if (currentController === controller) currentController = null
                }
            }
        })
    }
}
