package com.ts.coresdk.network.exceptions

import java.io.IOException

/** Thrown by the network layer when the device has no validated internet connection. */
class TSNoConnectivityException : IOException("No internet connectivity")
