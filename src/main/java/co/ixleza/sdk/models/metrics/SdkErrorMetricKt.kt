/*
 * Turns a metric into display text or into an SdkInternalError built from its key and message.
 */
package co.ixleza.sdk.models.metrics

import co.ixleza.sdk.SdkInternalError

/**
 * A non-null message wins: "message: disk full". Otherwise listOfNotNull drops the null entry,
 * giving e.g. "{key: network_empty_event_list; date: 1000}".
 */
internal fun SdkErrorMetric.getFormattedValue(): String {
    val keyText = "key: $key"
    return message?.let { "message: $it" } ?: listOfNotNull(
        keyText,
        null,
        "date: $timestamp"
    ).joinToString("; ", "{", "}")
}

internal fun SdkErrorMetric.toInternalError() = SdkInternalError(key, message)
