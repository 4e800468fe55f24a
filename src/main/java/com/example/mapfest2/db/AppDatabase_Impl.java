/*
 * Supplies the Room machinery behind AppDatabase. createOpenHelper gives Room a delegate that
 * creates or drops the stages and set_times tables, records the opened database and starts change
 * tracking. createInvalidationTracker watches those same two tables. clearAllTables empties both
 * in one transaction, and setTimeDao builds one DAO bound to this database the first time it is
 * asked for.
 */
package com.example.mapfest2.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.SetTimeDao;
import app.wrapper.ObjectWrapper;

/**
 * The Room implementation of AppDatabase: the two tables and the one DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile SetTimeDao setTimeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The argument to Delegate is the schema version, and the string after the delegate is the
        // identity hash that Room compares with the one stored in the database file.
        final RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `stages` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `festivalName` TEXT, PRIMARY KEY(`id`))");
                // No foreign key ties stageId to stages, so a set time can name a stage id that
                // has no row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `set_times` (`id` TEXT NOT NULL, `stageId` TEXT NOT NULL, `artistName` TEXT NOT NULL, `day` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `genreTag` TEXT, `isFavorite` INTEGER NOT NULL, `isTentative` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this when it recreates the schema destructively, before
                // createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `stages`");
                db.execSQL("DROP TABLE IF EXISTS `set_times`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened handle is kept, and tracking starts on it, so observers of stages and
                // set_times are told of later writes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            // Room asks for it only for a database that it did not create.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return ObjectWrapper.Companion.validateSchema(db);
            }
        }, "mapfest_database_v1");
        // The helper opens the file named in the configuration, and the callback above handles
        // creation, upgrade and open.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only changes to these two tables notify observers, and they are the same two tables that
        // createAllTables makes.
        return new InvalidationTracker(this, "stages", "set_times");
    }

    @Override
    public void clearAllTables() {
        // The writable handle is fetched before the transaction begins, so both deletes run inside
        // it.
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        // If either delete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // both back, so the tables are never left half cleared.
        try {
            db.execSQL("DELETE FROM `stages`");
            db.execSQL("DELETE FROM `set_times`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public SetTimeDao setTimeDao() {
        // The volatile field is read without the lock, and only the first callers lock and check
        // again, so each database gets exactly one DAO.
        if (setTimeDao == null) {
            synchronized (this) {
                if (setTimeDao == null) setTimeDao = new SetTimeDao(this);
            }
        }
        return setTimeDao;
    }
}
