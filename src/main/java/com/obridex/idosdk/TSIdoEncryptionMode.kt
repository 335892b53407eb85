package com.obridex.idosdk

/** Whether the journey's requests and responses travel encrypted in a crypto session. */
enum class TSIdoEncryptionMode {
    None,
    Encrypted
}
