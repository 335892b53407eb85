/*
 * Runs each LogDao statement directly on the given RoomDatabase. insert and deleteAll run inside a
 * transaction that is marked successful only after the statement has run. getAll is a plain query
 * whose rows are read into a list.
 */
package com.ts.coresdk.logger.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

/** LogDao as Room builds it for CDatabase: the log store's statements over the ts_logs table. */
class LogDao_Impl(private val db: RoomDatabase) : LogDao {

    override fun insert(entity: TSLogEntity) {
        // Fails fast when a suspending Room transaction is active, because this blocking call is
        // not allowed there.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            // id is left out so that SQLite assigns the next rowid for the autoGenerate primary
            // key.
            db.compileStatement(
                "INSERT INTO `ts_logs` (`severity`,`text`,`className`,`methodName`,`subSystem`) VALUES (?,?,?,?,?)"
            ).use { statement ->
                statement.bindLong(1, entity.severity.toLong())
                statement.bindString(2, entity.text)
                statement.bindString(3, entity.className)
                statement.bindString(4, entity.methodName)
                statement.bindString(5, entity.subSystem)
                statement.executeInsert()
            }
            db.setTransactionSuccessful()
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. An exception while
            // binding or executing rolls the insert back.
            db.endTransaction()
        }
    }

    override fun getAll(subSystem: String): List<TSLogEntity> {
        db.assertNotSuspendingTransaction()
        // Columns are selected in a fixed order so that cursor indexes 0 to 5 line up with the
        // TSLogEntity constructor, with id last. An empty result gives an empty list.
        return db.query(SimpleSQLiteQuery(
            "SELECT severity, text, className, methodName, subSystem, id FROM ts_logs WHERE subSystem = ? ORDER BY id",
            arrayOf(subSystem)
        )).use { cursor ->
            val rows = ArrayList<TSLogEntity>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(
                    TSLogEntity(
                        cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5)
                    )
                )
            }
            rows
        }
    }

    override fun deleteAll(subSystem: String) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            db.compileStatement("DELETE FROM ts_logs WHERE subSystem = ?").use { statement ->
                statement.bindString(1, subSystem)
                // Removes every row of this subsystem and leaves the rows of other subsystems in
                // place.
                statement.executeUpdateDelete()
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
