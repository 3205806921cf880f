/*
 * Keeps one Room database per process over the user and event tables and exposes a DAO for each.
 * Callers reach it through getAppDatabase, which builds it on first use.
 */
package com.allavo.bookshop.inventory.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.allavo.bookshop.inventory.data.database.dao.EventDao;
import com.allavo.bookshop.inventory.data.database.dao.UserDao;
import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.database.model.UserModel;

/**
 * The app's one database. Every query runs off the main thread (the tasks use AsyncTask), so
 * main-thread queries stay forbidden.
 */
@Database(entities = {UserModel.class, EventModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "inventory-db";
    // volatile, so a thread that skips the lock in getAppDatabase still sees a fully built
    // database once the field is set.
    private static volatile AppDatabase instance;

    public static AppDatabase getAppDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is passed so the long-lived singleton holds no
                    // activity. The second null check inside the lock stops two threads that both
                    // saw null from building two databases.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract UserDao getUserDao();

    public abstract EventDao getEventDao();
}
