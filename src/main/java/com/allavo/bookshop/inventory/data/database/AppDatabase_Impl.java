/*
 * Implements AppDatabase on Room's runtime. createOpenHelper supplies the SQL that creates, drops
 * and checks the two tables, createInvalidationTracker names the tables observers can watch,
 * clearAllTables empties both, and each DAO getter builds its DAO once. Room calls
 * createOpenHelper and createInvalidationTracker while the database is built. The open callback
 * then stores the opened SQLite handle and starts the tracker, and the DAOs run their queries
 * through this object. The statements in createAllTables and the expectations in onValidateSchema
 * must match each other and the entity fields column for column, or onValidateSchema reports a
 * mismatch.
 */
package com.allavo.bookshop.inventory.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.allavo.bookshop.inventory.data.database.dao.EventDao;
import com.allavo.bookshop.inventory.data.database.dao.EventDao_Impl;
import com.allavo.bookshop.inventory.data.database.dao.UserDao;
import com.allavo.bookshop.inventory.data.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of AppDatabase, in the form Room 2.2's annotation processor generates
 * (room-compiler is not run, since it would generate the DAO classes again). The tables
 * match UserModel and EventModel; the DAO getters create the DAO implementations once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Built lazily by getUserDao and then reused. volatile lets the unlocked first check see a DAO
    // published by another thread.
    private volatile UserDao _userDao;

    private volatile EventDao _eventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) carries schema version 1, matching the @Database version. The two hash
        // strings passed after the delegate are what RoomOpenHelper compares with the hash stored
        // in room_master_table when an existing file is opened.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // `user-tbl` is quoted with backticks because a hyphen is not allowed in a bare
                // SQLite name. The DROP and DELETE statements quote it the same way.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user-tbl` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `name` TEXT, `refreshToken` TEXT, `accessToken` TEXT, `userImage` TEXT, `roles` TEXT, `username` TEXT)");
                // Column types follow the EventModel fields: int and boolean become INTEGER NOT
                // NULL, String becomes nullable TEXT, and the long id becomes the autoincrement
                // key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_event` (`name` TEXT, `eventId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isActive` INTEGER NOT NULL, `endDate` TEXT, `startDate` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash written when the file is created. It must equal
                // the first hash passed to RoomOpenHelper below, or a later open of this file is
                // refused.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1def7ceb7fb24b1aa96331b0509b65bf')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this when it rebuilds the schema destructively. The tables go first,
                // then each registered callback is told of the destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `user-tbl`");
                _db.execSQL("DROP TABLE IF EXISTS `tbl_event`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored before the tracker starts, because internalInitInvalidationTracker and
                // later queries work through this handle.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before a migration runs; neither
                // table here is a full-text table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds in the file. For example, a `tbl_event` without an isActive column makes
                // equals false, and the result carries both shapes in its message.
                final HashMap<String, TableInfo.Column> _columnsUserTbl = new HashMap<String, TableInfo.Column>(8);
                // The Column arguments are name, type affinity, not-null flag, primary-key
                // position (1 for the only key column, 0 for none) and default value (none).
                _columnsUserTbl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("userImage", new TableInfo.Column("userImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("roles", new TableInfo.Column("roles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserTbl.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Neither table declares foreign keys or indices, so both sets are empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserTbl = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserTbl = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserTbl = new TableInfo("user-tbl", _columnsUserTbl, _foreignKeysUserTbl, _indicesUserTbl);
                final TableInfo _existingUserTbl = TableInfo.read(_db, "user-tbl");
                if (! _infoUserTbl.equals(_existingUserTbl)) {
                    return new RoomOpenHelper.ValidationResult(false, "user-tbl(com.allavo.bookshop.inventory.data.database.model.UserModel).\n"
                            + " Expected:\n" + _infoUserTbl + "\n"
                            + " Found:\n" + _existingUserTbl);
                }
                final HashMap<String, TableInfo.Column> _columnsTblEvent = new HashMap<String, TableInfo.Column>(6);
                _columnsTblEvent.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // eventId and isActive are not null because their fields are primitives; name and
                // the dates may be null.
                _columnsTblEvent.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblEvent.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblEvent.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTblEvent.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTblEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTblEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTblEvent = new TableInfo("tbl_event", _columnsTblEvent, _foreignKeysTblEvent, _indicesTblEvent);
                final TableInfo _existingTblEvent = TableInfo.read(_db, "tbl_event");
                if (! _infoTblEvent.equals(_existingTblEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "tbl_event(com.allavo.bookshop.inventory.data.database.model.EventModel).\n"
                            + " Expected:\n" + _infoTblEvent + "\n"
                            + " Found:\n" + _existingTblEvent);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1def7ceb7fb24b1aa96331b0509b65bf", "4a19085811e5b9f2104d82fd1df0f9a1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper opens the file under configuration.name, which the builder in AppDatabase set
        // to "inventory-db".
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no full-text shadow tables and no views, so both maps are empty. The tracker
        // watches just the two entity tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user-tbl", "tbl_event");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction. If either throws, setTransactionSuccessful is
            // skipped and endTransaction rolls both back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user-tbl`");
            _db.execSQL("DELETE FROM `tbl_event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full write-ahead-log checkpoint flushes the deletes into the main file; the cursor
            // is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when this call was itself
            // made within an outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserDao getUserDao() {
        // Double-checked: the unlocked read serves every call after the first, and the locked
        // re-check ensures only one UserDao_Impl is made per database.
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public EventDao getEventDao() {
        // Same lazy, once-only creation as getUserDao, guarded by the same lock on this database.
        if (_eventDao != null) {
            return _eventDao;
        } else {
            synchronized(this) {
                if(_eventDao == null) {
                    _eventDao = new EventDao_Impl(this);
                }
                return _eventDao;
            }
        }
    }
}
