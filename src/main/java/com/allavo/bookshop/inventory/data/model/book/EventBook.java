package com.allavo.bookshop.inventory.data.model.book;

/**
 * What the add-to-event dialog hands back: a book, an event and a count.
 */
public class EventBook {
    private int bookId;
    private int eventId;
    private int bookCount;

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

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }
}
