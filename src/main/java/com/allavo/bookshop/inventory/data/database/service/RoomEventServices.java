/*
 * Gathers a database, an event list and two listeners through a Builder, then starts background
 * tasks that either replace all stored events or read them back. addEvents hands the list and the
 * add listener to AddEvents, and getEvents hands the get listener to GetEvents. Each method checks
 * the field it depends on and throws NullPointerException on the caller's thread when it is
 * missing, so the matching Builder setter must be called before build.
 */
package com.allavo.bookshop.inventory.data.database.service;

import android.content.Context;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.database.task.event.AddEvents;
import com.allavo.bookshop.inventory.data.database.task.event.GetEvents;

import java.util.List;

public class RoomEventServices {
    private List<EventModel> events;
    private AppDatabase appDatabase;
    private Context context;
    private OnTaskCompleteListener<List<EventModel>> onTaskCompleteListener;
    private OnTaskCompleteListener<Void> taskCompleteListener;

    private RoomEventServices(Builder builder) {
        onTaskCompleteListener = builder.onTaskCompleteListener;
        events = builder.events;
        appDatabase = builder.appDatabase;
        context = builder.context;
        taskCompleteListener = builder.taskCompleteListener;
    }

    /**
     * Starts AddEvents, which clears every stored event and inserts this list. The add listener
     * may be null, because AddEvents only calls it when it is set.
     */
    public void addEvents() {
        // Fails fast on the calling thread when no list was given through Builder.setEvents.
        if (events == null)
            throw new NullPointerException("call setSelects first");
        new AddEvents(appDatabase, events, taskCompleteListener)
                .execute();
    }

    /**
     * GetEvents calls its listener without a null check, so a missing listener is rejected here
     * rather than failing later when the result is delivered.
     */
    public void getEvents() {
        if (onTaskCompleteListener == null)
            throw new NullPointerException("call setOnGetTaskCompleteListener first");
        new GetEvents(appDatabase, onTaskCompleteListener).execute();
    }

    /**
     * Only the database is required at construction. Every other value is optional here and is
     * checked by the service method that needs it.
     */
    public static class Builder {

        private List<EventModel> events;
        private OnTaskCompleteListener<List<EventModel>> onTaskCompleteListener;
        private OnTaskCompleteListener<Void> taskCompleteListener;
        private AppDatabase appDatabase;
        private Context context;

        public Builder(AppDatabase appDatabase) {
            this.appDatabase = appDatabase;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setEvents(List<EventModel> events) {
            this.events = events;
            return this;
        }

        public Builder setOnGetTaskCompleteListener(OnTaskCompleteListener<List<EventModel>> onTaskCompleteListener) {
            this.onTaskCompleteListener = onTaskCompleteListener;
            return this;
        }

        public Builder setOnAddTaskCompleteListener(OnTaskCompleteListener<Void> taskCompleteListener) {
            this.taskCompleteListener = taskCompleteListener;
            return this;
        }

        /**
         * Copies the builder's current values into a new service, so setter calls made after build
         * do not change an instance that was already built.
         */
        public RoomEventServices build() {
            return new RoomEventServices(this);
        }

    }
}
