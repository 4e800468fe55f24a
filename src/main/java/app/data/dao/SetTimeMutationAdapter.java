package app.data.dao;

import com.example.mapfest2.db.AppDatabase_Impl;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SetTimeMutationAdapter extends EntityDeletionOrUpdateAdapter {
    /** 0 deletes a set time, any other value updates it. */
    public final int kind;

    public SetTimeMutationAdapter(AppDatabase_Impl database, int kind) {
        super(database);
        this.kind = kind;
    }

    /**
     * Binds the set time's columns to the statement.
     *
     * @param statement the statement to bind
     * @param value the SetTimeEntity
     */
    public void bind(SupportSQLiteStatement statement, Object value) {
        // The cast requires a SetTimeEntity. Any other value throws ClassCastException.
        final SetTimeEntity entity = (SetTimeEntity) value;
        // Indexes 1 to 9 fill the SET list in the UPDATE statement, in the order given there.
        if (entity.id == null) statement.bindNull(1); else statement.bindString(1, entity.id);
        if (entity.stageId == null) statement.bindNull(2); else statement.bindString(2, entity.stageId);
        if (entity.artistName == null) statement.bindNull(3); else statement.bindString(3, entity.artistName);
        if (entity.day == null) statement.bindNull(4); else statement.bindString(4, entity.day);
        if (entity.startTime == null) statement.bindNull(5); else statement.bindString(5, entity.startTime);
        if (entity.endTime == null) statement.bindNull(6); else statement.bindString(6, entity.endTime);
        if (entity.genreTag == null) statement.bindNull(7); else statement.bindString(7, entity.genreTag);
        // Flags are written as 1 or 0, which matches the isFavorite = 1 filter used by
        // observeFavorites.
        statement.bindLong(8, entity.isFavorite ? 1L : 0L);
        statement.bindLong(9, entity.isTentative ? 1L : 0L);
        // The WHERE `id` = ? parameter.
        if (entity.id == null) statement.bindNull(10); else statement.bindString(10, entity.id);
    }

    /**
     * Returns the SQL of this adapter.
     *
     * @return the SQL statement
     */
    @Override
    public final String createQuery() {
        return switch (this.kind) {
            case 0 -> "DELETE FROM `set_times` WHERE `id` = ?";
            // The id is bound both to SET and to WHERE, so a row keeps its id and only its other
            // columns change. OR ABORT stops this statement when a constraint is violated.
            default -> "UPDATE OR ABORT `set_times` SET `id` = ?,`stageId` = ?,`artistName` = ?,`day` = ?,`startTime` = ?,`endTime` = ?,`genreTag` = ?,`isFavorite` = ?,`isTentative` = ? WHERE `id` = ?";
        };
    }
}
