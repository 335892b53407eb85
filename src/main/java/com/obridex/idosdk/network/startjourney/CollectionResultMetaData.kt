package com.obridex.idosdk.network.startjourney

/** When the collection result was made, in epoch milliseconds. */
data class CollectionResultMetaData(
    val timestamp: Long = System.currentTimeMillis()
)
