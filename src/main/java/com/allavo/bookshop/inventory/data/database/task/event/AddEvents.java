/*
 * Background task that replaces all stored events with a given list and reports the outcome on the
 * main thread. doInBackground performs the delete followed by the insert and wraps either success
 * or the exception's message in a Callback. onPostExecute then passes that Callback to the
 * listener, if one was supplied.
 */
package com.allavo.bookshop.inventory.data.database.task.event;

import android.os.AsyncTask;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.EventModel;

import java.util.List;

public class AddEvents extends AsyncTask<Void, Void, Callback<Void>> {
    private List<EventModel> events;
    private AppDatabase db;
    private OnTaskCompleteListener<Void> callback;

    public AddEvents(AppDatabase db, List<EventModel> events, OnTaskCompleteListener<Void> callback) {
        this.events = events;
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<Void> doInBackground(Void... voids) {
        return addEvents();
    }

    @Override
    protected void onPostExecute(Callback<Void> result) {
        // A null listener means the outcome is simply dropped.
        if (this.callback != null)
            this.callback.onTaskComplete(result);
    }

    private Callback<Void> addEvents() {
        Callback<Void> callback = new Callback<>();
        try {
            // Clearing the table before inserting leaves it holding only the given events, rather
            // than a merge with earlier ones.
            db.getEventDao().deleteAll();
            db.getEventDao().addAllEvents(events);
            callback.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
        }
        return callback;
    }
}
