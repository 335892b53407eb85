/*
 * Stores values in an ordinary private SharedPreferences file, turning each into a string
 * encrypted by CryptographyManager for the module. On read, it decrypts each value and parses it
 * back to the requested type.
 */
package com.ts.coresdk.prefs.impl

import android.content.Context
import android.content.SharedPreferences
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.api.CryptographyManager
import kotlin.reflect.KClass

class CryptoPreferences(context: Context, name: String? = null, private val moduleInfo: ITSModuleInfo)
    : PreferencesStore(context, moduleInfo.subSystemName() ?: name ?: "") {

    override fun getPreferences(): SharedPreferences {
        return getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE)
    }

    override fun <R : Any> decrypt(value: Any?, type: KClass<R>): R? {
        val cipher = (value ?: return null).toString()
        // A failed decrypt becomes an empty string: String reads then return "", Boolean reads
        // return false, and Int, Float or Long reads throw, are logged and return null.
        val result = CryptographyManager.decrypt(getContext(), cipher, moduleInfo) ?: ""
        return try {
            return when (type) {
                String::class -> result as R
                Int::class -> result.toInt() as R
                Boolean::class -> result.toBoolean() as R
                Float::class -> result.toFloat() as R
                Long::class -> result.toLong() as R

                else -> return null
            }
        } catch (e: Throwable) {
            TSLog.e(getContext(), moduleInfo, e.message ?: "", e)
            return null
        }
    }

    override fun encrypt(value: Any?): Any {
        val clear = value.toString()
        return CryptographyManager.encrypt(getContext(), clear, moduleInfo) ?: ""
    }

    // Values are always stored as encrypted strings
    override fun resolveType(type: KClass<out Any>): KClass<out Any> {
        return String::class
    }

    override fun toStorable(value: Any?): Any? {
        return value?.toString()
    }
}
