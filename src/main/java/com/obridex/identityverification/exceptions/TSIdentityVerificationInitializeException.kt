package com.obridex.identityverification.exceptions

/**
 * Thrown by TSIdentityVerification.initializeSDK when string resources it needs are missing.
 */
class TSIdentityVerificationInitializeException(val missingParameters: List<String>) :
    Exception("Missing parameters: ${missingParameters.joinToString()}")
