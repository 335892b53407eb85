package com.ts.coresdk

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.json.JSONException

/**
 * Communicates responses from a Retrofit server.  Implementations are expected to interact with the UI thread.
 */
public interface TSCallback<T> {


    /** Called for [200, 300) responses.  */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class
    )
    public fun success(response: TSNetworkResponse<T>)

    /** Invoked when a network exception occurred talking to the server or when an unexpected exception occurred creating the request or processing the response.  */
    public fun error(response: TSNetworkResponse<*>)
}
