package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Maps a query's cursor rows to a list of SetTimeEntity objects. The kind only tells the creating
 * queries apart, so a new kind falls through to the same mapping.
 */
public final class SetTimeQuery implements Callable {
    /** Which query this callable was created for; every branch maps the rows the same way. */
    public final int kind;
    public final SetTimeDao dao;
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
        // All three branches read the same nine columns in the same way. A change to the set_times
        // schema or to SetTimeEntity must be made in each branch.
        switch (kind) {
            // Columns are looked up by name, so the column order of SELECT * does not matter, but
            // each name must exist. Text columns that hold SQL NULL become null fields. An integer
            // flag is true for any nonzero value, so 2 also reads as true. The list is sized from
            // getCount, and an empty result gives an empty list, never null. The cursor is closed
            // in finally, even when a column lookup or a read throws.
            case 0: { final Cursor it = dao.database.query(statement, null); try { final int j = CursorUtil.getColumnIndexOrThrow(it, "id"); final int k = CursorUtil.getColumnIndexOrThrow(it, "stageId"); final int l = CursorUtil.getColumnIndexOrThrow(it, "artistName"); final int m = CursorUtil.getColumnIndexOrThrow(it, "day"); final int n = CursorUtil.getColumnIndexOrThrow(it, "startTime"); final int o = CursorUtil.getColumnIndexOrThrow(it, "endTime"); final int p = CursorUtil.getColumnIndexOrThrow(it, "genreTag"); final int q = CursorUtil.getColumnIndexOrThrow(it, "isFavorite"); final int r = CursorUtil.getColumnIndexOrThrow(it, "isTentative"); final ArrayList arrayList = new ArrayList(it.getCount()); while (it.moveToNext()) { final String string; if (it.isNull(j)) string = null; else string = it.getString(j); final String string2; if (it.isNull(k)) string2 = null; else string2 = it.getString(k); final String string3; if (it.isNull(l)) string3 = null; else string3 = it.getString(l); final String string4; if (it.isNull(m)) string4 = null; else string4 = it.getString(m); final String string5; if (it.isNull(n)) string5 = null; else string5 = it.getString(n); final String string6; if (it.isNull(o)) string6 = null; else string6 = it.getString(o); final String string7; if (it.isNull(p)) string7 = null; else string7 = it.getString(p); final SetTimeEntity setTimeEntity = new SetTimeEntity(string, string2, string3, string4, string5, string6, string7, it.getInt(q) != 0, it.getInt(r) != 0); arrayList.add(setTimeEntity); } return arrayList; } finally { it.close(); } }
            case 1: { final Cursor it = dao.database.query(statement, null); try { final int j = CursorUtil.getColumnIndexOrThrow(it, "id"); final int k = CursorUtil.getColumnIndexOrThrow(it, "stageId"); final int l = CursorUtil.getColumnIndexOrThrow(it, "artistName"); final int m = CursorUtil.getColumnIndexOrThrow(it, "day"); final int n = CursorUtil.getColumnIndexOrThrow(it, "startTime"); final int o = CursorUtil.getColumnIndexOrThrow(it, "endTime"); final int p = CursorUtil.getColumnIndexOrThrow(it, "genreTag"); final int q = CursorUtil.getColumnIndexOrThrow(it, "isFavorite"); final int r = CursorUtil.getColumnIndexOrThrow(it, "isTentative"); final ArrayList arrayList2 = new ArrayList(it.getCount()); while (it.moveToNext()) { final String string8; if (it.isNull(j)) string8 = null; else string8 = it.getString(j); final String string9; if (it.isNull(k)) string9 = null; else string9 = it.getString(k); final String string10; if (it.isNull(l)) string10 = null; else string10 = it.getString(l); final String string11; if (it.isNull(m)) string11 = null; else string11 = it.getString(m); final String string12; if (it.isNull(n)) string12 = null; else string12 = it.getString(n); final String string13; if (it.isNull(o)) string13 = null; else string13 = it.getString(o); final String string14; if (it.isNull(p)) string14 = null; else string14 = it.getString(p); final SetTimeEntity setTimeEntity2 = new SetTimeEntity(string8, string9, string10, string11, string12, string13, string14, it.getInt(q) != 0, it.getInt(r) != 0); arrayList2.add(setTimeEntity2); } return arrayList2; } finally { it.close(); } }
            default: { final Cursor it = dao.database.query(statement, null); try { final int j = CursorUtil.getColumnIndexOrThrow(it, "id"); final int k = CursorUtil.getColumnIndexOrThrow(it, "stageId"); final int l = CursorUtil.getColumnIndexOrThrow(it, "artistName"); final int m = CursorUtil.getColumnIndexOrThrow(it, "day"); final int n = CursorUtil.getColumnIndexOrThrow(it, "startTime"); final int o = CursorUtil.getColumnIndexOrThrow(it, "endTime"); final int p = CursorUtil.getColumnIndexOrThrow(it, "genreTag"); final int q = CursorUtil.getColumnIndexOrThrow(it, "isFavorite"); final int r = CursorUtil.getColumnIndexOrThrow(it, "isTentative"); final ArrayList arrayList3 = new ArrayList(it.getCount()); while (it.moveToNext()) { final String string15; if (it.isNull(j)) string15 = null; else string15 = it.getString(j); final String string16; if (it.isNull(k)) string16 = null; else string16 = it.getString(k); final String string17; if (it.isNull(l)) string17 = null; else string17 = it.getString(l); final String string18; if (it.isNull(m)) string18 = null; else string18 = it.getString(m); final String string19; if (it.isNull(n)) string19 = null; else string19 = it.getString(n); final String string20; if (it.isNull(o)) string20 = null; else string20 = it.getString(o); final String string21; if (it.isNull(p)) string21 = null; else string21 = it.getString(p); final SetTimeEntity setTimeEntity3 = new SetTimeEntity(string15, string16, string17, string18, string19, string20, string21, it.getInt(q) != 0, it.getInt(r) != 0); arrayList3.add(setTimeEntity3); } return arrayList3; } finally { it.close(); } }
        }
    }

    /**
     * Releases the query statement.
     */
    @Override
    public final void finalize() {
        // The statement is released only when the garbage collector finalizes this callable, so it
        // stays held until then. Every kind releases it the same way.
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
