package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of an event's sales; factor is a search text on the book name, null for all.
 */
public class SalesPaging {
    @SerializedName("factor")
    private String factor;
    @SerializedName("eventId")
    private int eventId;

    public SalesPaging(String factor) {
        this.factor = factor;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
