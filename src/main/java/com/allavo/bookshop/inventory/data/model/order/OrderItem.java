package com.allavo.bookshop.inventory.data.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * One line of a new order: a book and the number of copies.
 */
public class OrderItem {
    @SerializedName("bookId")
    private int bookId;
    @SerializedName("count")
    private int count;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
