/*
 * Whether a finished sequence's native event is emitted or skipped.
 */
package com.dynatrace.agent.userinteraction.model

enum class GestureSequenceResolution {
    EMIT_NATIVE_EVENT,
    SKIP_NATIVE_EVENT,
}
