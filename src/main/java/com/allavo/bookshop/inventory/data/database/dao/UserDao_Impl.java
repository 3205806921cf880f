/*
 * Implements the user table operations on top of a RoomDatabase. The constructor builds an
 * insertion adapter, a deletion adapter and an update adapter. Each adapter pairs a SQL statement
 * with a bind method that writes a UserModel's fields into positional parameters, and all three
 * are kept and reused by every later call. Insert, delete and update each run inside their own
 * transaction. The two reads acquire a pooled query, walk the cursor and copy each column into a
 * fresh UserModel. Every method first asserts that it is not running inside a suspending
 * transaction.
 */
package com.allavo.bookshop.inventory.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allavo.bookshop.inventory.data.database.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserDao_Impl implements UserDao {
    private final RoomDatabase __db;
    /**
     * These adapters are built once in the constructor around __db and reused by every write call.
     */
    private final EntityDeletionOrUpdateAdapter<UserModel> __deletionAdapterOfUserModel;
    private final EntityInsertionAdapter<UserModel> __insertionAdapterOfUserModel;
    private final EntityDeletionOrUpdateAdapter<UserModel> __updateAdapterOfUserModel;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Bind order follows the column list in createQuery, and each string field is bound as SQL
        // NULL when it is null.
        this.__insertionAdapterOfUserModel = new EntityInsertionAdapter<UserModel>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, UserModel value) {
                // The id fills the nullif(?, 0) slot, so a model whose id is 0 is inserted with
                // NULL there, and addUser returns the row id that SQLite reports for the insert.
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getRefreshToken() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRefreshToken());
                }
                if (value.getAccessToken() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccessToken());
                }
                if (value.getUserImage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUserImage());
                }
                if (value.getRoles() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRoles());
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUsername());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `user-tbl` (`id`,`userId`,`name`,`refreshToken`,`accessToken`,`userImage`,`roles`,`username`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        // Deletion matches on id alone and ignores every other field of the model, so a model
        // whose id matches no row deletes nothing.
        this.__deletionAdapterOfUserModel = new EntityDeletionOrUpdateAdapter<UserModel>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, UserModel value) {
                stmt.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `user-tbl` WHERE `id` = ?";
            }
        };
        // The update binds the id twice, once as parameter 1 for the SET list and once as
        // parameter 9 for the WHERE clause. The row is found by the model's id and its id is
        // rewritten to the same value; for a model with id 5, the statement runs as SET id = 5,
        // ... WHERE id = 5.
        this.__updateAdapterOfUserModel = new EntityDeletionOrUpdateAdapter<UserModel>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, UserModel value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getRefreshToken() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRefreshToken());
                }
                if (value.getAccessToken() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccessToken());
                }
                if (value.getUserImage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUserImage());
                }
                if (value.getRoles() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRoles());
                }
                if (value.getUsername() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUsername());
                }
                stmt.bindLong(9, value.getId());
            }

            @Override
            public String createQuery() {
                // Because of OR ABORT, a constraint conflict throws, and updateUser then ends its
                // transaction without marking it successful.
                return "UPDATE OR ABORT `user-tbl` SET `id` = ?,`userId` = ?,`name` = ?,`refreshToken` = ?,`accessToken` = ?,`userImage` = ?,`roles` = ?,`username` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long addUser(final UserModel user) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The row id is captured before the commit is marked, and it is returned only after
            // endTransaction has run in finally.
            long _result = this.__insertionAdapterOfUserModel.insertAndReturnId(user);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int removeUser(final UserModel user) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns how many rows were deleted, which is 0 when no row has the model's
            // id.
            int _total = this.__deletionAdapterOfUserModel.handle(user);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateUser(final UserModel user) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The affected-row count is dropped, so updating a model whose id matches no row
            // changes nothing and reports nothing.
            this.__updateAdapterOfUserModel.handle(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public UserModel getUser(final String userId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `user-tbl` where userId = ?", 1);
        // A null userId is bound as NULL, and in SQL userId = NULL is never true, so such a lookup
        // finds no row and returns null.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
            int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userImage");
            int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            UserModel _result = null;
            // Only the first matching row is mapped: if several rows share the userId the rest are
            // ignored, and with no match the method returns null.
            if (_cursor.moveToFirst()) {
                UserModel _item = new UserModel();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
                _item.setAccessToken(_cursor.isNull(_cursorIndexOfAccessToken) ? null : _cursor.getString(_cursorIndexOfAccessToken));
                _item.setUserImage(_cursor.isNull(_cursorIndexOfUserImage) ? null : _cursor.getString(_cursorIndexOfUserImage));
                _item.setRoles(_cursor.isNull(_cursorIndexOfRoles) ? null : _cursor.getString(_cursorIndexOfRoles));
                _item.setUsername(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                _result = _item;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<UserModel> getAllUsers() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `user-tbl`", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each column index is resolved by name before the loop, and the lookup throws if that
            // column is missing.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
            int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
            int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userImage");
            int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "roles");
            int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            // The list is sized to the cursor's row count, so an empty table yields an empty list
            // rather than null.
            List<UserModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UserModel _item = new UserModel();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId));
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
                _item.setAccessToken(_cursor.isNull(_cursorIndexOfAccessToken) ? null : _cursor.getString(_cursorIndexOfAccessToken));
                _item.setUserImage(_cursor.isNull(_cursorIndexOfUserImage) ? null : _cursor.getString(_cursorIndexOfUserImage));
                _item.setRoles(_cursor.isNull(_cursorIndexOfRoles) ? null : _cursor.getString(_cursorIndexOfRoles));
                _item.setUsername(_cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when
            // mapping a row fails.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The list is empty because every UserModel field maps to a plain string or long column that
     * needs no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
