package com.obridex.accountprotection.api

/**
 * SDK payer data in order to pass payer data options for the purpose of trigger actions e.g. money transfer
 *
 * @param name the payer name
 * @param branchIdentifier the payer branch identifier
 * @param accountNumber the payer account number
 */
data class PayerData (val name: String?, val branchIdentifier: String?, val accountNumber: String?)
