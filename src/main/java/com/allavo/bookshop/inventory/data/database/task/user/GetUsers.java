/*
 * Background task that loads every user and reports them to the listener through a Callback on the
 * main thread. Success, message and results are set according to what the DAO returned or threw.
 */
package com.allavo.bookshop.inventory.data.database.task.user;

import android.os.AsyncTask;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.UserModel;

import java.util.List;

public class GetUsers extends AsyncTask<Void, Void, Callback<List<UserModel>>> {
    private AppDatabase db;
    private OnTaskCompleteListener<List<UserModel>> callback;

    public GetUsers(AppDatabase db,
                    OnTaskCompleteListener<List<UserModel>> callback) {
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<List<UserModel>> doInBackground(Void... voids) {
        return getUsers();
    }

    @Override
    protected void onPostExecute(Callback<List<UserModel>> result) {
        // No null check: RoomUserServices.getAllUsers rejects a null listener before starting this
        // task.
        callback.onTaskComplete(result);
    }

    private Callback<List<UserModel>> getUsers() {
        Callback<List<UserModel>> callback = new Callback<>();
        try {
            List<UserModel> users = db.getUserDao().getAllUsers();
            // Only a null list counts as "no user found". An empty, non-null list takes the
            // success branch with "users found" and zero elements.
            if (users == null) {
                callback.setResults(null);
                callback.setMessage("no user found");
                callback.setSuccess(false);
            } else {
                callback.setResults(users);
                callback.setSuccess(true);
                callback.setMessage("users found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.setResults(null);
            callback.setMessage(e.getMessage());
            callback.setSuccess(false);
        }
        return callback;
    }
}
