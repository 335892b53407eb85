/*
 * Holds the optional recapture reason plus the previous session, user-token and device-session
 * identifiers.
 */
package com.obridex.identityverification.manager.systemstatemanager

import com.obridex.identityverification.TSRecaptureReason

internal data class RecaptureParameters(val recaptureReason: TSRecaptureReason?,
                                        val previousSessionID: String,
                                        val previousUserToken: String,
                                        val previousDeviceSessionId: String)
