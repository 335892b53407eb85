package com.dynatrace.agent.userinteraction

import org.json.JSONObject

/**
 * Sees each event of a cross-platform layer (React Native, Flutter) and runs forward to let it through.
 */
fun interface CrossPlatformEventInterceptor {
    fun intercept(event: JSONObject, forward: Runnable)
}
