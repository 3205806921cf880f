/*
 * Background task that stores a user by first removing any existing row and then inserting it. The
 * saved user is reported through a Callback on the main thread.
 */
package com.allavo.bookshop.inventory.data.database.task.user;

import android.os.AsyncTask;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.UserModel;

public class AddUser extends AsyncTask<Void, Void, Callback<UserModel>> {

    private UserModel model;
    private AppDatabase db;
    private OnTaskCompleteListener<UserModel> callback;

    public AddUser(AppDatabase db,
                   UserModel model,
                   OnTaskCompleteListener<UserModel> callback) {
        this.model = model;
        this.db = db;
        this.callback = callback;
    }

    @Override
    protected Callback<UserModel> doInBackground(Void... voids) {
        return addUser(db, model);
    }

    @Override
    protected void onPostExecute(Callback<UserModel> result) {
        // The listener is optional; without one the result is discarded.
        if (this.callback != null) this.callback.onTaskComplete(result);
    }


    private Callback<UserModel> addUser(AppDatabase db, UserModel model) {
        Callback<UserModel> callback = new Callback<>();
        try {
            // drop any stored copy of the user before inserting it again
            UserModel stored = db.getUserDao().getUser(model.getUserId());
            if (stored != null)
                db.getUserDao().removeUser(stored);
            // The passed model is removed as well as the copy found by user id, so both lookups
            // are cleared before the insert.
            db.getUserDao().removeUser(model);
            // The value addUser returns becomes the model's id, so the Callback carries the model
            // with that id set.
            model.setId(db.getUserDao().addUser(model));
            callback.setResults(model);
            callback.setSuccess(true);
            callback.setMessage("new user added");
        } catch (Exception e) {
            e.printStackTrace();
            callback.setSuccess(false);
            callback.setMessage(e.getMessage());
            callback.setResults(model);
        }
        return callback;
    }
}
