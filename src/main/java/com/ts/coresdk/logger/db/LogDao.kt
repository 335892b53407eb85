/*
 * Room queries over ts_logs, scoped by subSystem: add one row, read one subsystem's rows in id
 * order, or delete them.
 */
package com.ts.coresdk.logger.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LogDao {
    @Insert
    fun insert(entity: TSLogEntity)

    @Query("SELECT * FROM ts_logs WHERE subSystem = :subSystem ORDER BY id")
    fun getAll(subSystem: String): List<TSLogEntity>

    @Query("DELETE FROM ts_logs WHERE subSystem = :subSystem")
    fun deleteAll(subSystem: String)
}
