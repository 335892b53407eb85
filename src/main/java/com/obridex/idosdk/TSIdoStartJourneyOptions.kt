/*
 * Options for starting a journey, where the encryption mode defaults to TSIdoEncryptionMode.None.
 */
package com.obridex.idosdk

data class TSIdoStartJourneyOptions(

    val additionalParams: Any?,

    val flowId: String?,

    val encryptionMode: TSIdoEncryptionMode? = TSIdoEncryptionMode.None

)
