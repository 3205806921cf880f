/*
 * A plain mutable pair of a book id and its current capacity; both fields read 0 until they are
 * set.
 */
package com.allavo.bookshop.inventory.data.model.book;

public class BookCapacity {
    private int bookId;
    private int currentCapacity;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCurrentCapacity() {
        return currentCapacity;
    }

    public void setCurrentCapacity(int currentCapacity) {
        this.currentCapacity = currentCapacity;
    }
}
