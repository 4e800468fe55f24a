package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * The work of the DAO's suspend writes. Each runs in one transaction, so a failed write leaves
 * the tables as they were.
 */
public final class SetTimeWrite implements Callable<Unit> {
    /** 3 inserts a stage, 4 inserts a list of set times, any other value deletes one stage's set times. */
    public final int kind;
    public final SetTimeDao dao;
    public final Object value;

    public SetTimeWrite(SetTimeDao dao, Object value, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.value = value;
    }

    @Override
    public final Unit call() {
        dao.database.beginTransaction();
        try {
            switch (kind) {
                case 3 -> dao.stageInsertAdapter.insert(value);
                case 4 -> dao.setTimeInsertAdapter.insert((List) value);
                default -> { final SupportSQLiteStatement statement = dao.deleteByStageQuery.acquire(); try { statement.bindString(1, (String) value); statement.executeUpdateDelete(); } finally { dao.deleteByStageQuery.release(statement); } }
            }
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
