package com.allavo.bookshop.inventory.data.model.order;

import com.allavo.bookshop.inventory.data.model.book.Book;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order opened for editing: the order and its books, each carrying its ordered count.
 */
public class DraftOrder {
    @SerializedName("order")
    private OrderListItem order;
    @SerializedName("books")
    private List<Book> books;

    public OrderListItem getOrder() {
        return order;
    }

    public void setOrder(OrderListItem order) {
        this.order = order;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }
}
