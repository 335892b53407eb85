/*
 * Keeps one process-wide map of stores that both lookups share, so a name and a module whose
 * subsystem name equals it get the same instance. A miss builds an EncryptedPreferences and caches
 * it, and release drops an entry after releasing it.
 */
package com.ts.coresdk.prefs

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.prefs.impl.EncryptedPreferences
import com.ts.coresdk.prefs.impl.PreferencesStore

// Creates encrypted preference stores and caches them by name.
object PreferencesFactory {

    // Cache to store the preferences by name
    private val cache = mutableMapOf<String, PreferencesStore>()

    // Get or create an encrypted preferences by name
    @Deprecated(
        "Use 'getSharedPreferencesByModuleInfo' instead",
        replaceWith = ReplaceWith("TSSharedPreferencesFactory.getSharedPreferencesByModuleInfo(context, moduleInfo)")
    )
    fun getByName(context: Context, name: String): PreferencesStore? {
        return cache[name] ?: createPreferences(context, name)
    }


    fun getByModuleInfo(context: Context, moduleInfo: ITSModuleInfo): PreferencesStore? {
        return cache[moduleInfo.subSystemName()] ?: createPreferences(context, moduleInfo)
    }

    // Release a preference by name
    fun release(name: String) {
        // An unknown name makes both this call and the remove a no-op, so repeated release calls
        // do nothing.
        cache[name]?.release()
        cache.remove(name)
    }


    @Deprecated(
        "Use 'getSharedPreferencesByModuleInfo' instead",
        replaceWith = ReplaceWith("TSSharedPreferencesFactory.getSharedPreferencesByModuleInfo(context, moduleInfo)")
    )
    private fun createPreferences(context: Context, name: String): PreferencesStore? {
        return try {
            val encryptedPreferences = EncryptedPreferences(context, name)
            // The store is cached only after construction succeeds, so a throwing constructor
            // leaves no entry and the next lookup tries again.
            cache[name] = encryptedPreferences
            encryptedPreferences
        } catch (e: Throwable) {
            null
        }
    }

    private fun createPreferences(context: Context, moduleInfo: ITSModuleInfo): PreferencesStore? {
        return try {
            val encryptedPreferences = EncryptedPreferences(context, moduleInfo.subSystemName())
            cache[moduleInfo.subSystemName()] = encryptedPreferences
            encryptedPreferences
        } catch (e: Throwable) {
            null
        }
    }
}
