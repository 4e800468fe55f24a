/*
 * Runs one prepared SELECT on set_times and maps every cursor row into a SetTimeEntity list.
 * SetTimeDao builds it with a bound RoomSQLiteQuery and hands it to CoroutinesRoom, which calls
 * call() once for execute and again for each emission of a createFlow. The statement stays open
 * between calls and is only released in finalize.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class SetTimeQuery implements Callable {
    /** Which query this callable was created for; every branch maps the rows the same way. */
    public final int kind;
    /**
     * Supplies the database that call() queries on.
     */
    public final SetTimeDao dao;
    /**
     * Held for the life of this callable and released only by finalize, so call() can be run
     * repeatedly on the same bound statement.
     */
    public final RoomSQLiteQuery statement;

    public SetTimeQuery(SetTimeDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Runs the query and maps every row to a SetTimeEntity.
     *
     * @return the list of set times
     */
    @Override
    public final Object call() {
        // The three branches are identical; SetTimeDao passes 0 for observeByStage, 1 for
        // observeFavorites and 2 for allSetTimes and getSetTimesForStage.
        switch (kind) {
            // Column indexes are looked up by name once before the row loop, and
            // getColumnIndexOrThrow throws if the result lacks a column. The list is presized with
            // cursor.getCount(), so a query with no matching rows returns an empty list, never
            // null. Each string column is null-checked before reading; each flag is read as an int
            // and compared with 0, so 0 gives false and 1 or any other nonzero value gives true.
            // The cursor is closed in finally even when mapping throws.
            case 0: { final Cursor cursor = dao.database.query(statement, null); try { final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id"); final int stageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stageId"); final int artistNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "artistName"); final int dayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "day"); final int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime"); final int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime"); final int genreTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreTag"); final int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite"); final int isTentativeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTentative"); final ArrayList setTimes = new ArrayList(cursor.getCount()); while (cursor.moveToNext()) { final String id; if (cursor.isNull(idIndex)) id = null; else id = cursor.getString(idIndex); final String stageId; if (cursor.isNull(stageIdIndex)) stageId = null; else stageId = cursor.getString(stageIdIndex); final String artistName; if (cursor.isNull(artistNameIndex)) artistName = null; else artistName = cursor.getString(artistNameIndex); final String day; if (cursor.isNull(dayIndex)) day = null; else day = cursor.getString(dayIndex); final String startTime; if (cursor.isNull(startTimeIndex)) startTime = null; else startTime = cursor.getString(startTimeIndex); final String endTime; if (cursor.isNull(endTimeIndex)) endTime = null; else endTime = cursor.getString(endTimeIndex); final String genreTag; if (cursor.isNull(genreTagIndex)) genreTag = null; else genreTag = cursor.getString(genreTagIndex); final SetTimeEntity setTime = new SetTimeEntity(id, stageId, artistName, day, startTime, endTime, genreTag, cursor.getInt(isFavoriteIndex) != 0, cursor.getInt(isTentativeIndex) != 0); setTimes.add(setTime); } return setTimes; } finally { cursor.close(); } }
            // Same mapping as kind 0, used for the favorites query.
            case 1: { final Cursor cursor = dao.database.query(statement, null); try { final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id"); final int stageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stageId"); final int artistNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "artistName"); final int dayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "day"); final int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime"); final int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime"); final int genreTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreTag"); final int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite"); final int isTentativeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTentative"); final ArrayList setTimes = new ArrayList(cursor.getCount()); while (cursor.moveToNext()) { final String id; if (cursor.isNull(idIndex)) id = null; else id = cursor.getString(idIndex); final String stageId; if (cursor.isNull(stageIdIndex)) stageId = null; else stageId = cursor.getString(stageIdIndex); final String artistName; if (cursor.isNull(artistNameIndex)) artistName = null; else artistName = cursor.getString(artistNameIndex); final String day; if (cursor.isNull(dayIndex)) day = null; else day = cursor.getString(dayIndex); final String startTime; if (cursor.isNull(startTimeIndex)) startTime = null; else startTime = cursor.getString(startTimeIndex); final String endTime; if (cursor.isNull(endTimeIndex)) endTime = null; else endTime = cursor.getString(endTimeIndex); final String genreTag; if (cursor.isNull(genreTagIndex)) genreTag = null; else genreTag = cursor.getString(genreTagIndex); final SetTimeEntity setTime = new SetTimeEntity(id, stageId, artistName, day, startTime, endTime, genreTag, cursor.getInt(isFavoriteIndex) != 0, cursor.getInt(isTentativeIndex) != 0); setTimes.add(setTime); } return setTimes; } finally { cursor.close(); } }
            // Same mapping again, for the unfiltered query and the one-shot stage read.
            default: { final Cursor cursor = dao.database.query(statement, null); try { final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id"); final int stageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stageId"); final int artistNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "artistName"); final int dayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "day"); final int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime"); final int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime"); final int genreTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "genreTag"); final int isFavoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFavorite"); final int isTentativeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isTentative"); final ArrayList setTimes = new ArrayList(cursor.getCount()); while (cursor.moveToNext()) { final String id; if (cursor.isNull(idIndex)) id = null; else id = cursor.getString(idIndex); final String stageId; if (cursor.isNull(stageIdIndex)) stageId = null; else stageId = cursor.getString(stageIdIndex); final String artistName; if (cursor.isNull(artistNameIndex)) artistName = null; else artistName = cursor.getString(artistNameIndex); final String day; if (cursor.isNull(dayIndex)) day = null; else day = cursor.getString(dayIndex); final String startTime; if (cursor.isNull(startTimeIndex)) startTime = null; else startTime = cursor.getString(startTimeIndex); final String endTime; if (cursor.isNull(endTimeIndex)) endTime = null; else endTime = cursor.getString(endTimeIndex); final String genreTag; if (cursor.isNull(genreTagIndex)) genreTag = null; else genreTag = cursor.getString(genreTagIndex); final SetTimeEntity setTime = new SetTimeEntity(id, stageId, artistName, day, startTime, endTime, genreTag, cursor.getInt(isFavoriteIndex) != 0, cursor.getInt(isTentativeIndex) != 0); setTimes.add(setTime); } return setTimes; } finally { cursor.close(); } }
        }
    }

    /**
     * Releases the query statement.
     */
    @Override
    public final void finalize() {
        // Every branch does the same release; since call() never releases the statement, this is
        // the only point where it goes back to Room.
        switch (kind) {
            case 0:
                this.statement.release();
                break;
            case 1:
                this.statement.release();
                break;
            default:
                this.statement.release();
                break;
        }
    }
}
