/*
 * Data for a diagnostic report: code, stack trace, severity and string details, plus a bracketed
 * tag for each error category.
 */
package com.raltetia.core.model.diagnostic

enum class DiagnosticErrorTypeModel(val code: String) {
    VIEW("[VIEW]"), ERROR("[ERROR]"), URL("[URL]"), INIT("[INIT]"), FONT("[FONT]"),
}

enum class SeverityModel { INFO, WARNING, ERROR }

data class DiagnosticRequestModel(
    val code: String,
    val stackTrace: String,
    val severity: SeverityModel,
    val additionalInformation: Map<String, String>,
)
