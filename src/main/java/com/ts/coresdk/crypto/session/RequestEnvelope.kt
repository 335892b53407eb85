package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

/**
 * Represents an envelope of headers for a request, along with the encrypted data.
 * This is the expected json format for request in crypto session module
 *
 * @property headers Headers of the request.
 * @property encHeaders Encrypted headers of the request.
 * @property data Encrypted data associated with the request.
 */
data class RequestEnvelope(
    @SerializedName("headers")
    var headers: List<ClientRequestHeaderEncryption>,

    @SerializedName("enc_headers")
    var encHeaders: List<String>? = null,

    @SerializedName("data")
    var data: String
) {
    /**
     * Prints every field, including data and the encrypted headers, in full.
     */
    override fun toString(): String {
        return "RequestEnvelopEncryptedFormat(headers=$headers, encHeaders=$encHeaders, data=$data)"
    }
}
