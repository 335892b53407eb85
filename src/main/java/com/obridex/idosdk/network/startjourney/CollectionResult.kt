/*
 * Pairs collection metadata with content that defaults to the CollectionResultContent object.
 */
package com.obridex.idosdk.network.startjourney

data class CollectionResult(
    val metadata: CollectionResultMetaData,
    val content: CollectionResultContent = CollectionResultContent,
)
