package com.obridex.accountprotection.stopsdk

/**
 * Lets an embedding SDK say that it no longer needs account protection.
 */
interface StopSDKInterface {
    fun stopSDK()
}
