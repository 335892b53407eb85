package com.obridex.idosdk.exceptions

/** Thrown by initializeSDK(context) when app resources it needs are missing; names them all. */
class TSIdoInitializeException(val missing: List<String>) :
    Exception("Missing resources for SDK initialization: ${missing.joinToString()}")
