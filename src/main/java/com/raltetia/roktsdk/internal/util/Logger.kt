/*
 * Writes debug-level logs under a tag prefixed with "Rokt-".
 */
package com.raltetia.roktsdk.internal.util

import android.util.Log

class Logger {
    fun log(tag: String, message: String) {
        Log.d("Rokt-$tag", message)
    }
}
