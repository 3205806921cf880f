package com.allavo.bookshop.inventory.data.model.body;

/**
 * Request body of an event's inventory list: the event id, and for a search a page and a text.
 */
public class EventBook extends Search {

    public EventBook() {
        super(0, 0, null);
    }
}
