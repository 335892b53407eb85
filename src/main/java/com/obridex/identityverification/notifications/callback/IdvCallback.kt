/*
 * Base for wrappers that adapt a listener object to five lifecycle events and report which flow
 * type they serve.
 */
package com.obridex.identityverification.notifications.callback

import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.logic.imagedetction.IDVType

abstract class IdvCallback(open val callback: Any) {
    abstract val type: IDVType

    abstract fun idvStartCapturing()

    abstract fun idvStartProcessing()

    abstract fun idvCompleted()

    abstract fun idvCanceled()

    abstract fun idvFail(error: TSIdentityVerificationError)

    override fun equals(other: Any?): Boolean {
        // A null argument or any object that is not an IdvCallback gives false.
        val otherObject = other?.let { other as? IdvCallback } ?: return false
        // Listeners are compared by reference, so wrappers of one listener instance with the same
        // type are equal, while wrappers of distinct listeners are not.
        return otherObject.type == type && otherObject.callback === callback
    }
}
