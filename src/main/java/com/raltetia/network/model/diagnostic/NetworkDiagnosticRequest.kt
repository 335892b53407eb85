/*
 * Body of a diagnostic report: a code, a stack trace as text, one of three severities and extra
 * string pairs, all required.
 */
package com.raltetia.network.model.diagnostic

import kotlinx.serialization.Serializable

@Serializable
enum class NetworkSeverity { INFO, WARNING, ERROR }

@Serializable
data class NetworkDiagnosticRequest(
    val code: String,
    val stackTrace: String,
    val severity: NetworkSeverity,
    val additionalInformation: Map<String, String>,
)
