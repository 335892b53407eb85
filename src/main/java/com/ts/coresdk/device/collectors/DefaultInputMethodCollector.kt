/*
 * Reports the current default input method ID as a DefaultInputMethod attribute. The ID is read
 * from Settings.Secure and kept only if it matches an enabled input method listed by
 * InputMethodManager; otherwise the value is an empty string. Any failure inside that lookup is
 * logged and also yields an empty string, so collectOne always returns an attribute.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.DefaultInputMethod
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

internal class DefaultInputMethodCollector : SingleCollectable() {

    private val defaultInputMethodKey = TSDeviceDataAttributeKey.DefaultInputMethod

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute {
        return collectInputMethod(context, tsModuleInfo, configuration)
    }

    override val key: TSDeviceDataAttributeKey
        get() = defaultInputMethodKey

    fun collectInputMethod(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): DefaultInputMethod {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager

        return DefaultInputMethod(
            attrKey = key,
            value = currentInputMethodId(context, manager, tsModuleInfo)
        )
    }

    private fun currentInputMethodId(
        context: Context,
        manager: InputMethodManager,
        tsModuleInfo: ITSModuleInfo
    ): String {
        val contentResolver = context.contentResolver

        // runCatching covers both the settings read and the enabled-list search.
        return runCatching {
            val currentInputMethodId = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.DEFAULT_INPUT_METHOD
            )
            // getString may return null, and a null ID matches no entry. For example, a setting of
            // "pkg/.Ime" for an input method that is not enabled gives no match and therefore "".
            manager.enabledInputMethodList.find {
                it.id == currentInputMethodId
            }?.id ?: ""
        }.onFailure { error ->
            TSLog.e(
                context = context.applicationContext,
                tsModuleInfo = tsModuleInfo,
                message = "",
                throwable = error
            )
        }.getOrDefault("")
    }
}
