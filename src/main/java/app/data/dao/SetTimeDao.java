package app.data.dao;

import com.example.mapfest2.db.AppDatabase_Impl;

import coroutines.SuspendFrame;

import flow.DeferredQuery;

import java.util.List;

import persistence.Await;
import persistence.RoomFlowBuilder;
import persistence.RoomStatement;

import tasks.LogCallback;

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
    public final DeferredQuery observeFavorites() {
        // The query has no parameters, so nothing is bound before it runs.
        final RoomStatement statement = RoomStatement.acquire(0, "SELECT * FROM set_times WHERE isFavorite = 1");
        final String[] tables = {"set_times"};
        final SetTimeQuery query = new SetTimeQuery(this, statement, 1);
        // Only set_times is listed, so only changes to that table are tied to this observed query.
        final RoomFlowBuilder builder = new RoomFlowBuilder(database, tables, query, null);
        return new DeferredQuery(builder);
    }

    /**
     * Observes the set times of one stage, ordered by day and start time.
     *
     * @param stageId the stage identifier
     */
    public final DeferredQuery observeByStage(String stageId) {
        // Both columns are written with bindString, so rows sort as text. For example, "10:00"
        // comes before "9:30" unless times are zero-padded.
        final RoomStatement statement = RoomStatement.acquire(1, "SELECT * FROM set_times WHERE stageId = ? ORDER BY day, startTime ASC");
        // A null stageId binds SQL NULL. The comparison stageId = NULL is never true, so the
        // result is always empty.
        if (stageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, stageId);
        }
        final String[] tables = {"set_times"};
        final SetTimeQuery query = new SetTimeQuery(this, statement, 0);
        final RoomFlowBuilder builder = new RoomFlowBuilder(database, tables, query, null);
        return new DeferredQuery(builder);
    }

    /**
     * Replaces the set times with the given list.
     *
     * @param list the list value
     * @param continuation the continuation value
     */
    public final Object replaceAll(List list, SuspendFrame continuation) {
        final LogCallback callback = new LogCallback(this, list, 4);
        // The work runs through Await.execute on this database, and the result is returned through
        // the continuation.
        return Await.execute(database, callback, continuation);
    }

    /**
     * Inserts a stage.
     *
     * @param entity the entity value
     * @param continuation the continuation value
     */
    public final Object insertStage(StageEntity entity, SuspendFrame continuation) {
        final LogCallback callback = new LogCallback(this, entity, 3);
        return Await.execute(database, callback, continuation);
    }
}
