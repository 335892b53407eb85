package com.obridex.identityverification.notifications.callback

import com.obridex.identityverification.TSRecaptureReason

/**
 * A listener wrapper that can also be told that the session needs a recapture.
 */
interface IRecaptureCallback {
    fun idvRequiresRecapture(reason: TSRecaptureReason?)
}
