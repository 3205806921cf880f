/*
 * Holds a list of book ids taken from Book objects. The list is filled by the one-argument
 * constructor or by createBookIds, or replaced outright by setBookIds.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.allavo.bookshop.inventory.data.model.book.Book;

import java.util.ArrayList;
import java.util.List;

public class Capacity {
    private List<Integer> bookIds;

    public Capacity(List<Book> books){
        createBookIds(books);
    }

    public Capacity(){
    }

    public List<Integer> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<Integer> bookIds) {
        this.bookIds = bookIds;
    }

    public void createBookIds(List<Book> books) {
        // The list is created lazily, so the no-argument constructor leaves bookIds null; clear
        // then drops ids left from an earlier call.
        if(bookIds == null)
            bookIds = new ArrayList<>();
        bookIds.clear();
        for(Book book:books) {
            bookIds.add(book.getId());
        }

    }
}
