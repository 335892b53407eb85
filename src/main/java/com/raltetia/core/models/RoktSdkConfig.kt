package com.raltetia.core.models

/** Set to initialised once the init call has answered. */
class RoktSdkConfig {
    @Volatile
    var isInitalised: Boolean = false
}
