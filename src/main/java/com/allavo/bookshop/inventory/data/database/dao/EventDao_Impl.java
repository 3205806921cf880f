/*
 * Implements the event table operations against a RoomDatabase. The constructor prepares an
 * insertion adapter and a shared delete statement; the adapter's bind method writes an EventModel
 * into six positional parameters. Both are kept for the object's lifetime and reused by later
 * calls. Inserts and deletes each run inside their own transaction, and the read walks a cursor
 * over every row, copying each column into a new EventModel. Each method first asserts that it is
 * not being called from inside a suspending transaction.
 */
package com.allavo.bookshop.inventory.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allavo.bookshop.inventory.data.database.model.EventModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventDao_Impl implements EventDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<EventModel> __insertionAdapterOfEventModel;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EventDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Parameters are bound in the order of the column list in createQuery below, so reordering
        // either side stores values in the wrong columns; a null string is bound as SQL NULL.
        this.__insertionAdapterOfEventModel = new EntityInsertionAdapter<EventModel>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, EventModel value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }
                stmt.bindLong(2, value.getEventId());
                // The id goes into the nullif(?, 0) slot, so an event whose id is 0 is inserted
                // with NULL in that column instead of 0.
                stmt.bindLong(3, value.getId());
                // The boolean is stored as 1 or 0, and getAllEvents reads any non-zero value back
                // as true.
                stmt.bindLong(4, value.isActive() ? 1L : 0L);
                if (value.getEndDate() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getEndDate());
                }
                if (value.getStartDate() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStartDate());
                }
            }

            @Override
            public String createQuery() {
                // Because of OR ABORT, a constraint conflict throws and leaves addAllEvents before
                // setTransactionSuccessful, so the whole batch is rolled back.
                return "INSERT OR ABORT INTO `tbl_event` (`name`,`eventId`,`id`,`isActive`,`endDate`,`startDate`) VALUES (?,?,nullif(?, 0),?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "Delete from tbl_event";
            }
        };
    }

    @Override
    public void addAllEvents(final List<EventModel> events) {
        // One transaction covers the whole list, so either every event is written or none is; an
        // empty list commits with no rows added.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfEventModel.insert(events);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it is returned for reuse even when the delete throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public List<EventModel> getAllEvents() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from tbl_event", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop; if a column is missing,
            // the lookup throws instead of reading the wrong data.
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            List<EventModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EventModel _item = new EventModel();
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setEventId(_cursor.getInt(_cursorIndexOfEventId));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setActive(_cursor.getInt(_cursorIndexOfIsActive) != 0);
                _item.setEndDate(_cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate));
                _item.setStartDate(_cursor.isNull(_cursorIndexOfStartDate) ? null : _cursor.getString(_cursorIndexOfStartDate));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query is released on every path, including when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The list is empty because every EventModel field maps to a plain string, integer or boolean
     * column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
