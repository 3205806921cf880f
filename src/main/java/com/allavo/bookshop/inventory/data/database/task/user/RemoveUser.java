/*
 * Background task that deletes one user and then reloads the full user list. In both the removed
 * and not-found cases, the listener receives the users that remain, and the success flag tells the
 * two cases apart.
 */
package com.allavo.bookshop.inventory.data.database.task.user;

import android.os.AsyncTask;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RemoveUser extends AsyncTask<Void, Void, Callback<List<UserModel>>> {
    private UserModel model;
    private AppDatabase db;
    private OnTaskCompleteListener<List<UserModel>> callback;

    public RemoveUser(AppDatabase db,
                      UserModel model,
                      OnTaskCompleteListener<List<UserModel>> callback) {
        this.model = model;
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<List<UserModel>> doInBackground(Void... voids) {
        return removeUser(db, model);
    }

    @Override
    protected void onPostExecute(Callback<List<UserModel>> result) {
        // No null check: RoomUserServices.removeUser rejects a null listener before starting this
        // task.
        callback.onTaskComplete(result);
    }

    private Callback<List<UserModel>> removeUser(AppDatabase db,
                                                 UserModel model) {

        // Starts as an empty list, so if the delete or the reload throws, the error path still
        // returns a non-null, empty result.
        List<UserModel> list = new ArrayList<>();
        Callback<List<UserModel>> callback = new Callback<>();
        try {
            // The delete's return value is read as a row count. For example, removing a user that
            // is already gone returns 0, which gives success false and "user not found".
            if (db.getUserDao().removeUser(model) > 0) {
                list = db.getUserDao().getAllUsers();
                callback.setResults(list);
                callback.setSuccess(true);
                callback.setMessage("user removed");
            } else {
                // The list is reloaded in the not-found case too, so the caller still receives the
                // current users.
                list = db.getUserDao().getAllUsers();
                callback.setResults(list);
                callback.setSuccess(false);
                callback.setMessage("user not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
            callback.setResults(list);
        }
        return callback;
    }
}
