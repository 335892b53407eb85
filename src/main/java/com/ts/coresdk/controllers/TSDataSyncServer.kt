/*
 * Declares sending payloads, singly or as lists, to a server per module with an optional callback.
 */
package com.ts.coresdk.controllers

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.session.CryptoSession

interface TSDataSyncServer<T : Any, E : Any> {
    fun sendDataToServer(payload: T, callback: E?, moduleInfo: ITSModuleInfo)
    /**
     * The default body is empty, so unless overridden this overload does nothing.
     */
    fun sendDataToServer(payload: T, callback: E?, moduleInfo: ITSModuleInfo, isCryptoSession: Boolean = false, cryptoSession: CryptoSession? = null){}
    fun sendDataToServer(dataList: List<T>, callback: E?, moduleInfo: ITSModuleInfo)
}
