/*
 * Builds, through a Builder, a service that runs user tasks in the background: AddUser to store a
 * user, GetUsers to read all users, and RemoveUser to delete one. addOrUpdateUser needs a user,
 * getAllUsers needs the list listener, and removeUser needs both. Removal reports the refreshed
 * user list through the same list listener that getAllUsers uses. A missing value throws
 * NullPointerException when the method is called, not at build time.
 */
package com.allavo.bookshop.inventory.data.database.service;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.listener.OnTaskCompleteListener;
import com.allavo.bookshop.inventory.data.database.model.UserModel;
import com.allavo.bookshop.inventory.data.database.task.user.AddUser;
import com.allavo.bookshop.inventory.data.database.task.user.GetUsers;
import com.allavo.bookshop.inventory.data.database.task.user.RemoveUser;

import java.util.List;

public class RoomUserServices {
    private UserModel user;
    private AppDatabase appDatabase;
    private OnTaskCompleteListener<List<UserModel>> onUserTaskCompleteListener;
    private OnTaskCompleteListener<UserModel> onTaskCompleteListener;

    private RoomUserServices(Builder builder) {
        user = builder.user;
        appDatabase = builder.appDatabase;
        onUserTaskCompleteListener = builder.onUserTaskCompleteListener;
        onTaskCompleteListener = builder.onTaskCompleteListener;
    }

    /**
     * Replaces any stored copy of the user with this one. The single-user listener may be null,
     * because AddUser checks for it before calling it.
     */
    public void addOrUpdateUser() {
        if (user == null)
            throw new NullPointerException("call setUser before build");
        new AddUser(appDatabase, user, onTaskCompleteListener).execute();
    }

    /**
     * GetUsers invokes its listener without a null check, hence this guard.
     */
    public void getAllUsers() {
        if (onUserTaskCompleteListener == null)
            throw new NullPointerException("call setOnArrayUserTaskCompleteListener before build");
        new GetUsers(appDatabase, onUserTaskCompleteListener).execute();
    }

    /**
     * Both checks run before the task starts. Removal reports the remaining users rather than the
     * removed one, which is why it uses the list listener.
     */
    public void removeUser() {
        if (user == null)
            throw new NullPointerException("call setUser before build");
        if (onUserTaskCompleteListener == null)
            throw new NullPointerException("cal setOnArrayUserTaskCompleteListener before build");
        new RemoveUser(appDatabase, user, onUserTaskCompleteListener).execute();
    }

    public static class Builder {

        private UserModel user;
        /**
         * The only value fixed at construction; the others are set through the fluent setters.
         */
        private final AppDatabase appDatabase;
        private OnTaskCompleteListener<List<UserModel>> onUserTaskCompleteListener;
        private OnTaskCompleteListener<UserModel> onTaskCompleteListener;

        public Builder(AppDatabase appDatabase) {
            this.appDatabase = appDatabase;
        }

        public Builder setUser(UserModel val) {
            this.user = val;
            return this;
        }

        /**
         * Listener for list results, shared by getAllUsers and removeUser.
         */
        public Builder setOnArrayUserTaskCompleteListener(OnTaskCompleteListener<List<UserModel>> val) {
            this.onUserTaskCompleteListener = val;
            return this;
        }

        /**
         * Listener for the single-user result of addOrUpdateUser.
         */
        public Builder setOnUserTaskCompleteListener(OnTaskCompleteListener<UserModel> val) {
            this.onTaskCompleteListener = val;
            return this;
        }

        public RoomUserServices build() {
            return new RoomUserServices(this);
        }

    }
}
