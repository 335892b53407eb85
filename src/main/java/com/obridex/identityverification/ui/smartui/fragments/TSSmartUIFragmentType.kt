/*
 * Lists the screens the smart UI flow can show as a sealed hierarchy, so a when expression over it
 * must cover each case. Recapture is the one case here that carries data: the reason for
 * recapture.
 */
package com.obridex.identityverification.ui.smartui.fragments

import com.obridex.identityverification.ui.smartui.models.SmartUIRecaptureReason

internal sealed class TSSmartUIFragmentType {
    object Preparing : TSSmartUIFragmentType()

    data class Recapture(val reason: SmartUIRecaptureReason) :
        TSSmartUIFragmentType()

    object Processing : TSSmartUIFragmentType()
    object CameraPermissionNeeded : TSSmartUIFragmentType()
    object CompleteEnd : TSSmartUIFragmentType()

    object ConnectionError : TSSmartUIFragmentType()
    object SessionNotValidEnd : TSSmartUIFragmentType()
    object SomethingWentWrong : TSSmartUIFragmentType()
}
