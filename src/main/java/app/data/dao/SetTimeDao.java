package app.data.dao;

import com.example.mapfest2.db.AppDatabase_Impl;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Database access for stages and artist set times.
 */
public final class SetTimeDao {
    public final AppDatabase_Impl database;
    public final SetTimeInsertAdapter stageInsertAdapter;
    public final SetTimeInsertAdapter setTimeInsertAdapter;
    public final SetTimeMutationAdapter updateAdapter;
    public final SetTimeDeleteQuery deleteByStageQuery;

    /**
     * Each adapter is created with a fixed kind, and that kind chooses its SQL. The kind must
     * match the entity type that is passed to it later.
     */
    public SetTimeDao(AppDatabase_Impl database) {
        this.database = database;
        stageInsertAdapter = new SetTimeInsertAdapter(database, 0);
        setTimeInsertAdapter = new SetTimeInsertAdapter(database, 1);
        new SetTimeMutationAdapter(database, 0);
        updateAdapter = new SetTimeMutationAdapter(database, 1);
        deleteByStageQuery = new SetTimeDeleteQuery(database, 0);
        new SetTimeDeleteQuery(database, 1);
    }

    /**
     * Observes the favorite set times.
     */
    public final Flow<List<SetTimeEntity>> observeFavorites() {
        // The query has no parameters, so nothing is bound before it runs.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM set_times WHERE isFavorite = 1", 0);
        final String[] tables = {"set_times"};
        final SetTimeQuery query = new SetTimeQuery(this, statement, 1);
        // Only set_times is listed, so only changes to that table are tied to this observed query.
        return CoroutinesRoom.createFlow(database, false, tables, query);
    }

    /**
     * Observes the set times of one stage, ordered by day and start time.
     *
     * @param stageId the stage identifier
     */
    public final Flow<List<SetTimeEntity>> observeByStage(String stageId) {
        // Both columns are written with bindString, so rows sort as text. For example, "10:00"
        // comes before "9:30" unless times are zero-padded.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM set_times WHERE stageId = ? ORDER BY day, startTime ASC", 1);
        // A null stageId binds SQL NULL. The comparison stageId = NULL is never true, so the
        // result is always empty.
        if (stageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, stageId);
        }
        final String[] tables = {"set_times"};
        final SetTimeQuery query = new SetTimeQuery(this, statement, 0);
        return CoroutinesRoom.createFlow(database, false, tables, query);
    }

    /**
     * Observes the set times of every stage.
     */
    public final Flow<List<SetTimeEntity>> allSetTimes() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM set_times", 0);
        final String[] tables = {"set_times"};
        return CoroutinesRoom.createFlow(database, false, tables, new SetTimeQuery(this, statement, 2));
    }

    /**
     * Reads the set times of one stage once, ordered like observeByStage.
     *
     * @param stageId the stage identifier
     * @param continuation the continuation value
     */
    public final Object getSetTimesForStage(String stageId, Continuation<? super List<SetTimeEntity>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM set_times WHERE stageId = ? ORDER BY day, startTime ASC", 1);
        statement.bindString(1, stageId);
        return CoroutinesRoom.execute(database, false, new SetTimeQuery(this, statement, 2), continuation);
    }

    /**
     * Deletes the set times of one stage.
     *
     * @param stageId the stage identifier
     * @param continuation the continuation value
     */
    public final Object deleteSetTimesForStage(String stageId, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new SetTimeWrite(this, stageId, 2), continuation);
    }

    /**
     * Inserts the given set times; a stored set with the same id is replaced, the others stay.
     *
     * @param list the list value
     * @param continuation the continuation value
     */
    public final Object insertOrReplace(List list, Continuation continuation) {
        final SetTimeWrite callback = new SetTimeWrite(this, list, 4);
        // The work runs through CoroutinesRoom.execute on this database, and the result is returned
        // through the continuation.
        return CoroutinesRoom.execute(database, true, callback, continuation);
    }

    /**
     * Inserts a stage.
     *
     * @param entity the entity value
     * @param continuation the continuation value
     */
    public final Object insertStage(StageEntity entity, Continuation continuation) {
        final SetTimeWrite callback = new SetTimeWrite(this, entity, 3);
        return CoroutinesRoom.execute(database, true, callback, continuation);
    }
}
