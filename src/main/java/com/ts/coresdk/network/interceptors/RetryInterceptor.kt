/*
 * Repeats a request up to maxRetries times, pausing three seconds between attempts, when the
 * server answers 429, 503 or 504 or the call throws IOException. Any other response, including
 * other error codes, is returned at once. Before the final attempt it requires a validated
 * internet connection, and the resulting TSNoConnectivityException reaches the caller wrapped in
 * IOException.
 */
package com.ts.coresdk.network.interceptors

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.network.exceptions.TSNoConnectivityException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class RetryInterceptor(
  private val context: Context,
  private val moduleInfo: ITSModuleInfo,
  maxRetriesArg: Int?
) : Interceptor {
  /**
   * Null, zero or negative values become 1, so at least one attempt is made: null gives 1, 0 gives
   * 1, 3 stays 3.
   */
  private val maxRetries = maxOf(1, maxRetriesArg ?: 1)

  override fun intercept(chain: Interceptor.Chain): Response {
    // This counter is local to each call, so every request counts its own attempts.
    var attemptCount = 1
    var lastException: IOException? = null
    try {
      TSLog.d(context, moduleInfo, "retry interception")
      val request = chain.request()

      while (attemptCount <= maxRetries) {
        TSLog.d(context, moduleInfo, "try to connect  $attemptCount")
        // Connectivity is checked only before the final attempt; with maxRetries 1 that is the
        // only attempt, so an offline device fails without sending anything.
        if (attemptCount == maxRetries) {
          if (!isNetworkAvailable()) {
            throw TSNoConnectivityException()
          }
        }
        try {
          TSLog.d(context, moduleInfo, "retry request")
          val response = chain.proceed(request)
          // isSuccessful is false for all three retryable codes, so each 429, 503 or 504 response
          // is closed here, which frees it before proceed runs again.
          if (isRetryableStatus(response.code) && !response.isSuccessful) {
            // release the previous response before trying again
            response.close()
          } else {
            return response
          }
        } catch (e: IOException) {
          TSLog.d(context, moduleInfo, "retry IOException $e")
          lastException = e
        }

        // Breaking here skips the pause after the last attempt: with maxRetries 3 the worst case
        // is three attempts and two 3-second pauses.
        if (attemptCount == maxRetries) break

        try {
          Thread.sleep(3000L)
        } catch (e: InterruptedException) {
          try {
            // Restoring the interrupt flag keeps the interruption visible to the caller, yet the
            // loop still goes on to the next attempt.
            Thread.currentThread().interrupt()
          } catch (t: Throwable) {
            TSLog.e(context, moduleInfo, "retry InterruptedException $e")
          }
        }
        attemptCount++
      }
    } catch (cause: Throwable) {
      TSLog.e(context, moduleInfo, "retry Throwable $cause")
      throw IOException(cause)
    }

    // lastException is never cleared, so when the last attempt ends with a retryable status, an
    // IOException from an earlier attempt is thrown; with none at all, a generic IOException is
    // raised.
    if (lastException != null) {
      throw lastException
    } else {
      TSLog.e(context, moduleInfo, "Request failed after exhausting all retries")
      throw IOException("Request failed after exhausting all retries")
    }
  }

  private fun isNetworkAvailable(): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val nw = connectivityManager.activeNetwork ?: return false
    val actNw = connectivityManager.getNetworkCapabilities(nw) ?: return false
    return hasValidatedInternet(actNw)
  }

  private fun hasValidatedInternet(actNw: NetworkCapabilities): Boolean {
    return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
  }

  private fun isRetryableStatus(code: Int): Boolean {
    return code == 429 ||
      code == HttpURLConnection.HTTP_UNAVAILABLE ||
      code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
  }

  companion object {
  }
}
