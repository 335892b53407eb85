/*
 * Supplies Room's open helper for the log database at schema version 1: it creates, drops and
 * validates the single ts_logs table. It also tracks invalidation on that table and hands out one
 * lazily created LogDao. Room calls createOpenHelper while building the database. onOpen then
 * stores the opened database and starts the invalidation tracker before any DAO query runs.
 */
package com.ts.coresdk.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.ts.coresdk.logger.db.LogDao
import com.ts.coresdk.logger.db.LogDao_Impl

/**
 * CDatabase as Room builds it (Room.databaseBuilder looks this class up by name): the schema of
 * the log store, its one table ts_logs, and its DAO. Written out here because the build runs no
 * Room annotation processor.
 */
class CDatabase_Impl : CDatabase() {

    @Volatile
    private var logDao: LogDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The same IDENTITY_HASH is passed as both identity and legacy hash, and Room compares it
        // with the hash stored in the database file when opening.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_LOGS)
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `ts_logs`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val cursor = db.query("SELECT sql FROM sqlite_master WHERE type = 'table' AND name = 'ts_logs'")
                val found = cursor.use { if (it.moveToFirst()) it.getString(0) else null }
                // SQLite stores the CREATE text without the IF NOT EXISTS clause, so stripping it
                // lets the texts match exactly. A missing table (null) or any changed column fails
                // validation.
                return if (found == CREATE_LOGS.replace("IF NOT EXISTS ", "")) {
                    RoomOpenHelper.ValidationResult(true, null)
                } else {
                    RoomOpenHelper.ValidationResult(false, "ts_logs: expected $CREATE_LOGS, found $found")
                }
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    /**
     * The empty maps mean there are no shadow tables or views; only ts_logs is observed.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), "ts_logs")

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            // The delete runs inside a transaction so that it commits as one unit.
            beginTransaction()
            db.execSQL("DELETE FROM `ts_logs`")
            setTransactionSuccessful()
        } finally {
            // VACUUM cannot run inside a transaction, so the checkpoint and VACUUM come after
            // endTransaction. The inTransaction check skips VACUUM if an outer transaction is
            // still open.
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
        mapOf(LogDao::class.java to emptyList())

    /**
     * Double-checked locking on the database, with logDao volatile, so concurrent callers share a
     * single LogDao_Impl.
     */
    override fun getLogDao(): LogDao =
        logDao ?: synchronized(this) { logDao ?: LogDao_Impl(this).also { logDao = it } }

    companion object {
        private const val CREATE_LOGS = "CREATE TABLE IF NOT EXISTS `ts_logs` (`severity` INTEGER NOT NULL, " +
            "`text` TEXT NOT NULL, `className` TEXT NOT NULL, `methodName` TEXT NOT NULL, " +
            "`subSystem` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)"
        /**
         * The database keeps this value; a file written under a different hash does not pass
         * Room's identity check on open.
         */
        private const val IDENTITY_HASH = "ts_core_logs_v1"
    }
}
