// Stand-in for the ad server that the UI SDK (com.raltetia) talks to. It replaces the real
// service's four calls (init, experiences, events, diagnostics) on 127.0.0.1 at a free port. The
// experience it answers is built from the request: the view name picks the outer layout (a name
// ending in "Overlay" gives an overlay, "BottomSheet" a bottom sheet, any other an embedded layout
// for the placeholder "RoktEmbedded1"), and the attributes fill the offer's copy. Every request is
// recorded so that tests can read what the SDK sent.
package com.raltetia.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One catch-all context sends every request to handle, which records method, path, body and
 * headers (names lowercased, repeated values joined by commas) before it answers, so even a 404
 * for an unknown path is kept. Only the experiences call reads its body, which must parse as a
 * JSON object or the handler throws before replying. The offer copy names the first present of
 * firstname and email, else a non-empty emailEnc, else "you". offerCount sets the slot count, and
 * a missing, unparsable, zero or negative value gives one, so "3" yields slots 0 to 2 titled
 * "Offer 1" to "Offer 3". Both layout schemas travel as JSON text inside strings, not as nested
 * objects. events expects each recorded events body to be a JSON array of objects, and eventTypes
 * expects each of those objects to have an eventType. The port is picked when the server is
 * created, and close stops the server without delay.
 */
class RoktAdServer : AutoCloseable {
    class Recorded(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val requests = CopyOnWriteArrayList<Recorded>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    /** The events the SDK posted, each as the JSON object of one event. */
    fun events(): List<JsonObject> =
        requests.filter { it.path == "/v1/events" }.flatMap { Json.parseToJsonElement(it.body) as JsonArray }.map { it.jsonObject }

    fun eventTypes(): List<String> = events().map { it["eventType"]!!.jsonPrimitive.content }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val path = exchange.requestURI.path
        requests.add(Recorded(exchange.requestMethod, path, headers, body))
        val (status, answer) = when (path) {
            "/v1/init" -> 200 to init()
            "/v1/experiences" -> 200 to experience(Json.parseToJsonElement(body).jsonObject)
            "/v1/events", "/v1/diagnostics" -> 200 to "{}"
            else -> 404 to "{}"
        }
        val bytes = answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun init(): String = buildJsonObject {
        put("defaultLaunchDelayMilliseconds", 0)
        put("clientTimeoutMilliseconds", CLIENT_TIMEOUT)
        putJsonArray("fonts") {}
    }.toString()

    private fun experience(request: JsonObject): String {
        val viewName = request["pageIdentifier"]?.jsonPrimitive?.content ?: ""
        val attributes = (request["attributes"] as? JsonObject)?.mapValues { it.value.jsonPrimitive.content } ?: emptyMap()
        val sessionId = UUID.randomUUID().toString()
        val name = attributes["firstname"] ?: attributes["email"] ?: attributes["emailEnc"]?.ifEmpty { null } ?: "you"
        val offers = (attributes["offerCount"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val outer = when {
            viewName.endsWith("Overlay") -> node("Overlay", modal(), closable(distribution()))
            viewName.endsWith("BottomSheet") -> node("BottomSheet", modal(), closable(distribution()))
            else -> column(listOf(distribution()))
        }
        val outerSchema = buildJsonObject {
            putJsonObject("breakpoints") { put("mobile", 0) }
            put("layout", outer)
        }.toString()
        return buildJsonObject {
            put("sessionId", sessionId)
            put("token", "session-token-$sessionId")
            putJsonObject("placementContext") {
                put("roktTagId", "tag")
                put("pageInstanceGuid", "page-$sessionId")
                put("token", "page-token")
            }
            putJsonArray("plugins") {
                add(
                    buildJsonObject {
                        putJsonObject("plugin") {
                            put("id", "plugin-$viewName")
                            put("name", viewName)
                            put("targetElementSelector", "RoktEmbedded1")
                            putJsonObject("config") {
                                put("instanceGuid", "plugin-guid")
                                put("token", "plugin-token")
                                put("outerLayoutSchema", outerSchema)
                                putJsonArray("slots") {
                                    for (i in 0 until offers) add(slot(i, name, attributes))
                                }
                            }
                        }
                    },
                )
            }
        }.toString()
    }

    private fun slot(index: Int, name: String, attributes: Map<String, String>): JsonObject {
        val variant = column(
            listOf(
                text("BasicText", "%^DATA.creativeCopy.title^%"),
                text("RichText", "%^DATA.creativeCopy.body^%"),
                response("positive", "%^DATA.creativeCopy.positiveButton^%"),
                response("negative", "%^DATA.creativeCopy.negativeButton^%"),
            ),
        )
        return buildJsonObject {
            put("instanceGuid", "slot-guid-$index")
            put("token", "slot-token-$index")
            putJsonObject("offer") {
                put("campaignId", "campaign-$index")
                put("creativeId", "creative-$index")
                putJsonObject("creative") {
                    put("referralCreativeId", "referral-$index")
                    put("instanceGuid", "creative-guid-$index")
                    put("token", "creative-token-$index")
                    putJsonObject("responseOptions") {
                        put("positive", option(index, true))
                        put("negative", option(index, false))
                    }
                    putJsonObject("copy") {
                        put("title", "Offer ${index + 1} for $name")
                        put("body", "See the <a href=\"https://offers.invalid/terms/$index\">terms</a>")
                        put("positiveButton", "Yes please")
                        put("negativeButton", "No thanks")
                        attributes["confirmationref"]?.let { put("reference", it) }
                    }
                    putJsonObject("images") {}
                    putJsonObject("links") {}
                }
            }
            putJsonObject("layoutVariant") {
                put("layoutVariantId", "variant-$index")
                put("moduleName", "offer")
                put("layoutVariantSchema", variant.toString())
            }
        }
    }

    private fun option(index: Int, positive: Boolean) = buildJsonObject {
        put("id", if (positive) "yes-$index" else "no-$index")
        put("action", if (positive) "Url" else "CaptureOnly")
        put("instanceGuid", (if (positive) "positive-guid-" else "negative-guid-") + index)
        put("token", (if (positive) "positive-token-" else "negative-token-") + index)
        put("signalType", if (positive) "SignalResponse" else "SignalGatedResponse")
        put("shortLabel", if (positive) "Yes" else "No")
        put("longLabel", if (positive) "Yes please" else "No thanks")
        put("shortSuccessLabel", "Thanks")
        put("isPositive", positive)
        if (positive) put("url", "https://offers.invalid/offer/$index")
    }

    private fun modal() = buildJsonObject {
        putJsonObject("settings") { put("allowBackdropToClose", true) }
    }

    private fun node(type: String, fields: JsonObject, children: List<JsonElement>) = buildJsonObject {
        put("type", type)
        put("node", JsonObject(fields + ("children" to JsonArray(children))))
    }

    private fun column(children: List<JsonElement>) = node("Column", containerStyle(), children)

    private fun closable(distribution: JsonElement) = listOf(
        column(
            listOf(
                node("CloseButton", JsonObject(emptyMap()), listOf(text("BasicText", "Close"))),
                distribution,
            ),
        ),
    )

    private fun distribution() = buildJsonObject {
        put("type", "OneByOneDistribution")
        putJsonObject("node") {
            putJsonObject("transition") {
                put("type", "fade-in-out")
                putJsonObject("settings") { put("duration", TRANSITION_MILLIS) }
            }
        }
    }

    private fun response(key: String, label: String) = node(
        "CreativeResponse",
        buildJsonObject {
            put("responseKey", key)
            put("openLinks", "externally")
        },
        listOf(text("BasicText", label)),
    )

    private fun text(type: String, value: String) = buildJsonObject {
        put("type", type)
        putJsonObject("node") {
            put("value", value)
            if (type == "RichText") put("openLinks", "externally")
        }
    }

    private fun containerStyle() = buildJsonObject {
        putJsonObject("styles") {
            putJsonObject("elements") {
                put(
                    "own",
                    buildJsonArray {
                        add(
                            buildJsonObject {
                                putJsonObject("default") {
                                    putJsonObject("container") {
                                        put("justifyContent", "flex-start")
                                        put("alignItems", "flex-start")
                                    }
                                    putJsonObject("spacing") { put("padding", "8") }
                                }
                            },
                        )
                        // from the "mobile" breakpoint on, a gap between the children
                        add(buildJsonObject { putJsonObject("default") { putJsonObject("container") { put("gap", GAP) } } })
                    },
                )
            }
        }
    }

    override fun close() {
        server.stop(0)
    }

    private companion object {
        const val CLIENT_TIMEOUT = 5000
        const val TRANSITION_MILLIS = 300
        const val GAP = 12
    }
}
