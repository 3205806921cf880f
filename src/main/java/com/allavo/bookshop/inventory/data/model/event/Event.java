/*
 * Gson model of an event from the server, plus convertToEvent to rebuild events from stored rows.
 * With EventModel.convertToEventModel it round-trips the server id (stored as eventId), name,
 * dates and active flag. The local row id is dropped, and showMenu comes back false.
 */
package com.allavo.bookshop.inventory.data.model.event;

import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Dates are Solar Hijri strings "yyyy/MM/dd". showMenu is screen state only and is never sent.
 */
public class Event extends CloneableModel<Event> {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    /**
     * Read from the isActive key; a missing key leaves false.
     */
    @SerializedName("isActive")
    private boolean isActive;
    /**
     * transient also stops Gson from reading it, so every parsed Event starts with showMenu false.
     */
    private transient boolean showMenu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    /**
     * Stored rows back to events; the server's id is the row's eventId.
     */
    public static List<Event> convertToEvent(List<EventModel> models) {
        // An empty list gives an empty result, and events keep the order of the rows passed in.
        List<Event> events = new ArrayList<>();
        for (EventModel model : models) {
            Event event = new Event();
            // The row's own id is not copied, so the event ends up with the server id.
            event.setId(model.getEventId());
            event.setName(model.getName());
            event.setStartDate(model.getStartDate());
            event.setEndDate(model.getEndDate());
            event.setActive(model.isActive());
            events.add(event);
        }
        return events;
    }
}
