/*
 * Forwards each HttpLoggingInterceptor line to TSLog debug output for the module, prefixed with
 * "Server".
 */
package com.ts.coresdk.network.interceptors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import okhttp3.logging.HttpLoggingInterceptor

class ServerLogger(
  private val context: Context,
  private val moduleInfo: ITSModuleInfo
) : HttpLoggingInterceptor.Logger {
  override fun log(message: String) {
    TSLog.d(context, moduleInfo, "Server $message")
  }
}
