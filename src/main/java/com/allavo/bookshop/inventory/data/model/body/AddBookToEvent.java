/*
 * Gson writes the three ints under the keys bookId, eventId and count. A field never set goes out
 * as 0, since primitives are always serialised.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that puts count copies of a book into an event's inventory.
 */
public class AddBookToEvent {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("eventId")
    private int eventId;
    @SerializedName("count")
    private int count;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
