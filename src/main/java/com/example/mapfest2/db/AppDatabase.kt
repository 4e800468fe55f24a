/*
 * Keeps one Room database for the whole app and hands out its set-time DAO. getDatabase reads the
 * volatile instance without a lock, then checks again inside the companion's lock, so callers
 * racing on first use share one build. getInstance and database forward to it.
 */
package com.example.mapfest2.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.SetTimeDao

/** The stage and set-time database, `mapfest_database`; AppDatabase_Impl is its Room implementation. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun setTimeDao(): SetTimeDao

    companion object {
        @Volatile
        var instance: AppDatabase? = null

        /** Builds the one database from the application context on first use. */
        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            // With fallbackToDestructiveMigration, Room drops and recreates the tables when no
            // migration matches a version change, so stored rows are lost.
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "mapfest_database")
                .fallbackToDestructiveMigration().build().also { instance = it }
        }

        fun getInstance(context: Context) = getDatabase(context)

        fun database(context: Context) = getDatabase(context)
    }
}
