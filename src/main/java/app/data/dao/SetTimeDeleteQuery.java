package app.data.dao;

import com.example.mapfest2.db.AppDatabase_Impl;

import androidx.room.SharedSQLiteStatement;

public final class SetTimeDeleteQuery extends SharedSQLiteStatement {
    /** 0 deletes one stage's set times, any other value deletes all of them. */
    public final int kind;

    public SetTimeDeleteQuery(AppDatabase_Impl database, int kind) {
        super(database);
        this.kind = kind;
    }

    /**
     * Returns the SQL of this statement.
     *
     * @return the SQL statement
     */
    @Override
    public final String createQuery() {
        return switch (this.kind) {
            // The single parameter must hold a stage id before this statement runs. A NULL binding
            // matches no rows, because stageId = NULL is never true.
            case 0 -> "DELETE FROM set_times WHERE stageId = ?";
            default -> "DELETE FROM set_times";
        };
    }
}
