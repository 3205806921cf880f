/*
 * Gson model pairing a full Book, nested under "book", with the number of copies ordered under
 * "count". Used as the element type of CustomerOrderedBook's list.
 */
package com.allavo.bookshop.inventory.data.model.order;

import com.allavo.bookshop.inventory.data.model.book.Book;
import com.google.gson.annotations.SerializedName;

/**
 * A book of an order with the number of copies ordered.
 */
public class OrderedBook {
    @SerializedName("book")
    private Book book;
    @SerializedName("count")
    private int count;

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
