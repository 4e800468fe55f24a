package app.data.dao;

import com.example.mapfest2.db.AppDatabase_Impl;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * One adapter class serves both tables. The kind chooses both the SQL and the entity type that
 * bindValues casts to, so these two must agree.
 */
public final class SetTimeInsertAdapter extends EntityInsertionAdapter {
    /** 0 inserts stages, any other value inserts set times. */
    public final int kind;

    public SetTimeInsertAdapter(AppDatabase_Impl database, int kind) {
        super(database);
        this.kind = kind;
    }

    /**
     * Binds the entity's columns to the statement.
     *
     * @param statement the statement to bind
     * @param value a StageEntity or SetTimeEntity, depending on kind
     */
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (this.kind) {
            // Parameter indexes 1 to 3 follow the column order in the stages INSERT. A null field
            // is bound as SQL NULL.
            case 0: { final StageEntity entity = (StageEntity) value; if (entity.id == null) statement.bindNull(1); else statement.bindString(1, entity.id); if (entity.name == null) statement.bindNull(2); else statement.bindString(2, entity.name); if (entity.festivalName == null) statement.bindNull(3); else statement.bindString(3, entity.festivalName); } break;
            // Indexes 1 to 9 follow the set_times column list in createSql. The booleans are
            // stored as 1 or 0, which matches the nonzero test used when reading rows back.
            default: { final SetTimeEntity entity2 = (SetTimeEntity) value; if (entity2.id == null) statement.bindNull(1); else statement.bindString(1, entity2.id); if (entity2.stageId == null) statement.bindNull(2); else statement.bindString(2, entity2.stageId); if (entity2.artistName == null) statement.bindNull(3); else statement.bindString(3, entity2.artistName); if (entity2.day == null) statement.bindNull(4); else statement.bindString(4, entity2.day); if (entity2.startTime == null) statement.bindNull(5); else statement.bindString(5, entity2.startTime); if (entity2.endTime == null) statement.bindNull(6); else statement.bindString(6, entity2.endTime); if (entity2.genreTag == null) statement.bindNull(7); else statement.bindString(7, entity2.genreTag); statement.bindLong(8, entity2.isFavorite ? 1L : 0L); statement.bindLong(9, entity2.isTentative ? 1L : 0L); } break;
        }
    }

    /**
     * Returns the SQL of this adapter.
     *
     * @return the SQL statement
     */
    @Override
    public final String createQuery() {
        return switch (this.kind) {
            // With OR REPLACE, a row whose key conflicts is replaced rather than raising an error,
            // so inserting the same id again overwrites that row.
            case 0 -> "INSERT OR REPLACE INTO `stages` (`id`,`name`,`festivalName`) VALUES (?,?,?)";
            default -> "INSERT OR REPLACE INTO `set_times` (`id`,`stageId`,`artistName`,`day`,`startTime`,`endTime`,`genreTag`,`isFavorite`,`isTentative`) VALUES (?,?,?,?,?,?,?,?,?)";
        };
    }
}
