/*
 * Selfie camera screen: it ties the shared camera fragment to SelfieCamera states and a selfie
 * camera view.
 */
package com.obridex.identityverification.ui.fragments.camera

import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.preview.camera.TSSelfieCameraView

/**
 * The camera screen for the selfie.
 */
internal class TSCameraSelfieFragment : TSCameraFragment<TSScreenState.SelfieCamera, TSSelfieCameraView>() {

    /**
     * Class token that lets callers match an incoming state against SelfieCamera.
     */
    override fun getScreenStateType(): Class<TSScreenState.SelfieCamera> = TSScreenState.SelfieCamera::class.java

    /**
     * Built on first use; requireContext needs the fragment to be attached by then.
     */
    override val concurrentCameraView: TSSelfieCameraView by lazy { TSSelfieCameraView(requireContext()) }
}
