/*
 * Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences (the library is not
 * served by Maven Central). Only the members the security SDK core calls. The real class encrypts
 * with a key of the Android keystore, a device part the JVM host lacks: this plain stand-in hands
 * back the app's ordinary preferences file of that name.
 */
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public final class EncryptedSharedPreferences {

    public enum PrefKeyEncryptionScheme { AES256_SIV }

    public enum PrefValueEncryptionScheme { AES256_GCM }

    private EncryptedSharedPreferences() {
    }

    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
                                           PrefKeyEncryptionScheme prefKeyEncryptionScheme,
                                           PrefValueEncryptionScheme prefValueEncryptionScheme) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
