package com.obridex.accountprotection.api

/**
 * The transaction a triggered action is about. A caller that passes it gives both payee and payer.
 */
data class TransactionData(
    val amount: Double?,
    val currency: String?,
    val transactionDate: Long?,
    val reason: String?,
    val payee: PayeeData,
    val payer: PayerData
)
