/*
 * Stores app settings in the private shared preferences file named avis, passing every key through
 * toKey and every value through putValue, so both are written via CryptoUtil. getInstance must run
 * first: it loads the preferences and initializes the ciphers. Every other method uses the static
 * preferences field directly, so calling one earlier fails with a NullPointerException. Numbers
 * and booleans are kept as their decimal or true/false text and parsed back after decryption, and
 * objects are kept as Gson JSON.
 */
package com.eldetec.main.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CryptoUtil;
import com.eldetec.main.utils.JNIUtil;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class PreferenceManager {
    private static final String PREFERENCE_NAME = "avis";
    private static SharedPreferences preferences;

    public static SharedPreferences getInstance() {
        if (preferences == null) {
            preferences = AppUtil.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            String prefsKey = JNIUtil.getPrefsKey();
            CryptoUtil.initCiphers(prefsKey);
        }
        return preferences;
    }

    public static void putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            putValue(toKey(key), Boolean.toString(value));
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Lookups depend on toKey producing the same stored name for the same key on every call.
        // Boolean.parseBoolean gives false for null or for any text other than true, ignoring
        // case.
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            return Boolean.parseBoolean(CryptoUtil.decrypt(preferences.getString(toKey(key), "")));
        }
        return defValue;
    }

    public static int getInteger(String key) {
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String keyValuePair = preferences.getString(toKey(key), "");
            // Decrypts twice, once to test for null and once to parse; text that is not a whole
            // number makes parseInt throw NumberFormatException.
            if(CryptoUtil.decrypt(keyValuePair) != null) {
                return Integer.parseInt(CryptoUtil.decrypt(keyValuePair));
            }
        }
        return 0;
    }

    /**
     * Example: putLong("count", 42) stores "42" after CryptoUtil.encrypt, and getLong("count")
     * decrypts it and parses it back to 42.
     */
    public static void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            putValue(toKey(key), Long.toString(value));
        }
    }

    public static long getLong(String key) {
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String keyValuePair = preferences.getString(toKey(key), "");
            if(CryptoUtil.decrypt(keyValuePair) != null)
                return Long.parseLong(CryptoUtil.decrypt(keyValuePair));
        }
        return 0;
    }

    public static long getLong(String key, long defValue) {
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String keyValuePair = preferences.getString(toKey(key), "");
            if(CryptoUtil.decrypt(keyValuePair) != null)
                return Long.parseLong(CryptoUtil.decrypt(keyValuePair));
        }
        return defValue;
    }

    public static void putString(String key, String value) {
        // Empty and null values are ignored, leaving any earlier value in place; removeValue is
        // the way to clear a key.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            putValue(toKey(key), value);
        }
    }

    public static String getString(String key) {
        if(!TextUtils.isEmpty(key) && preferences.contains(toKey(key))){
            String keyValuePair = preferences.getString(toKey(key), "");
            return CryptoUtil.decrypt(keyValuePair);
        }
        return null;
    }

    public static void putObject(String key, Object object) {
        if (!TextUtils.isEmpty(key) && object != null) {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            putValue(toKey(key), json);
        }
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        T object = null;
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String json = CryptoUtil.decrypt(preferences.getString(toKey(key), ""));
            Gson gson = new Gson();
            object = gson.fromJson(json, clazz);
        }
        // Primitives.wrap maps a primitive class such as int.class to Integer.class so the cast
        // works; a missing key gives null.
        return Primitives.wrap(clazz).cast(object);
    }

    public static <T> T getObject(String key, Type type) {
        T object = null;
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String json = CryptoUtil.decrypt(preferences.getString(toKey(key), ""));
            Gson gson = new Gson();
            // The result is unchecked: T is whatever the caller assigns to, so a mismatched Type
            // surfaces only when the value is used.
            object = gson.fromJson(json, type);
        }
        return object;
    }

    public static void removeValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            preferences.edit().remove(toKey(key)).apply();
        }
    }

    private static void putValue(String key, String value) {
        String keyValuePair = CryptoUtil.encrypt(value, 2);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        preferences.edit().putString(key, keyValuePair).apply();
    }

    private static String toKey(String key) {
        return CryptoUtil.encrypt(key, 1);
    }

}
