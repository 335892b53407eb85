/*
 * Wraps Context.getSharedPreferences with one private file per module, named from a fixed prefix
 * plus the module string. Every write is a single edit applied in the background, and every read
 * takes a default from the caller. The ITSModuleInfo overloads take the module name from
 * subSystemName and forward to the String overloads, so both forms address the same file. One
 * instance per process holds the context it was first given.
 */
package com.ts.coresdk.storage.preferences

import android.content.Context
import android.content.SharedPreferences
import com.ts.coresdk.ITSModuleInfo

/**
 * The core's key-value store: one SharedPreferences file per module, named after the module
 * (its subsystem name for an ITSModuleInfo).
 */
class TSSharedPreferences private constructor(private val context: Context) {

    companion object {
        private const val FILE_PREFIX = "ts_core_prefs_"

        /**
         * Volatile together with the double check in getInstance, so a thread never sees a
         * half-built instance and at most one instance is created.
         */
        @Volatile
        private var instance: TSSharedPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): TSSharedPreferences {
            return instance ?: synchronized(this) {
                // The application context is stored so that an Activity passed in is not retained.
                // If applicationContext is null, the given context is kept. Calls after the first
                // ignore their context argument.
                instance ?: TSSharedPreferences(context.applicationContext ?: context).also { instance = it }
            }
        }
    }

    /**
     * The file is looked up on each call, and Android caches SharedPreferences by name, so
     * repeated calls reuse the same object. Example: module "core" uses the file
     * "ts_core_prefs_core".
     */
    private fun prefs(module: String): SharedPreferences =
        context.getSharedPreferences(FILE_PREFIX + module, Context.MODE_PRIVATE)

    /**
     * apply returns at once and writes to disk in the background, so the call's Unit result says
     * nothing about whether the write succeeded.
     */
    fun putString(module: String, key: String, value: String) = prefs(module).edit().putString(key, value).apply()
    fun putInt(module: String, key: String, value: Int) = prefs(module).edit().putInt(key, value).apply()
    fun putBoolean(module: String, key: String, value: Boolean) = prefs(module).edit().putBoolean(key, value).apply()
    fun putFloat(module: String, key: String, value: Float) = prefs(module).edit().putFloat(key, value).apply()
    fun putLong(module: String, key: String, value: Long) = prefs(module).edit().putLong(key, value).apply()

    /**
     * Reading a key with a getter of another type throws ClassCastException, as SharedPreferences
     * does. Example: getInt on a key written by putString.
     */
    fun getString(module: String, key: String, defaultValue: String?): String? = prefs(module).getString(key, defaultValue)
    fun getInt(module: String, key: String, defaultValue: Int): Int = prefs(module).getInt(key, defaultValue)
    fun getBoolean(module: String, key: String, defaultValue: Boolean): Boolean = prefs(module).getBoolean(key, defaultValue)
    fun getFloat(module: String, key: String, defaultValue: Float): Float = prefs(module).getFloat(key, defaultValue)
    fun getLong(module: String, key: String, defaultValue: Long): Long = prefs(module).getLong(key, defaultValue)

    fun removeKey(module: String, key: String) = prefs(module).edit().remove(key).apply()
    /**
     * clean empties the module's file but keeps the file itself. Other modules' files are
     * untouched.
     */
    fun clean(module: String) = prefs(module).edit().clear().apply()

    /**
     * These write to the same file as the String overloads given the module's subSystemName.
     * Example: a module named "core" shares its data with putString("core", ...).
     */
    fun putString(moduleInfo: ITSModuleInfo, key: String, value: String) = putString(moduleInfo.subSystemName(), key, value)
    fun putInt(moduleInfo: ITSModuleInfo, key: String, value: Int) = putInt(moduleInfo.subSystemName(), key, value)
    fun putBoolean(moduleInfo: ITSModuleInfo, key: String, value: Boolean) = putBoolean(moduleInfo.subSystemName(), key, value)
    fun putFloat(moduleInfo: ITSModuleInfo, key: String, value: Float) = putFloat(moduleInfo.subSystemName(), key, value)
    fun putLong(moduleInfo: ITSModuleInfo, key: String, value: Long) = putLong(moduleInfo.subSystemName(), key, value)

    fun getString(moduleInfo: ITSModuleInfo, key: String, defaultValue: String?): String? = getString(moduleInfo.subSystemName(), key, defaultValue)
    fun getInt(moduleInfo: ITSModuleInfo, key: String, defaultValue: Int): Int = getInt(moduleInfo.subSystemName(), key, defaultValue)
    fun getBoolean(moduleInfo: ITSModuleInfo, key: String, defaultValue: Boolean): Boolean = getBoolean(moduleInfo.subSystemName(), key, defaultValue)
    fun getFloat(moduleInfo: ITSModuleInfo, key: String, defaultValue: Float): Float = getFloat(moduleInfo.subSystemName(), key, defaultValue)
    fun getLong(moduleInfo: ITSModuleInfo, key: String, defaultValue: Long): Long = getLong(moduleInfo.subSystemName(), key, defaultValue)

    fun removeKey(moduleInfo: ITSModuleInfo, key: String) = removeKey(moduleInfo.subSystemName(), key)
}
