/*
 * Document camera screen: it ties the shared camera fragment to DocumentCamera states and a
 * document camera view.
 */
package com.obridex.identityverification.ui.fragments.camera

import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.preview.camera.TSDocumentCameraView

/**
 * The camera screen for either side of the document.
 */
internal class TSCameraDocumentFragment : TSCameraFragment<TSScreenState.DocumentCamera, TSDocumentCameraView>() {

    /**
     * Class token that lets callers match an incoming state against DocumentCamera.
     */
    override fun getScreenStateType(): Class<TSScreenState.DocumentCamera> = TSScreenState.DocumentCamera::class.java

    /**
     * Built on first use; requireContext needs the fragment to be attached by then.
     */
    override val concurrentCameraView: TSDocumentCameraView by lazy { TSDocumentCameraView(requireContext()) }
}
