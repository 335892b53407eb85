package com.eldetec.main.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

/**
 * The keys of the preference cipher and of the customer database. Each is made once per install
 * (random, 256 bits) and kept in the app's private no-backup storage, so that the stored data
 * reads back on later starts and no key is written into the code.
 */
public final class JNIUtil {

    private static final String KEY_FILE = "app_keys.properties";
    private static Properties keys;

    private JNIUtil() {
    }

    public static String getPrefsKey() {
        return getKey("prefs");
    }

    public static String getDBKey() {
        return getKey("db");
    }

    private static synchronized String getKey(String name) {
        Context context = AppUtil.getAppContext();
        File file = new File(context.getNoBackupFilesDir(), KEY_FILE);
        if (keys == null) {
            keys = new Properties();
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    keys.load(in);
                } catch (IOException e) {
                    LogUtil.e("JNIUtil", "reading keys", e);
                }
            }
        }
        String key = keys.getProperty(name);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.getEncoder().encodeToString(bytes);
            keys.setProperty(name, key);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                keys.store(out, null);
            } catch (IOException e) {
                LogUtil.e("JNIUtil", "writing keys", e);
            }
        }
        return key;
    }
}
