/*
 * Loading-screen fragment that plugs the loading state type, a loading base view and a
 * camera-loading content view into the base fragment. Both views are created lazily on first
 * access and then kept for the fragment's lifetime.
 */
package com.obridex.identityverification.ui.fragments

import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.TSLoadingBaseView
import com.obridex.identityverification.ui.customviews.preview.TSCameraLoadingView

class TSLoadingFragment: TSBaseFragment<TSScreenState.Loading, TSCameraLoadingView, TSLoadingBaseView>() {

    override fun getScreenStateType(): Class<TSScreenState.Loading> {
        return TSScreenState.Loading::class.java
    }

    override val baseView: TSLoadingBaseView by lazy {
        TSLoadingBaseView(requireContext())
    }

    override val baseContentView: TSCameraLoadingView by lazy {
        TSCameraLoadingView(requireContext())
    }
}
