package com.obridex.accountprotection.api

/**
 * SDK payee data in order to pass payee data options for the purpose of trigger actions e.g. money transfer
 *
 * @param name the payee recipient name
 * @param bankIdentifier the payee bank identifier
 * @param branchIdentifier the payee branch identifier
 * @param accountNumber the payee account number
 */
data class PayeeData (
    val name: String?,
    val bankIdentifier: String?,
    val branchIdentifier: String?,
    val accountNumber: String?
)
