/*
 * Background task that reads every stored event and hands the listener a Callback on the main
 * thread. The Callback holds either the event list or the failure message.
 */
package com.allavo.bookshop.inventory.data.database.task.event;

import android.os.AsyncTask;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.EventModel;

import java.util.List;

public class GetEvents extends AsyncTask<Void, Void, Callback<List<EventModel>>> {
    private AppDatabase db;
    private OnTaskCompleteListener<List<EventModel>> callback;

    public GetEvents(AppDatabase db, OnTaskCompleteListener<List<EventModel>> callback) {
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<List<EventModel>> doInBackground(Void... voids) {
        return getEvents();
    }

    @Override
    protected void onPostExecute(Callback<List<EventModel>> result) {
        // No null check here: the listener must be non-null, which RoomEventServices.getEvents
        // enforces before starting the task.
        callback.onTaskComplete(result);
    }

    private Callback<List<EventModel>> getEvents() {
        Callback<List<EventModel>> callback = new Callback<>();
        try {
            // The results are exactly what the DAO returns; no empty or null list is treated
            // specially.
            callback.setResults(db.getEventDao().getAllEvents());
            callback.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.setMessage(e.getMessage());
            callback.setSuccess(false);
        }
        return callback;
    }
}
