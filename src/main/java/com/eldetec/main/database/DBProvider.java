/*
 * Exposes the customer table through a ContentProvider at one URI, so reads and writes from DBUser
 * go through the ContentResolver. Each operation opens the SQLCipher database via getDataBase and
 * runs against the customer table; after a write it notifies observers of the URI. Any URI other
 * than CONTENT_URI throws IllegalArgumentException. When the database cannot be opened, the calls
 * return null or 0 instead of throwing.
 */
package com.eldetec.main.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.JNIUtil;
import com.eldetec.main.utils.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class DBProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri CONTENT_URI = Uri.parse("content://com.eldetec.main/customer");
    private DBHelper dbHelper;

    static {
        // Match code 1 is the only route; every switch below treats anything else as unsupported.
        uriMatcher.addURI("com.eldetec.main", "customer", 1);
    }

    public DBProvider() {
    }

    @Override
    public boolean onCreate() {
        // Only obtains the shared helper; the database file is opened later, when getDataBase is
        // first called.
        dbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    private SQLiteDatabase getDataBase() {
        SQLiteDatabase db = null;
        try {
            if(dbHelper != null){
                // SQLCipher opens the file with the passphrase from JNIUtil.getDBKey(). On any
                // exception, the error is logged, AppUtil.deleteDatabaseOnException is called and
                // null is returned, which the callers turn into a null result or a zero count.
                db = dbHelper.getWritableDatabase(JNIUtil.getDBKey());
            }
        } catch (Exception e) {
            LogUtil.e("TAG", "TAG My DB Error :", e);
            AppUtil.deleteDatabaseOnException();
        }
        return db;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){
            case 1:
                return "vnd.android.cursor.dir/vnd.com.androidapp.main.customer";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)){
            case 1:
                SQLiteDatabase db = getDataBase();
                if (db == null) {
                    return null;
                }
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("customer");
                // Projection, selection, arguments and sort order pass straight through, and
                // grouping and having are not used; the caller owns the returned cursor and must
                // close it.
                return queryBuilder.query(db, strings, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri _uri = null;
        if(getContext() == null){
            return _uri;
        }
        switch (uriMatcher.match(uri)){
            case 1:
                SQLiteDatabase db = getDataBase();
                if(db != null){
                    long rowID = db.insert("customer", null, contentValues);
                    getContext().getContentResolver().notifyChange(uri, null);
                    _uri = Uri.parse(CONTENT_URI + "/" + rowID);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return _uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if(getContext() == null){
            return count;
        }
        switch (uriMatcher.match(uri)){
            case 1:
                SQLiteDatabase db = getDataBase();
                if (db != null) {
                    // A null selection removes every row in the table; the return value is the
                    // number of rows removed.
                    count = db.delete("customer", selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        if(getContext() == null){
            return count;
        }
        switch (uriMatcher.match(uri)){
            case 1:
                SQLiteDatabase db = getDataBase();
                if (db != null) {
                     // With a null selection, as DBUser passes, every row gets the given values,
                     // and columns absent from values keep their contents.
                     count = db.update("customer", values, selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return count;
    }
}
