/*
 * Runs a client-side ECDH key exchange on the P-256 curve, then uses the derived key to AES-CBC
 * encrypt outgoing requests and decrypt server responses. startCryptoSession builds a key_exchange
 * header carrying the client's uncompressed public point and sends it through SessionKeyExchanger.
 * On reply, it parses the server's key_exchange header, derives the shared key and decrypts that
 * same reply before handing it to the callback. keyPair, sharedKey and sessionId are shared
 * instance state, and sharedKey plus sessionId must be set (see isReady) before encryptRequest or
 * decryptResponse, which dereference them with !!. appContext and moduleInfo are lateinit, so
 * startCryptoSession must run before any other method that logs.
 */
package com.ts.coresdk.crypto.session

import android.content.Context
import com.google.gson.Gson
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.util.UUIDUtils.base64ToByteArray
import com.ts.coresdk.crypto.util.UUIDUtils.byteArrayToBase64
import com.ts.coresdk.crypto.util.UUIDUtils.generateRandomBytes
import com.ts.coresdk.crypto.util.UUIDUtils.hexStringFromByteArray
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.spec.KeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CryptoSession {
    /**
     * Created on demand by getExchangeRequestHeader and set back to null once a shared secret is
     * derived from it, so the next request header gets a new pair.
     */
    private var keyPair: KeyPair? = null
    /**
     * SHA-256 of the ECDH secret, 32 bytes, used directly as the AES-256 key.
     */
    private var sharedKey: ByteArray? = null
    /**
     * Server-issued crypto_session_id, echoed in every encryption header.
     */
    private var sessionId: String? = null

    private var transport: SessionKeyExchanger? = null
    private lateinit var appContext: Context
    private lateinit var moduleInfo: ITSModuleInfo

    fun startCryptoSession(_context: Context, baseUrl: String, appId: String, resourceUri: String?, moduleInfo: ITSModuleInfo, headers: List<Any>, callback: TSCryptoSessionCallback<String>) {
        TSLog.d(_context, moduleInfo, "Starting crypto session")
        appContext = _context.applicationContext
        this.moduleInfo = moduleInfo
        // Created only on the first call, so while it exists later baseUrl, appId and resourceUri
        // arguments are not used.
        transport = transport ?: SessionKeyExchanger(appContext, baseUrl, appId, resourceUri)

        // Must follow the assignments above, because generateKeyPair logs with appContext and
        // moduleInfo.
        val keyExchangeRequestHeader = getExchangeRequestHeader()

        // Copies the caller's list so adding the key_exchange header leaves the passed list
        // unchanged.
        val ecdhKeysHeaders = headers.toMutableList()
        ecdhKeysHeaders.add(keyExchangeRequestHeader)

        val keyExchangePayload = KeyExchangePayload(
            ClientRequestBodyKeyExchange(),
            ecdhKeysHeaders
        )
        transport!!.startKeyExchange(keyExchangePayload, object :
            SessionKeyExchanger.KeyExchangeCallback {
            override fun onSuccess(rawResponse: String?) {
                TSLog.d(appContext, moduleInfo, "Crypto session key exchange response: $rawResponse")
                if (rawResponse != null) {
                    // The header must be processed first so sharedKey exists when decryptResponse
                    // runs; an exception from either step propagates out of onSuccess instead of
                    // reaching callback.onError.
                    processExchangeResponseHeader(appContext, getServerResponseHeaderKeyExchange(rawResponse))
                    val decryptedResponse = decryptResponse(rawResponse)
                    TSLog.d(appContext, moduleInfo, "Decrypted response: $decryptedResponse")
                    callback.onSuccess(decryptedResponse)
                } else {
                    callback.onError(
                        TSCryptoSessionError(
                            TSCryptoSessionErrorCode.FailedToParseKeyExchangeResponse,
                            "Received empty key exchange response"
                        )
                    )
                }
            }

            // Transport failures map to KeyExchangeFailed, with a default message when error is
            // null.
            override fun onError(errorCode: Int?, error: String?) {
                TSLog.e(appContext, moduleInfo, "Failed to perform key exchange: $error")
                val cryptoError = TSCryptoSessionError(
                    TSCryptoSessionErrorCode.KeyExchangeFailed,
                    error ?: "Failed to perform key exchange"
                )
                callback.onError(cryptoError)
            }
        }, moduleInfo)
    }

    /**
     * Returns the first object in the top-level headers array whose type is key_exchange, skipping
     * non-object entries; a missing field throws JSONException, which is logged and rethrown, and
     * no match throws IllegalArgumentException.
     */
    private fun getServerResponseHeaderKeyExchange(serverResponse: String): ServerKeyExchangeHeader {
        TSLog.d(appContext, moduleInfo, "Parsing key exchange header")
        try {
            val jsonResponse = JSONObject(serverResponse)
            val headersArray = jsonResponse.getJSONArray("headers")

            for (i in 0 until headersArray.length()) {
                val headerObject = headersArray.optJSONObject(i) ?: continue

                if (headerObject.getString("type") == "key_exchange") {
                    val scheme = headerObject.getInt("scheme")
                    val cryptoSessionId = headerObject.getString("crypto_session_id")
                    val yKey = headerObject.getString("y")

                    return ServerKeyExchangeHeader(scheme, cryptoSessionId, yKey)
                }
            }
        } catch (e: Exception) {
            TSLog.e(appContext, moduleInfo,"Failed to parse key exchange response: $serverResponse", e)
            throw e
        }
        throw IllegalArgumentException("Key exchange header not found in response")
    }

    /**
     * Encodes the public key as an uncompressed point, 0x04 then X and Y as 32-byte big-endian
     * values, 65 bytes before Base64.
     */
    fun getExchangeRequestHeader(): ClientRequestHeaderKeyExchange {
        if (keyPair == null) {
            keyPair = generateKeyPair()
        }

        val publicKey = keyPair?.public as ECPublicKey
        val ecPoint: ECPoint = publicKey.w

        // Get X and Y coordinates as BigInteger
        val xBytes = ecPoint.affineX.toByteArray()
        val yBytes = ecPoint.affineY.toByteArray()

        // Ensure the byte arrays are 32 bytes long
        val xBytes32 = xBytes.copyOfRange(maxOf(xBytes.size - 32, 0), xBytes.size).let { ByteArray(32 - it.size) + it }
        val yBytes32 = yBytes.copyOfRange(maxOf(yBytes.size - 32, 0), yBytes.size).let { ByteArray(32 - it.size) + it }

        // Prepend 0x04 (uncompressed format)
        val uncompressedPublicKey = byteArrayOf(0x04) + xBytes32 + yBytes32

        return ClientRequestHeaderKeyExchange(
            type = "key_exchange",
            scheme = 3,
            y = byteArrayToBase64(uncompressedPublicKey) // Encode in Base64
        )
    }

    /**
     * Draws 96 random bytes, turns them into hex text and feeds that text to setSeed before
     * generating a secp256r1 pair.
     */
    private fun generateKeyPair(): KeyPair {
        TSLog.d(appContext, moduleInfo,"Generating key pair")
        val secureRandom = SecureRandom()
        val bytes = ByteArray(96).apply { secureRandom.nextBytes(this) }

        val hexString = hexStringFromByteArray(bytes)
        val seed = hexString.toByteArray(Charsets.UTF_8)

        secureRandom.setSeed(seed)

        val keyPairGenerator = KeyPairGenerator.getInstance("EC")
        keyPairGenerator.initialize(ECGenParameterSpec("secp256r1"), secureRandom)
        return keyPairGenerator.generateKeyPair()
    }

    /**
     * sessionId is stored before the key pair check, so if keyPair is already null that field
     * changes while sharedKey keeps its old value. A second call without a new request header
     * therefore throws.
     */
    fun processExchangeResponseHeader(context: Context, header: ServerKeyExchangeHeader) {
        TSLog.d(context, moduleInfo, "Processing key exchange response header")
        if (header.scheme != 3) {
            TSLog.e(context, moduleInfo, "Unsupported crypto scheme ${header.scheme}")
            throw IllegalArgumentException("Unsupported crypto scheme ${header.scheme}")
        }

        sessionId = header.cryptoSessionId
        val decodedEcKey = base64ToByteArray(header.yValue)
        val publicKey = decodePublicKey(decodedEcKey)

        sharedKey = keyPair?.let {
            val sharedSecret = deriveSharedSecret(it.private, publicKey)
            keyPair = null
            MessageDigest.getInstance("SHA-256").digest(sharedSecret)
        } ?: run {
            TSLog.e(context, moduleInfo, "Encryption key pair is null")
            throw IllegalArgumentException("Encryption key pair is null")
        }
    }

    /**
     * For P-256 the raw secret is the 32-byte X coordinate of the shared point, which
     * processExchangeResponseHeader then hashes.
     */
    private fun deriveSharedSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray {
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(privateKey)
        keyAgreement.doPhase(publicKey, true)
        return keyAgreement.generateSecret()
    }

    /**
     * Expects 0x04 followed by 32-byte X and Y; an empty array fails at index 0, and fewer than 65
     * bytes makes copyOfRange throw.
     */
    private fun decodePublicKey(rawKeyBytes: ByteArray): PublicKey {
        val prefixByte = 0x04.toByte() // Uncompressed key prefix
        require(rawKeyBytes[0] == prefixByte) { "Invalid format, expected uncompressed key with 0x04 prefix" }

        val xBytes = rawKeyBytes.copyOfRange(1, 33)  // Extract X coordinate (32 bytes)
        val yBytes = rawKeyBytes.copyOfRange(33, 65) // Extract Y coordinate (32 bytes)

        val x = BigInteger(1, xBytes) // Convert to positive BigInteger
        val y = BigInteger(1, yBytes) // Convert to positive BigInteger

        // Create ECPoint
        val ecPoint = ECPoint(x, y)

        // Get EC parameter specification
        val keyFactory = KeyFactory.getInstance("EC")
        // ECPublicKeySpec needs the curve's domain parameters, which are read here from a freshly
        // generated P-256 key.
        val keyPairGen = KeyPairGenerator.getInstance("EC")
        keyPairGen.initialize(ECGenParameterSpec("secp256r1")) // Use P-256 (secp256r1)
        val params = (keyPairGen.generateKeyPair().public as ECPublicKey).params

        // Create ECPublicKeySpec and generate public key
        val publicKeySpec: KeySpec = ECPublicKeySpec(ecPoint, params)
        return keyFactory.generatePublic(publicKeySpec)
    }

    /**
     * True only after a key exchange response has been processed.
     */
    fun isReady(): Boolean = sharedKey != null && sessionId != null

    fun encryptRequest(
        requestHeaders: List<String>?,
        requestData: String
    ): RequestEnvelope {
        TSLog.d(appContext, moduleInfo, "Encrypting request")
        // One random IV per envelope is shared by the data and every custom header, and its Base64
        // form goes in the encryption header so the server can decrypt with it.
        val sharedIV = generateRandomBytes(32)
        // Hex followed by hexToBase64 yields the standard Base64 of the same bytes.
        val base64IV = hexStringFromByteArray(sharedIV).hexToBase64()

        val encryptionHeader = ClientRequestHeaderEncryption(
            type = "encryption",
            iv = base64IV,
            cryptoSessionId = sessionId!!
        )
        // Null headers give null encHeaders; each string is encrypted on its own with the same key
        // and IV.
        val encryptedCustomHeaders = requestHeaders?.map {
            encryptStringToBase64(it, sharedIV)
        }

        return RequestEnvelope(
            headers = listOf(encryptionHeader),
            encHeaders = encryptedCustomHeaders,
            data = encryptStringToBase64(requestData, sharedIV)
        )
    }

    /**
     * Shifts each hex digit's 4 bits into buffer and emits one character per 6 bits, then pads
     * leftover bits with zeros and the length with '='. For example, "4d61" gives 010011, 010110
     * and 0001 padded to 000100, so "TWE=". Only the low bits are read, so older bits shifting out
     * of the Int do not matter, and a non-hex character throws NumberFormatException.
     */
    private fun String.hexToBase64(): String {
        val base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        var base64String = StringBuilder()
        var buffer = 0
        var bits = 0

        for (char in this) {
            buffer = buffer shl 4 or char.toString().toInt(16)
            bits += 4
            if (bits >= 6) {
                bits -= 6
                val index = (buffer shr bits) and 63
                base64String.append(base64Chars[index])
            }
        }

        if (bits > 0) {
            base64String.append(base64Chars[(buffer shl (6 - bits)) and 63])
        }

        while (base64String.length % 4 != 0) {
            base64String.append("=")
        }

        return base64String.toString()
    }

    private fun encryptStringToBase64(plaintext: String, iv: ByteArray): String {
        // Kotlin's toByteArray without arguments encodes as UTF-8, matching the UTF-8 decoding in
        // decryptResponse.
        val plaintextBytes = plaintext.toByteArray()
        val encryptedBytes = encryptAES(plaintextBytes, sharedKey!!, iv)
        return byteArrayToBase64(encryptedBytes)
    }

    /**
     * PKCS5 padding rounds output up to a multiple of 16 bytes, so 20 input bytes give 32 and 16
     * give 32.
     */
    private fun encryptAES(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        return cipher.doFinal(data)
    }

    /**
     * With an encryption header carrying an iv, it rebuilds the JSON with data replaced by the
     * decrypted object and error_code, error_message and headers copied over. Otherwise, it
     * returns the parsed response re-serialized. Decrypted text that isn't a JSON object, or a
     * missing error field, throws JSONException.
     */
    fun decryptResponse(responseStr: String): String {
        TSLog.d(appContext, moduleInfo,"Decrypting response: $responseStr")
        val responseJson = JSONObject(responseStr)
        val headerArray = responseJson.getJSONArray("headers")

        val encryptionHeader = getEncryptionHeaderJson(headerArray)
        // optString gives an empty string when data is absent.
        val encryptedData = responseJson.optString("data")

        if (encryptionHeader?.iv != null) {
            val iv = base64ToByteArray(encryptionHeader.iv)
            val encryptedBytes = base64ToByteArray(encryptedData)

            val decryptedData = decryptAES(encryptedBytes, sharedKey!!, iv)
            // Surrounding whitespace is trimmed before the text is parsed as a JSON object.
            val decodedData = String(decryptedData, Charsets.UTF_8).trim()

            TSLog.d(appContext, moduleInfo,"Decrypted response data: $decodedData")

            val finalJSON = JSONObject()
            finalJSON.put("data", JSONObject(decodedData))
            finalJSON.put("error_code", responseJson.getString("error_code"))
            finalJSON.put("error_message", responseJson.getString("error_message"))
            finalJSON.put("headers", responseJson.getJSONArray("headers"))

            return finalJSON.toString()
        } else {
            return responseJson.toString()
        }
    }

    /**
     * Serializes each header with Gson and parses it back as TSHeader, returning the first whose
     * type is encryption; entries that throw during conversion are skipped.
     */
    private fun <T> getEncryptionHeader(headers: List<T>): TSHeader? {

        for (header in headers) {
            try {
                val jsonElementText = Gson().toJson(header)
                val headerObj = JsonStringConvertor.tryConvertFrom(jsonElementText, TSHeader::class.java)
                return if (headerObj?.type == "encryption") headerObj else continue
            } catch (_: Throwable) {
            }
        }
        return null
    }

    /**
     * Keeps only objects whose type is encryption; an object without a type field throws, and with
     * no match the text of a null reference is passed on, so the result comes from tryConvertFrom.
     */
    private fun getEncryptionHeaderJson(headers: JSONArray): TSHeader? {
        val headerObjects = (0 until headers.length()).mapNotNull {
            val header = headers.optJSONObject(it)
            if (header?.getString("type") == "encryption") header
            else null
        }

        val firstHeader = headerObjects.firstOrNull()
        return JsonStringConvertor.tryConvertFrom(firstHeader.toString(), TSHeader::class.java)
    }

    /**
     * Mirror of encryptAES; a wrong key or IV commonly surfaces as BadPaddingException from
     * doFinal.
     */
    private fun decryptAES(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)

        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        return cipher.doFinal(data)
    }
}
