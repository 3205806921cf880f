/*
 * Gson body for paged lists. All four fields are primitives, so Gson always writes them, and one
 * built with the no-arg constructor asks for page 0, size 0 and eventId 0, with getAll false.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a paged list for one event (eventId 0: every event).
 */
public class Paging {
    @SerializedName("pageNumber")
    private int pageNumber;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("eventId")
    private int eventId;
    /**
     * Has a setter only and defaults to false.
     */
    @SerializedName("getAll")
    private boolean getAll;

    public Paging() {
    }

    public Paging(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setGetAll(boolean getAll) {
        this.getAll = getAll;
    }
}
