/*
 * Room data-access interface for the user-tbl table: insert a row and get its row id back, list
 * all rows, look one up by userId, and delete or update a row matched by its key.
 */
package com.allavo.bookshop.inventory.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.allavo.bookshop.inventory.data.database.model.UserModel;

import java.util.List;

@Dao
public interface UserDao {
    @Insert
    long addUser(UserModel userModel);

    @Query("select * from `user-tbl`")
    List<UserModel> getAllUsers();

    @Query("select * from `user-tbl` where userId = :userId")
    UserModel getUser(String userId);

    @Delete
    int removeUser(UserModel userModel);

    @Update
    void updateUser(UserModel userModel);
}
