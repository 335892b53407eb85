/*
 * put runs a value through toStorable and then encrypt. It writes the result with the
 * SharedPreferences setter that resolveType picks for the original value's class. get reads the
 * raw stored value and hands it to decrypt. A subclass has to keep resolveType in line with what
 * encrypt returns, because the Int, Boolean, Float and Long branches cast the stored value.
 */
package com.ts.coresdk.prefs.impl

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KClass

/**
 * A named preferences file whose subclasses decide how a value is stored: toStorable and encrypt
 * turn a value into what is written (under the type resolveType gives), decrypt turns it back.
 */
abstract class PreferencesStore(private val context: Context, private val name: String) {

    fun getContext(): Context = context

    fun getName(): String = name

    abstract fun getPreferences(): SharedPreferences

    abstract fun <R : Any> decrypt(value: Any?, type: KClass<R>): R?

    abstract fun encrypt(value: Any?): Any?

    abstract fun resolveType(type: KClass<out Any>): KClass<out Any>

    abstract fun toStorable(value: Any?): Any?

    fun put(key: String, value: Any) {
        val stored = encrypt(toStorable(value))
        val editor = getPreferences().edit()
        // Example: if resolveType maps Int to String, the stored value goes through toString and
        // putString. Types that match no branch are also written as strings.
        when (resolveType(value::class)) {
            String::class -> editor.putString(key, stored?.toString())
            Int::class -> editor.putInt(key, stored as Int)
            Boolean::class -> editor.putBoolean(key, stored as Boolean)
            Float::class -> editor.putFloat(key, stored as Float)
            Long::class -> editor.putLong(key, stored as Long)
            else -> editor.putString(key, stored?.toString())
        }
        // apply writes to disk in the background, but a get right after still sees the value
        // through the in-memory map.
        editor.apply()
    }

    fun <R : Any> get(key: String, type: KClass<R>): R? {
        // A missing key returns null without calling decrypt. all reads the whole file's map on
        // each get.
        val raw = getPreferences().all[key] ?: return null
        return decrypt(raw, type)
    }

    fun remove(key: String) {
        getPreferences().edit().remove(key).apply()
    }

    open fun release() {
        getPreferences().edit().clear().apply()
    }
}
