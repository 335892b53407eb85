/*
 * Stand-in for the journey (sign-in) server that the journey SDK (TSIdo) talks to. A plain local
 * replacement on 127.0.0.1 and a free port (com.sun.net.httpserver), answering the paths the SDK
 * calls under api/v2/auth/ from what it is sent: anonymous_invoke, assert, poll,
 * create_debug_token, mobile_approve, and key_exchange with encrypted requests and answers in the
 * session it opens (ECDH P-256, key = SHA-256 of the shared secret, AES/CBC/PKCS5).
 *
 * Journeys it runs (the journey id is the start request's policy_request_id):
 *  - "login": a form step (form id "login_form") that completes with a token for any username,
 *    and refuses input without one (assertion error 28);
 *  - "otp": an SMS OTP step that completes with the code it issued (otpOf) and refuses others
 *    (assertion error 29);
 *  - "ticket": a wait-for-ticket step whose poll reports a change once the ticket was approved
 *    (approveTicket, as another device would), and then completes;
 *  - "device": a device registration step that stores the device's public key, then a device
 *    validation step whose challenge must come back signed with that key.
 * Any other journey id is answered with error_code 404. Every request is recorded (requests()).
 */
package standin.journey

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

class JourneyServerStandIn : AutoCloseable {

    /** One request as the server understood it (decrypted when it came in a crypto session). */
    data class Recorded(val path: String, val query: Map<String, String>, val body: JSONObject, val encrypted: Boolean)

    private class Session(val journeyId: String, val deviceId: String) {
        var step: String = ""
        var otp: String? = null
        var ticketId: String? = null
        var devicePublicKey: String? = null
        var deviceKeyId: String? = null
        var challenge: String? = null
        var debugPin: String? = null
    }

    /**
     * The server listens only on the loopback address, over plain HTTP, on a port the system picks
     * when the server is created, whereas the hosted journey service is reached over HTTPS at a
     * fixed host.
     */
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val sessions = ConcurrentHashMap<String, Session>()
    private val approvedTickets = ConcurrentHashMap.newKeySet<String>()
    private val cryptoKeys = ConcurrentHashMap<String, ByteArray>()
    private val recorded = CopyOnWriteArrayList<Recorded>()
    private val random = SecureRandom()

    init {
        server.createContext("/api/v2/auth/") { exchange -> handle(exchange) }
        server.start()
    }

    /** The base URL to give the SDK (its serverPath / transmit_security_base_url). */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun requests(): List<Recorded> = recorded.toList()

    /** The session id of the journey started last. */
    @Volatile
    var lastSessionId: String? = null
        private set

    fun otpOf(sessionId: String): String? = sessions[sessionId]?.otp

    fun approveTicket(ticketId: String) {
        approvedTickets.add(ticketId)
    }

    fun ticketOf(sessionId: String): String? = sessions[sessionId]?.ticketId

    override fun close() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val path = exchange.requestURI.path.removePrefix("/api/v2/auth/")
            val query = parseQuery(exchange.requestURI.rawQuery)
            val raw = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val session = encryptionSession(raw)
            val body = if (session != null) decryptRequest(raw, session) else raw
            recorded.add(Recorded(path, query, body, session != null))
            val clientId = query["clientId"]
            // Only the presence of clientId is checked here, so any non-empty value is accepted,
            // whereas the hosted service answers only for client ids registered for the app.
            if (clientId.isNullOrEmpty()) {
                Answer(400, JSONObject().put("error_code", 400).put("error_message", "clientId missing").put("headers", JSONArray()))
            } else {
                val reply = when (path) {
                    "key_exchange" -> keyExchange(body)
                    "anonymous_invoke" -> start(body)
                    "mobile_approve" -> mobileApprove(body)
                    "assert" -> assert(query, body)
                    "poll" -> poll(query, body)
                    "create_debug_token" -> debugToken(query)
                    else -> Answer(404, envelope(404, "Unknown path $path", JSONArray(), JSONObject()))
                }
                if (session != null && path != "key_exchange") reply.copy(body = encryptReply(reply.body, session)) else reply
            }
        } catch (t: Throwable) {
            Answer(500, JSONObject().put("error_code", 500).put("error_message", t.toString()).put("headers", JSONArray()))
        }
        val bytes = answer.body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(answer.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private data class Answer(val code: Int, val body: JSONObject)

    // region journeys

    private fun start(body: JSONObject): Answer {
        val journeyId = body.getJSONObject("data").optString("policy_request_id")
        val session = Session(journeyId, deviceIdFrom(body))
        val sessionId = "session-" + UUID.randomUUID()
        sessions[sessionId] = session
        lastSessionId = sessionId
        val data = when (journeyId) {
            "login" -> formStep(session)
            "otp" -> otpStep(session)
            "ticket" -> ticketStep(session)
            "device" -> registrationStep(session)
            else -> return Answer(200, envelope(404, "Unknown journey $journeyId", JSONArray(), JSONObject()))
        }
        return ok(session, sessionId, data)
    }

    private fun mobileApprove(body: JSONObject): Answer {
        val approve = headersOf(body).firstOrNull { it.optString("type") == "mobile_approve" }
            ?.optJSONObject("mobile_approve")
            ?: return Answer(400, envelope(400, "mobile_approve header missing", JSONArray(), JSONObject()))
        val session = Session("mobile_approve", deviceIdFrom(body))
        val sessionId = "session-" + UUID.randomUUID()
        sessions[sessionId] = session
        session.step = "information"
        val flow = controlFlow("information")
            .put("app_data", JSONObject().put("request_id", approve.getString("request_id")))
        return ok(session, sessionId, pending(flow))
    }

    private fun assert(query: Map<String, String>, body: JSONObject): Answer {
        val sessionId = query["sid"] ?: return Answer(400, envelope(400, "sid missing", JSONArray(), JSONObject()))
        val session = sessions[sessionId] ?: return Answer(404, envelope(404, "Unknown session", JSONArray(), JSONObject()))
        val assertion = body.getJSONObject("data")
        val assertKind = assertion.optString("assert")
        val input = assertion.optJSONObject("input") ?: JSONObject()
        if (assertKind == "cancel") {
            session.step = "rejected"
            return ok(session, sessionId, JSONObject().put("state", "rejected"))
        }
        val data = when (session.step) {
            "form" -> input.optString("username").takeIf { it.isNotEmpty() }
                ?.let { completed("token-$it") }
                ?: formStep(session).put("assertion_error_code", 28).put("assertion_error_message", "username is required")

            "otp" -> if (assertKind == "resend") otpStep(session)
                else if (input.optString("otp_code") == session.otp) completed("token-otp")
                else otpStep(session, newCode = false).put("assertion_error_code", 29).put("assertion_error_message", "Wrong code")

            "ticket" -> if (session.ticketId in approvedTickets) completed("token-ticket") else ticketStep(session, newTicket = false)

            "register" -> input.optJSONObject("ts:idosdk:device")?.let { device ->
                session.deviceKeyId = device.getString("platform_device_id")
                session.devicePublicKey = device.getString("platform_device_key")
                validationStep(session)
            } ?: registrationStep(session).put("assertion_error_code", 28).put("assertion_error_message", "device key missing")

            "validate" -> input.optJSONObject("ts:idosdk:device")?.takeIf { verifies(session, it) }
                ?.let { completed("token-device") }
                ?: validationStep(session).put("assertion_error_code", 31).put("assertion_error_message", "Device signature does not verify")

            else -> return Answer(409, envelope(409, "No step to assert", JSONArray(), JSONObject()))
        }
        if (data.optString("state") == "completed") session.step = "completed"
        return ok(session, sessionId, data)
    }

    private fun poll(query: Map<String, String>, body: JSONObject): Answer {
        val sessionId = query["sid"] ?: return Answer(400, envelope(400, "sid missing", JSONArray(), JSONObject()))
        val session = sessions[sessionId] ?: return Answer(404, envelope(404, "Unknown session", JSONArray(), JSONObject()))
        val ticket = body.getJSONObject("data").optString("ticket_id")
        val changed = ticket == session.ticketId && ticket in approvedTickets
        return ok(session, sessionId, JSONObject().put("state", "pending").put("change_detected", changed))
    }

    private fun debugToken(query: Map<String, String>): Answer {
        val sessionId = query["sid"]
        val session = sessionId?.let { sessions[it] }
            ?: return Answer(404, envelope(404, "Unknown session", JSONArray(), JSONObject()))
        val pin = String.format("%06d", random.nextInt(1_000_000))
        session.debugPin = pin
        return ok(session, sessionId, JSONObject().put("debug_pin", pin))
    }

    private fun formStep(session: Session): JSONObject {
        session.step = "form"
        val flow = controlFlow("form").put("form_id", "login_form")
            .put("app_data", JSONObject().put("fields", JSONArray().put("username")))
        return pending(flow)
    }

    private fun otpStep(session: Session, newCode: Boolean = true): JSONObject {
        session.step = "otp"
        if (newCode || session.otp == null) session.otp = String.format("%06d", random.nextInt(1_000_000))
        return pending(controlFlow("transmit_platform_sms_otp_authentication").put("app_data", JSONObject().put("code_length", 6)))
    }

    private fun ticketStep(session: Session, newTicket: Boolean = true): JSONObject {
        session.step = "ticket"
        if (newTicket || session.ticketId == null) session.ticketId = "ticket-" + UUID.randomUUID()
        val flow = controlFlow("wait_for_ticket")
            .put("raw_ticket_id", session.ticketId)
            .put("ticket_id", JSONObject().put("value", session.ticketId).put("format", "qr").put("alt", session.ticketId))
        return pending(flow)
    }

    private fun registrationStep(session: Session): JSONObject {
        session.step = "register"
        return pending(controlFlow("transmit_platform_device_registration"))
    }

    private fun validationStep(session: Session): JSONObject {
        session.step = "validate"
        val challenge = UUID.randomUUID().toString()
        session.challenge = challenge
        return pending(controlFlow("transmit_platform_device_validation").put("device_challenge", challenge))
    }

    /** The signature must be the device key's (SHA256withECDSA or SHA256withRSA/PSS) over the challenge. */
    private fun verifies(session: Session, device: JSONObject): Boolean {
        if (device.optString("platform_device_id") != session.deviceKeyId) return false
        val encoded = Base64.getDecoder().decode(session.devicePublicKey ?: return false)
        val ec = runCatching { KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(encoded)) }.getOrNull()
        val key = ec ?: KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(encoded))
        val signature = Signature.getInstance(if (ec != null) "SHA256withECDSA" else "SHA256withRSA/PSS")
        signature.initVerify(key)
        signature.update((session.challenge ?: return false).toByteArray(Charsets.UTF_8))
        return runCatching { signature.verify(Base64.getDecoder().decode(device.getString("signature"))) }.getOrDefault(false)
    }

    private fun controlFlow(type: String): JSONObject = JSONObject()
        .put("assertion_id", "assertion-" + UUID.randomUUID())
        .put("type", type)
        .put("escapes", JSONArray().put(JSONObject().put("id", "cancel").put("display_name", "Cancel").put("presentation", "cancel").put("schema", JSONArray())))

    private fun pending(flow: JSONObject): JSONObject = JSONObject()
        .put("state", "pending")
        .put("challenge", "challenge-" + UUID.randomUUID())
        .put("assertions_complete", false)
        .put("control_flow", JSONArray().put(flow))

    private fun completed(token: String): JSONObject = JSONObject()
        .put("state", "completed")
        .put("assertions_complete", true)
        .put("token", token)

    private fun ok(session: Session, sessionId: String, data: JSONObject): Answer {
        val headers = JSONArray()
            .put(JSONObject().put("type", "ephemeral_uid").put("uid", "uid-$sessionId"))
            .put(JSONObject().put("type", "device_id").put("device_id", session.deviceId))
            .put(JSONObject().put("type", "session_id").put("session_id", sessionId))
        return Answer(200, envelope(0, "", headers, data))
    }

    private fun envelope(code: Int, message: String, headers: JSONArray, data: JSONObject): JSONObject = JSONObject()
        .put("error_code", code)
        .put("error_message", message)
        .put("headers", headers)
        .put("data", data)

    private fun headersOf(body: JSONObject): List<JSONObject> {
        val headers = body.optJSONArray("headers") ?: return emptyList()
        return (0 until headers.length()).mapNotNull { headers.optJSONObject(it) }
    }

    /** The device the SDK names in its device header (its key id), else a new id. */
    private fun deviceIdFrom(body: JSONObject): String =
        headersOf(body).firstOrNull { it.optString("type") == "device" }?.optJSONObject("device")?.optString("device_key_id")
            ?.takeIf { it.isNotEmpty() }
            ?.let { "device-$it" }
            ?: ("device-" + UUID.randomUUID())

    // endregion

    // region crypto session

    private fun keyExchange(body: JSONObject): Answer {
        val clientHeader = headersOf(body).firstOrNull { it.optString("type") == "key_exchange" }
            ?: return Answer(400, envelope(400, "key_exchange header missing", JSONArray(), JSONObject()))
        require(clientHeader.getInt("scheme") == 3) { "Unsupported scheme" }
        val clientPoint = Base64.getDecoder().decode(clientHeader.getString("y"))
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val serverPair = generator.generateKeyPair()
        val params = (serverPair.public as ECPublicKey).params
        val clientKey: PublicKey = KeyFactory.getInstance("EC").generatePublic(
            ECPublicKeySpec(ECPoint(BigInteger(1, clientPoint.copyOfRange(1, 33)), BigInteger(1, clientPoint.copyOfRange(33, 65))), params)
        )
        val agreement = KeyAgreement.getInstance("ECDH")
        agreement.init(serverPair.private)
        agreement.doPhase(clientKey, true)
        val sessionId = "crypto-" + UUID.randomUUID()
        cryptoKeys[sessionId] = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())
        val w = (serverPair.public as ECPublicKey).w
        val point = byteArrayOf(0x04) + fixed32(w.affineX) + fixed32(w.affineY)
        val headers = JSONArray().put(
            JSONObject().put("type", "key_exchange").put("scheme", 3)
                .put("crypto_session_id", sessionId).put("y", Base64.getEncoder().encodeToString(point))
        )
        return Answer(200, envelope(0, "", headers, JSONObject().put("event_type", body.optJSONObject("data")?.optString("event_type"))))
    }

    private fun fixed32(value: BigInteger): ByteArray {
        val bytes = value.toByteArray()
        val tail = bytes.copyOfRange(maxOf(bytes.size - 32, 0), bytes.size)
        return ByteArray(32 - tail.size) + tail
    }

    /** The crypto session an encrypted request names in its encryption header, if any. */
    private fun encryptionSession(raw: JSONObject): String? {
        if (!raw.has("enc_headers") && raw.opt("data") !is String) return null
        return headersOf(raw).firstOrNull { it.optString("type") == "encryption" }?.optString("crypto_session_id")
    }

    private fun decryptRequest(raw: JSONObject, sessionId: String): JSONObject {
        val key = cryptoKeys[sessionId] ?: throw IllegalStateException("Unknown crypto session")
        val iv = Base64.getDecoder().decode(headersOf(raw).first { it.optString("type") == "encryption" }.getString("iv"))
        val headers = JSONArray()
        raw.optJSONArray("enc_headers")?.let { encrypted ->
            for (i in 0 until encrypted.length()) headers.put(JSONObject(aes(Cipher.DECRYPT_MODE, key, iv, encrypted.getString(i))))
        }
        return JSONObject().put("headers", headers).put("data", JSONObject(aes(Cipher.DECRYPT_MODE, key, iv, raw.getString("data"))))
    }

    private fun encryptReply(reply: JSONObject, sessionId: String): JSONObject {
        val key = cryptoKeys.getValue(sessionId)
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val headers = JSONArray().put(JSONObject().put("type", "encryption").put("iv", Base64.getEncoder().encodeToString(iv)))
        reply.optJSONArray("headers")?.let { for (i in 0 until it.length()) headers.put(it.get(i)) }
        return JSONObject()
            .put("error_code", reply.opt("error_code"))
            .put("error_message", reply.opt("error_message"))
            .put("headers", headers)
            .put("data", aes(Cipher.ENCRYPT_MODE, key, iv, (reply.optJSONObject("data") ?: JSONObject()).toString()))
    }

    private fun aes(mode: Int, key: ByteArray, iv: ByteArray, text: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return if (mode == Cipher.ENCRYPT_MODE) {
            Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
        } else {
            String(cipher.doFinal(Base64.getDecoder().decode(text)), Charsets.UTF_8)
        }
    }

    // endregion

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (name, value) = it.split("=", limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
}
