/*
 * Exposes key-value preference storage as one static facade that forwards every read, write and
 * removal to the TSSharedPreferences instance from getInstance(context). The object holds no state
 * of its own. Each call looks the instance up again from the given Context, so no setup call is
 * needed first. Values are scoped by a module, given either as a plain String in the deprecated
 * overloads or as an ITSModuleInfo in the newer ones. Both families cover String, Int, Boolean,
 * Float and Long values plus key removal.
 */
package com.ts.coresdk

import android.content.Context
import com.ts.coresdk.storage.preferences.TSSharedPreferences

public object TSSharedPreferencesSDK {

    /**
     * The String-module overloads from here through removeKey are still callable but flagged
     * deprecated. Each one passes module, key and value unchanged to the String-keyed method of
     * TSSharedPreferences with the same name, so the data they write lives wherever that method
     * puts the module.
     */
    @Deprecated("Use 'putString' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).putString(moduleInfo, key, value)"))
    fun putString(context: Context, module: String, key: String, value: String) {
        TSSharedPreferences.getInstance(context).putString(module, key, value)
    }

    @Deprecated("Use 'putInt' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).putInt(moduleInfo, key, value)"))
    fun putInt(context: Context, module: String, key: String, value: Int) {
        TSSharedPreferences.getInstance(context).putInt(module, key, value)
    }

    @Deprecated("Use 'putBoolean' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).putBoolean(moduleInfo, key, value)"))
    fun putBoolean(context: Context, module: String, key: String, value: Boolean) {
        TSSharedPreferences.getInstance(context).putBoolean(module, key, value)
    }

    @Deprecated("Use 'putFloat' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).putFloat(moduleInfo, key, value)"))
    fun putFloat(context: Context, module: String, key: String, value: Float) {
        TSSharedPreferences.getInstance(context).putFloat(module, key, value)
    }

    @Deprecated("Use 'putLong' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).putLong(moduleInfo, key, value)"))
    fun putLong(context: Context, module: String, key: String, value: Long) {
        TSSharedPreferences.getInstance(context).putLong(module, key, value)
    }

    @Deprecated("Use 'getString' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).getString(moduleInfo, key, defaultValue)"))
    /**
     * The default here is nullable, so a caller may pass null and must then handle a null result.
     * The Int, Boolean, Float and Long getters take non-null defaults and return non-null
     * primitives.
     */
    fun getString(context: Context, module: String, key: String, defaultValue: String?): String? {
        return TSSharedPreferences.getInstance(context).getString(module, key, defaultValue);
    }

    @Deprecated("Use 'getInt' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).getInt(moduleInfo, key, defaultValue)"))
    fun getInt(context: Context, module: String, key: String, defaultValue: Int): Int {
        return TSSharedPreferences.getInstance(context).getInt(module, key, defaultValue);
    }

    @Deprecated("Use 'getBoolean' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).getBoolean(moduleInfo, key, defaultValue)"))
    fun getBoolean(context: Context, module: String, key: String, defaultValue: Boolean): Boolean {
        return TSSharedPreferences.getInstance(context).getBoolean(module, key, defaultValue);
    }

    @Deprecated("Use 'getFloat' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).getFloat(moduleInfo, key, defaultValue)"))
    fun getFloat(context: Context, module: String, key: String, defaultValue: Float): Float {
        return TSSharedPreferences.getInstance(context).getFloat(module, key, defaultValue);
    }

    @Deprecated("Use 'getLong' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).getLong(moduleInfo, key, defaultValue)"))
    fun getLong(context: Context, module: String, key: String, defaultValue: Long): Long {
        return TSSharedPreferences.getInstance(context).getLong(module, key, defaultValue);
    }

    @Deprecated("Use 'removeKey' with ITSModuleInfo instead",
        ReplaceWith("TSSharedPreferences.getInstance(context).removeKey(moduleInfo, key)"))
    fun removeKey(context: Context, module: String, key: String) {
        TSSharedPreferences.getInstance(context).removeKey(module, key)
    }

    /**
     * Clears a whole module by its String name. It is not deprecated and has no ITSModuleInfo
     * overload, so code that works with ITSModuleInfo still needs the plain module String to clear
     * a module.
     */
    fun clean(context: Context, module: String) {
        TSSharedPreferences.getInstance(context).clean(module)
    }

    /**
     * From here on each method takes an ITSModuleInfo instead of a String and forwards it to the
     * ITSModuleInfo overload of TSSharedPreferences, which is what the deprecation messages above
     * point callers to.
     */
    fun putString(context: Context, moduleInfo: ITSModuleInfo, key: String, value: String) {
        TSSharedPreferences.getInstance(context).putString(moduleInfo, key, value)
    }

    fun putInt(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Int) {
        TSSharedPreferences.getInstance(context).putInt(moduleInfo, key, value)
    }

    fun putBoolean(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Boolean) {
        TSSharedPreferences.getInstance(context).putBoolean(moduleInfo, key, value)
    }

    fun putFloat(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Float) {
        TSSharedPreferences.getInstance(context).putFloat(moduleInfo, key, value)
    }

    fun putLong(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Long) {
        TSSharedPreferences.getInstance(context).putLong(moduleInfo, key, value)
    }

    /**
     * Same nullable-default contract as the String-module getString: whatever TSSharedPreferences
     * returns, including null, reaches the caller unchanged.
     */
    fun getString(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: String?): String? {
        return TSSharedPreferences.getInstance(context).getString(moduleInfo, key, defaultValue);
    }

    fun getInt(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: Int): Int {
        return TSSharedPreferences.getInstance(context).getInt(moduleInfo, key, defaultValue);
    }

    fun getBoolean(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: Boolean): Boolean {
        return TSSharedPreferences.getInstance(context).getBoolean(moduleInfo, key, defaultValue);
    }

    fun getFloat(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: Float): Float {
        return TSSharedPreferences.getInstance(context).getFloat(moduleInfo, key, defaultValue);
    }

    fun getLong(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: Long): Long {
        return TSSharedPreferences.getInstance(context).getLong(moduleInfo, key, defaultValue);
    }

    /**
     * Removes a single key under the module; to drop every key of a module, use clean with the
     * module's String name.
     */
    fun removeKey(context: Context, moduleInfo: ITSModuleInfo, key: String) {
        TSSharedPreferences.getInstance(context).removeKey(moduleInfo, key)
    }

}
