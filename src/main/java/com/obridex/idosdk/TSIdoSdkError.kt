/*
 * Carries an SDK error code and message, plus an optional underlying throwable.
 */
package com.obridex.idosdk

data class TSIdoSdkError(
    val errorCode: TSIdoErrorCode,
    val errorMessage: String,
    val throwable: Throwable? = null
)
