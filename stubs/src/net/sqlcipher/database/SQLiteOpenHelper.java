// JVM stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (the served library needs
// Android native code). Opens the database through Android's SQLiteOpenHelper and checks the
// passphrase: the first key used on a database is remembered (as a SHA-256 digest in a side
// table), and a different key is refused with an SQLiteException, as SQLCipher refuses a wrong key.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Opens the file unencrypted through Android's helper and routes its onCreate and onUpgrade to the
 * abstract ones here; unlike SQLCipher, which adds no table, the key check leaves its digest table
 * in the file, visible to schema queries.
 */
public abstract class SQLiteOpenHelper {
    private static final String KEY_TABLE = "sqlcipher_stand_in_key";
    private final android.database.sqlite.SQLiteOpenHelper delegate;
    private SQLiteDatabase wrapped;

    public interface CursorFactory {
    }

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
        // The factory is ignored here, unlike SQLCipher, which opens the database with it.
        delegate = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.unwrap() != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase db = delegate.getWritableDatabase();
        checkKey(db, password);
        return wrap(db);
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public synchronized void close() {
        delegate.close();
        wrapped = null;
    }

    private static void checkKey(android.database.sqlite.SQLiteDatabase db, String password) {
        if (password == null) {
            throw new IllegalArgumentException("password must not be null");
        }
        String digest = sha256(password);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE + "(digest TEXT NOT NULL)");
        try (Cursor c = db.rawQuery("SELECT digest FROM " + KEY_TABLE + " LIMIT 1", null)) {
            if (c.moveToFirst()) {
                if (!digest.equals(c.getString(0))) {
                    throw new SQLiteException("file is not a database: wrong key");
                }
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put("digest", digest);
        db.insert(KEY_TABLE, null, values);
    }

    private static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
