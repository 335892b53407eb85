package com.obridex.idosdk.network.assertt

/**
 * Assertion data exchanged with the server.
 *
 * @property action The action type
 * @property assertion_id Identifier of the assertion
 * @property assert Assertion value
 * @property fch The `fch` value
 * @property input Input data
 * @property data Additional data
 */
data class AssertionData(
    val action: String?,
    val assertion_id: String?,
    val assert: String?,
    val fch: String?,
    val input: Any?,
    val data: Any?
)
