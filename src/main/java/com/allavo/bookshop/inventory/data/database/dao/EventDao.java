/*
 * Room data-access interface for the tbl_event table that inserts a list of rows, deletes every
 * row, and reads every row back as EventModel objects.
 */
package com.allavo.bookshop.inventory.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.allavo.bookshop.inventory.data.database.model.EventModel;

import java.util.List;

@Dao
public interface EventDao {
    @Insert
    void addAllEvents(List<EventModel> list);

    @Query("Delete from tbl_event")
    void deleteAll();

    @Query("Select * from tbl_event")
    List<EventModel> getAllEvents();
}
