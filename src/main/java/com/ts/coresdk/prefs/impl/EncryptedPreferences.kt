/*
 * Wraps androidx EncryptedSharedPreferences, which encrypts keys with AES256-SIV and values with
 * AES256-GCM under a Keystore master key. Because of this, the encrypt, decrypt and type hooks
 * pass values through unchanged.
 */
package com.ts.coresdk.prefs.impl

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlin.reflect.KClass

class EncryptedPreferences(context: Context, name: String) : PreferencesStore(context, name) {

    @Suppress("DEPRECATION")
    private val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
    private val preferences: SharedPreferences = EncryptedSharedPreferences.create(
        name,
        masterKeyAlias,
        getContext(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun getPreferences(): SharedPreferences {
        return preferences
    }

    override fun <R : Any> decrypt(value: Any?, type: KClass<R>): R? {
        return value as? R
    }

    override fun encrypt(value: Any?): Any? {
        return value
    }

    override fun resolveType(type: KClass<out Any>): KClass<out Any> {
        return type
    }

    override fun toStorable(value: Any?): Any? {
        return value
    }
}
