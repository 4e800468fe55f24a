/*
 * Builds and binds the INSERT OR REPLACE statements for either the stages table or the set_times
 * table, chosen once by kind in the constructor. The Room base class asks createQuery for the SQL
 * and then calls bind for each entity, so the positional indexes used in bind must stay in step
 * with the column order written in createQuery.
 */
package app.data.dao;

import com.example.mapfest2.db.AppDatabase_Impl;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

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
        // Kind 0 casts value to StageEntity and any other kind casts it to SetTimeEntity, so
        // handing an adapter the other entity type throws ClassCastException; each null string
        // field is bound as SQL NULL rather than skipped.
        switch (this.kind) {
            case 0: { final StageEntity stage = (StageEntity) value; if (stage.id == null) statement.bindNull(1); else statement.bindString(1, stage.id); if (stage.name == null) statement.bindNull(2); else statement.bindString(2, stage.name); if (stage.festivalName == null) statement.bindNull(3); else statement.bindString(3, stage.festivalName); } break;
            // The two booleans are stored as integers in slots 8 and 9, for example isFavorite
            // true binds 1L and false binds 0L, matching the isFavorite = 1 filter used when
            // reading favorites.
            default: { final SetTimeEntity setTime = (SetTimeEntity) value; if (setTime.id == null) statement.bindNull(1); else statement.bindString(1, setTime.id); if (setTime.stageId == null) statement.bindNull(2); else statement.bindString(2, setTime.stageId); if (setTime.artistName == null) statement.bindNull(3); else statement.bindString(3, setTime.artistName); if (setTime.day == null) statement.bindNull(4); else statement.bindString(4, setTime.day); if (setTime.startTime == null) statement.bindNull(5); else statement.bindString(5, setTime.startTime); if (setTime.endTime == null) statement.bindNull(6); else statement.bindString(6, setTime.endTime); if (setTime.genreTag == null) statement.bindNull(7); else statement.bindString(7, setTime.genreTag); statement.bindLong(8, setTime.isFavorite ? 1L : 0L); statement.bindLong(9, setTime.isTentative ? 1L : 0L); } break;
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
            // With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the new
            // row written, so re-inserting a stage updates it instead of failing.
            case 0 -> "INSERT OR REPLACE INTO `stages` (`id`,`name`,`festivalName`) VALUES (?,?,?)";
            default -> "INSERT OR REPLACE INTO `set_times` (`id`,`stageId`,`artistName`,`day`,`startTime`,`endTime`,`genreTag`,`isFavorite`,`isTentative`) VALUES (?,?,?,?,?,?,?,?,?)";
        };
    }
}
