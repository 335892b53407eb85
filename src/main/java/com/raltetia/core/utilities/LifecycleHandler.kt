/*
 * A one-method contract for code that must act when resumed.
 */
package com.raltetia.core.utilities

interface LifecycleHandler {
    fun resume()
}
