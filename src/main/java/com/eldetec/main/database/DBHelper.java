/*
 * Opens and versions the SQLCipher database that holds the customer table, as a single helper
 * shared by the whole process. On a fresh install, onCreate builds the full table. For databases
 * created at version 1, onUpgrade adds the partner_info column, so both paths end with the same
 * columns.
 */
package com.eldetec.main.database;

import android.content.Context;

import com.eldetec.main.utils.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    public static final String DATABASE_NAME = "avis_user_db";
    /**
     * Raising this makes the helper call onUpgrade on existing databases; each step there is keyed
     * on oldVersion.
     */
    private static final int DB_VERSION = 2;
    private static DBHelper mInstance = null;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            // Holding the application context keeps the singleton from retaining an Activity.
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.e(TAG, "onCreate : Database and table created.");
        sqLiteDatabase.execSQL(createQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Example: a version 1 database opened here runs the ALTER once, while a version 2
        // database, or one just made by onCreate, skips it.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL(dbVersionUpgrade2());
            LogUtil.e(TAG, "onUpgrade : Database and table upgraded.");
        }
    }

    private String createQuery() {
        return "CREATE TABLE IF NOT EXISTS customer"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "personal_details TEXT,"
                + "membership_details TEXT,"
                + "communication_prefs TEXT,"
                + "loyalty_details TEXT,"
                + "frequent_travel TEXT,"
                + "travel_prefs TEXT,"
                + "coverages TEXT,"
                + "products TEXT,"
                + "partner_info TEXT"
                + ")";
    }

    private String dbVersionUpgrade2() {
        return "ALTER TABLE customer ADD partner_info TEXT";
    }
}
