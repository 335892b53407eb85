/*
 * Creates a singleton function object that returns a new, empty mutable map of key pair data each
 * time it is invoked.
 */
package com.ts.coresdk.crypto

import com.ts.coresdk.crypto.logic.TSKeypairData

class KeysMapFactory private constructor() : () -> Map<String, TSKeypairData> {

    override fun invoke() = createKeysMap()

    companion object {
        val instance = KeysMapFactory()
    }

    fun createKeysMap() = mutableMapOf<String, TSKeypairData>()
}
