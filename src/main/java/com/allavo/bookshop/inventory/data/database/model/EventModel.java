/*
 * Room entity for rows of tbl_event, whose getters and setters Room uses to read and write each
 * column. convertToEventModel turns server events into unsaved rows, and Event.convertToEvent maps
 * them back, so together they carry the name, dates, active flag and server id, but not the local
 * row id.
 */
package com.allavo.bookshop.inventory.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.allavo.bookshop.inventory.data.model.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored event. id is the local row id; eventId is the server's id of the event.
 */
@Entity(tableName = "tbl_event")
public class EventModel {
    private String name;
    /**
     * A primitive int, so the column is NOT NULL and a missing server id is stored as 0.
     */
    private int eventId;
    /**
     * A new row keeps 0 here, which lets SQLite assign the next id on insert. AUTOINCREMENT keeps
     * ids of deleted rows from being reused.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Stored as INTEGER 0 or 1.
     */
    private boolean isActive;
    private String endDate;
    private String startDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Events from the server to new rows (id 0, so Room assigns the row ids).
     */
    public static List<EventModel> convertToEventModel(List<Event> events) {
        // An empty list gives an empty result, and the output keeps the input order. A null list
        // throws at the loop.
        List<EventModel> models = new ArrayList<>();
        for (Event event : events) {
            EventModel model = new EventModel();
            // The server's id goes to eventId only; id stays 0 so each model inserts as a new row.
            model.setEventId(event.getId());
            model.setName(event.getName());
            model.setStartDate(event.getStartDate());
            model.setEndDate(event.getEndDate());
            model.setActive(event.isActive());
            models.add(model);
        }
        return models;
    }
}
