/*
 * Room database with one table of TSLogEntity rows, reached through LogDao; getDatabase builds a
 * single shared instance from the application context.
 */
package com.ts.coresdk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ts.coresdk.logger.db.LogDao
import com.ts.coresdk.logger.db.TSLogEntity

@Database(entities = [TSLogEntity::class], version = 1, exportSchema = false)
abstract class CDatabase : RoomDatabase() {
    abstract fun getLogDao(): LogDao

    companion object {
        @Volatile
        private var INSTANCE: CDatabase? = null

        fun getDatabase(context: Context): CDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock keeps a thread that waited on the lock from
                // building another database. Since no migrations are given, any version bump drops
                // the stored logs.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    CDatabase::class.java,
                    "ts_core_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
