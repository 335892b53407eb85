package com.obridex.idosdk.network.startjourney

/** The collected content of a start request; the SDK sends it empty. */
object CollectionResultContent
