/*
 * OkHttp interceptor that, when a CryptoSession is present, replaces the outgoing JSON body with
 * an encrypted one and the response body with its decrypted text; without a session both
 * directions pass through unchanged. The request body must be a JSON object with a "headers" array
 * and a "data" object, which are handed to encryptRequest, and the result is serialized with
 * JsonStringConvertor. Every failure in either direction is logged and rethrown as IOException.
 */
package com.ts.coresdk.network.interceptors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.session.CryptoSession
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import java.io.IOException

@Suppress("unused")
class EncryptionInterceptor(
  private val context: Context,
  private val moduleInfo: ITSModuleInfo,
  private val cryptoSession: CryptoSession?
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    return try {
      if (cryptoSession == null) {
        TSLog.d(context, moduleInfo, "CryptoSession is null!!!!!!!!")
      }
      val encryptRequest = encryptRequestBody(chain.request())
      val proceed = chain.proceed(encryptRequest)
      decryptResponseBody(proceed)
    } catch (cause: Throwable) {
      TSLog.e(context, moduleInfo, "Failed to intercept request", cause)
      // Wrapping any Throwable, including JSON errors, keeps failures within IOException, the
      // exception type an OkHttp interceptor declares.
      throw IOException(cause)
    }
  }

  private fun encryptRequestBody(request: Request): Request {
    return if (cryptoSession == null) {
      TSLog.d(context, moduleInfo, "CryptoSession is null, proceed without de")
      request
    } else {
      val requestBody = request.body
      val buffer = Buffer()
      // A null body writes nothing, so the text read back is empty and JSON parsing fails, ending
      // the call with IOException.
      requestBody?.writeTo(buffer)
      val requestString = buffer.readUtf8()
      val message = try {
        JSONObject(requestString)
      } catch (t: Exception) {
        TSLog.e(context, moduleInfo, "Failed to parse original JSON", t)
        throw t
      }
      val encryptedData = cryptoSession.encryptRequest(
        requestHeaders = message.getJSONArray("headers").let {
          (0 until it.length()).map { index -> it.get(index).toString() }
        },
        requestData = message.getJSONObject("data").toString(),
      )
      val encryptedJsonString = JsonStringConvertor.convertObjectToString(encryptedData)
      TSLog.d(context, moduleInfo, "Encrypted request: $encryptedJsonString")
      // A null result from the converter aborts the call instead of sending a body.
      if (encryptedJsonString == null) {
        TSLog.e(context, moduleInfo, "Failed to encrypt request")
        throw IOException("Failed to encrypt request")
      }
      val newRequestBody = encryptedJsonString.toRequestBody("application/json".toMediaTypeOrNull())
      // Method, URL and headers are kept from the original request; only the body is swapped.
      val compressedRequest = request.newBuilder()
        .method(request.method, newRequestBody)
        .build()
      compressedRequest
    }
  }

  private fun decryptResponseBody(response: Response): Response {
    return if (cryptoSession != null) {
      val responseBody = response.body ?: throw IOException("Response body is null")
      val mediaType = responseBody.contentType()
      // string() reads the whole body and closes it, so the response is rebuilt with a new body
      // that keeps the original media type.
      val decryptedContent = cryptoSession.decryptResponse(responseBody.string())
      response.newBuilder()
        .body(decryptedContent.toResponseBody(mediaType))
        .build()
    } else {
      response
    }
  }
}
