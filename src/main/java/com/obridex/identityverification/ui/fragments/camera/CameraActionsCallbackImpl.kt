package com.obridex.identityverification.ui.fragments.camera

import com.obridex.identityverification.ui.customviews.preview.camera.TSCameraView
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.ts.coresdk.TSLog
import java.lang.ref.WeakReference

/**
 * Logs, for the camera fragment, that a picture was taken; the fragment is held weakly so a late
 * capture does not keep it alive.
 */
internal class CameraActionsCallbackImpl(fragment: TSCameraFragment<*, *>) : TSCameraView.CameraActionsCallback {

    private val fragmentReference = WeakReference(fragment)

    override fun onPictureTaken() {
        fragmentReference.get()?.context?.let { context ->
            TSLog.d(context.applicationContext, TSVerifyIDModuleInfo, "Picture taken")
        }
    }
}
