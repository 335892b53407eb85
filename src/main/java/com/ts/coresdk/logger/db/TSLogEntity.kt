package com.ts.coresdk.logger.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored log line, kept until it is read out for the log upload.
 */
@Entity(tableName = "ts_logs")
data class TSLogEntity(
    val severity: Int,
    val text: String,
    val className: String,
    val methodName: String,
    val subSystem: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
