/*
 * Makes blocking OkHttp calls on the calling thread; the repositories move them onto ioDispatcher.
 * Each call to the ad server goes through execute, which throws IOException for a non-2xx status
 * and returns the body as text. init and getExperience decode that text, while the two post calls
 * ignore it. download takes a full URL rather than a path under baseUrl.
 */
package com.raltetia.network.api

import com.raltetia.network.model.NetworkExperienceResponse
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.event.NetworkEventRequest
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The SDK's four calls to the ad server: init, experience, events and diagnostics, all JSON, all
 * under baseUrl (the SDK's base-URL setting). The client carries the RequestHeaderInterceptor.
 */
class RoktNetworkService(private val baseUrl: String, private val client: OkHttpClient) {
    /**
     * Unknown fields from the server do not fail decoding. Lenient parsing accepts non-strict
     * JSON. With explicitNulls off, null properties are left out when encoding, and an absent
     * nullable property without a default decodes as null.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = false
    }
    private val jsonType = "application/json".toMediaType()

    /**
     * Trimming keeps the joint to one slash; for example, baseUrl "x/" and path "v1/init" give
     * "x/v1/init".
     */
    private fun url(path: String) = baseUrl.trimEnd('/') + "/" + path

    /**
     * use closes the response on every path. A missing body becomes "", which fails to decode in
     * init and getExperience.
     */
    private fun execute(request: Request): String =
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}")
            response.body?.string() ?: ""
        }

    fun init(): NetworkInitResponse =
        json.decodeFromString(NetworkInitResponse.serializer(), execute(Request.Builder().url(url("v1/init")).get().build()))

    fun getExperience(viewName: String, attributes: Map<String, String>, colorMode: String): NetworkExperienceResponse {
        // Every attribute value is sent as a JSON string.
        val body = JsonObject(
            mapOf(
                "pageIdentifier" to JsonPrimitive(viewName),
                "attributes" to JsonObject(attributes.mapValues { JsonPrimitive(it.value) }),
                "colorMode" to JsonPrimitive(colorMode),
            ),
        ).toString()
        val request = Request.Builder().url(url("v1/experiences")).post(body.toRequestBody(jsonType)).build()
        return json.decodeFromString(NetworkExperienceResponse.serializer(), execute(request))
    }

    /**
     * The events go out as one JSON array in a single request.
     */
    fun postEvents(events: List<NetworkEventRequest>) {
        val body = json.encodeToString(ListSerializer(NetworkEventRequest.serializer()), events)
        execute(Request.Builder().url(url("v1/events")).post(body.toRequestBody(jsonType)).build())
    }

    fun postDiagnostics(diagnostic: NetworkDiagnosticRequest) {
        val body = json.encodeToString(NetworkDiagnosticRequest.serializer(), diagnostic)
        execute(Request.Builder().url(url("v1/diagnostics")).post(body.toRequestBody(jsonType)).build())
    }

    /**
     * It uses the same client as the server calls but not baseUrl.
     */
    fun download(fileUrl: String): ByteArray =
        client.newCall(Request.Builder().url(fileUrl).get().build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $fileUrl")
            // A missing body gives an empty array, which downloadFonts would write as an empty
            // file.
            response.body?.bytes() ?: ByteArray(0)
        }
}
