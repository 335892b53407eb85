/*
 * Declares a per-module store of T items that callers fill singly or by list, check for size, and
 * read back as a list through fetchAndRemove.
 */
package com.ts.coresdk.controllers

import com.ts.coresdk.ITSModuleInfo

interface TSDataSource<T : Any> {
    fun size(moduleInfo: ITSModuleInfo): Int
    fun isEmpty(moduleInfo: ITSModuleInfo): Boolean
    fun isNotEmpty(moduleInfo: ITSModuleInfo): Boolean

    fun addData(data: T, moduleInfo: ITSModuleInfo)
    fun addData(dataList: List<T>, moduleInfo: ITSModuleInfo)
    fun fetchAndRemove(moduleInfo: ITSModuleInfo): List<T>
}
