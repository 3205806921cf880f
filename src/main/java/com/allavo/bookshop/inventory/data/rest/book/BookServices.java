/*
 * Builds book requests for the book API from values collected in a Builder. Each request goes,
 * with its callback, to the inherited call method, along with a token read through the Context. A
 * caller sets up one Builder, calls build, then invokes one operation. Each operation first checks
 * that the fields it needs were set and otherwise throws ServiceInfoNullException naming the
 * missing one. Listing and search share the list callback, while add and update share the
 * single-book callback, and no field is reassigned after construction.
 */
package com.allavo.bookshop.inventory.data.rest.book;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.BookFilter;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class BookServices extends BaseServices {

    private Context context;
    private Book book;
    private int pageNumber;
    private AuthorizeCallbackAdapter<CallbackResult<List<Book>>>
            getBooksCallback;
    private int sortBy;
    private int pageSize;
    private String query;
    private int bookId;
    private AuthorizeCallbackAdapter<CallbackResult<Void>>
            onDeleteBooksCallback;
    private AuthorizeCallbackAdapter<CallbackResult<Book>>
            onAddBookCallback;

    /**
     * Copies every Builder value once, so setter calls made on the Builder after build do not
     * reach this instance.
     */
    private BookServices(Builder builder) {
        this.context = builder.context;
        this.book = builder.book;
        this.pageNumber = builder.pageNumber;
        this.getBooksCallback = builder.getBooksCallback;
        this.sortBy = builder.sortBy;
        this.pageSize = builder.pageSize;
        this.query = builder.query;
        this.bookId = builder.bookId;
        this.onDeleteBooksCallback = builder.onDeleteBooksCallback;
        this.onAddBookCallback = builder.onAddBookCallback;
    }

    /**
     * Requests a page of books. Because -1 is the Builder's not-set marker for pageNumber and
     * sortBy, both must be set explicitly, while pageSize needs no check as it defaults to 12.
     * sortBy is passed both as the third BookFilter argument and as the only entry of its
     * categories list; for example, sortBy 3 on page 1 yields categories [3].
     */
    public void getBooks() {
        if (pageNumber == -1)
            throw new ServiceInfoNullException("PageNumber");

        if (sortBy == -1)
            throw new ServiceInfoNullException("SortBy");

        if (getBooksCallback == null)
            throw new ServiceInfoNullException("GetBooksCallbackFirst");

        BookFilter filter = new BookFilter(pageNumber,
                pageSize, sortBy);
        List<Integer> list = new ArrayList<>();
        list.add(sortBy);
        filter.setCategories(list);

        call(getBookApi(context).getBooks(getToken(context), filter),
                getBooksCallback);
    }

    /**
     * Runs the same checks and builds the same category list as getBooks, but the filter also
     * carries query, which is not checked, so a null query reaches BookFilter unchanged.
     */
    public void getSearchBooks() {
        if (pageNumber == -1)
            throw new ServiceInfoNullException("PageNumber");

        if (sortBy == -1)
            throw new ServiceInfoNullException("SortBy");

        if (getBooksCallback == null)
            throw new ServiceInfoNullException("GetBooksCallback");

        BookFilter filter = new BookFilter(pageNumber,
                pageSize, query, sortBy);
        List<Integer> list = new ArrayList<>();
        list.add(sortBy);
        filter.setCategories(list);

        call(getBookApi(context).getBooks(getToken(context), filter),
                getBooksCallback);
    }

    /**
     * Sends the Builder's book as given and delivers the response to onAddBookCallback; no bookId
     * is needed.
     */
    public void addBook() {
        if (book == null)
            throw new ServiceInfoNullException("Book");

        if (onAddBookCallback == null)
            throw new ServiceInfoNullException("OnAddBookCallback");

        call(getBookApi(context)
                        .addBook(getToken(context), book),
                onAddBookCallback);
    }

    /**
     * Uses the same callback as addBook, so a Builder set up for adding can also update. The id
     * argument comes from book.getId(), not from the bookId field.
     */
    public void updateBook() {
        if (book == null)
            throw new ServiceInfoNullException("Book");

        if (onAddBookCallback == null)
            throw new ServiceInfoNullException("OnAddBookCallback");

        call(getBookApi(context).updateBook(getToken(context),
                        book, book.getId()),
                onAddBookCallback);
    }

    /**
     * bookId defaults to 0 in the Builder, so 0 counts as not set; the callback is checked before
     * the id.
     */
    public void deleteBook() {
        if (onDeleteBooksCallback == null)
            throw new ServiceInfoNullException("OnDeleteBookCallback");

        if (bookId == 0)
            throw new ServiceInfoNullException("BookId");

        call(getBookApi(context).deleteBook(getToken(context), bookId),
                onDeleteBooksCallback);
    }

    /**
     * Collects the request values with chained setters. pageNumber and sortBy start at -1 as a
     * not-set marker, pageSize at 12 and bookId at 0, and the Context is fixed by the constructor.
     */
    public static class Builder {
        private int pageNumber = -1;
        private AuthorizeCallbackAdapter<CallbackResult<List<Book>>>
                getBooksCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Book>>
                onAddBookCallback;
        private Book book;
        private int sortBy = -1;
        private int pageSize = 12;
        private String query;
        private final Context context;
        private AuthorizeCallbackAdapter<CallbackResult<Void>>
                onDeleteBooksCallback;

        private int bookId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGetBooksCallback(
                AuthorizeCallbackAdapter<CallbackResult<List<Book>>>
                getBooksCallback) {
            this.getBooksCallback = getBooksCallback;
            return this;
        }

        public Builder setBookId(int bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setOnAddBookCallback(
                AuthorizeCallbackAdapter<CallbackResult<Book>>
                onAddBookCallback) {
            this.onAddBookCallback = onAddBookCallback;
            return this;
        }

        public Builder setOnDeleteBookCallback(
                AuthorizeCallbackAdapter<CallbackResult<Void>>
                onDeleteBookCallback) {
            this.onDeleteBooksCallback = onDeleteBookCallback;
            return this;
        }

        public Builder setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
            return this;
        }

        public Builder setSortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setBook(Book book) {
            this.book = book;
            return this;
        }

        public BookServices build() {
            return new BookServices(this);
        }
    }
}
