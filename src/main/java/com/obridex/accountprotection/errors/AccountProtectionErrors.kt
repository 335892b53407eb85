/*
 * Builds the account-protection error values by asking the shared core error factory for a generic
 * error and wrapping it in the matching sealed subtype. Each builder casts the factory result to
 * one specific core subtype, so a factory that returned a different subtype would throw
 * ClassCastException here. Only the initialization and disabled errors pass the subsystem name.
 */
package com.obridex.accountprotection.errors

import com.ts.coresdk.errors.TSErrorFactory
import com.ts.coresdk.errors.TransmitSecurityError

object AccountProtectionErrors {
    private const val SUB_SYSTEM_NAME = "TSAccountProtection"

    /**
     * Reports an initialization failure as the InternalError subtype, while declaring the broader
     * sealed base type as its result.
     */
    fun initializationError(): TransmitSecurityAccountProtectionError {
        return TransmitSecurityAccountProtectionError.InternalError(transmitSecurityError = TSErrorFactory.createInitializeError(SUB_SYSTEM_NAME) as TransmitSecurityError.InternalError)
    }

    fun disabledError(): TransmitSecurityAccountProtectionError.Disabled {
        return TransmitSecurityAccountProtectionError.Disabled(transmitSecurityError = TSErrorFactory.createDisabledError(SUB_SYSTEM_NAME) as TransmitSecurityError.Disabled)
    }

    fun connectionError(): TransmitSecurityAccountProtectionError.ConnectionError {
        // No subsystem name is passed, unlike the initialization and disabled builders.
        return TransmitSecurityAccountProtectionError.ConnectionError(transmitSecurityError = TSErrorFactory.createConnectionError() as TransmitSecurityError.ConnectionError)
    }

    fun internalError(): TransmitSecurityAccountProtectionError.InternalError {
        return TransmitSecurityAccountProtectionError.InternalError(transmitSecurityError = TSErrorFactory.createInternalError() as TransmitSecurityError.InternalError)
    }

    fun notSupportedActionError(action: String): TransmitSecurityAccountProtectionError.NotSupportedActionError {
        // The unsupported action name is handed to the factory, which is expected to build the
        // error text from it.
        return TransmitSecurityAccountProtectionError.NotSupportedActionError(transmitSecurityError = TSErrorFactory.createNotSupportedActionError(action) as TransmitSecurityError.NotSupportedActionError)
    }

}
