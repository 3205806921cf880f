/*
 * Sends inventory requests for books within an event: adding a book with a count, listing an
 * event's books page by page or in full, changing a stored amount, and deleting an entry. A
 * Builder gathers the Context, the ids, the count, the search page and query, and two adapters;
 * build copies them for the action methods to read. Numbers left unset stay 0, and each action
 * treats 0 in a field it needs as missing and throws ServiceInfoNullException naming that field.
 * addBookToEvent, updateEventBook and deleteEventBook all report through the same Void adapter.
 */
package com.allavo.bookshop.inventory.data.rest.inventory;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.AddBookToEvent;
import com.allavo.bookshop.inventory.data.model.body.EventBook;
import com.allavo.bookshop.inventory.data.model.body.Inventory;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

public class InventoryServices extends BaseServices{

    /**
     * Receives the empty result of add, update and delete alike.
     */
    private AuthorizeCallbackAdapter<CallbackResult<Void>> onAddInventoryCallbackAdapter;
    private AuthorizeCallbackAdapter<CallbackResult<List<Book>>> onGetEventBooksCallbackAdapter;

    private int bookId;
    private int eventId;
    /**
     * Identifies the stored entry for update and delete, which do not read bookId or eventId.
     */
    private int inventoryId;

    private Context context;
    private int count;
    /**
     * Stays 0 unless setSearch was called; getEventBooks uses it to pick the page size.
     */
    private int pageNumber;
    private String query;


    private InventoryServices(Builder eventBuilder){
        this.context = eventBuilder.context;
        this.onAddInventoryCallbackAdapter = eventBuilder.onAddInventoryCallbackAdapter;
        this.onGetEventBooksCallbackAdapter = eventBuilder.onGetEventBooksCallbackAdapter;

        this.bookId = eventBuilder.bookId;
        this.count = eventBuilder.count;
        this.eventId =eventBuilder.eventId;
        this.inventoryId = eventBuilder.inventoryId;
        this.pageNumber = eventBuilder.pageNumber;
        this.query = eventBuilder.query;
    }

    public static class Builder{

        private AuthorizeCallbackAdapter<CallbackResult<Void>> onAddInventoryCallbackAdapter;
        private AuthorizeCallbackAdapter<CallbackResult<List<Book>>> onGetEventBooksCallbackAdapter;

        private int bookId;
        private int eventId;
        private int count;
        private int inventoryId;
        private int pageNumber;
        private String query;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBookId(int bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setInventoryId(int inventoryId) {
            this.inventoryId = inventoryId;
            return this;
        }

        /**
         * Sets page and query together; a page of 0 with a query still asks for the full list,
         * because only the page decides the size.
         */
        public Builder setSearch(int pageNumber, String query) {
            this.pageNumber = pageNumber;
            this.query = query;
            return this;
        }

        public Builder setOnAddInventoryCallbackAdapter(AuthorizeCallbackAdapter<CallbackResult<Void>> onAddInventoryCallbackAdapter) {
            this.onAddInventoryCallbackAdapter = onAddInventoryCallbackAdapter;
            return this;
        }

        public Builder setOnGetEventBooksCallbackAdapter(AuthorizeCallbackAdapter<CallbackResult<List<Book>>> onGetEventBooksCallbackAdapter) {
            this.onGetEventBooksCallbackAdapter = onGetEventBooksCallbackAdapter;
            return this;
        }



        public InventoryServices build(){
            return new InventoryServices(this);
        }
    }

    /**
     * Checks adapter, book, event and count in that order and reports the first null or 0 found.
     * For count only 0 is refused, so any other value, negative included, goes into the body.
     */
    public void addBookToEvent() {
        if (onAddInventoryCallbackAdapter == null)
            throw new ServiceInfoNullException("OnAddInventoryCallbackAdapter");

        if (bookId == 0)
            throw new ServiceInfoNullException("BookId");

        if (eventId == 0)
            throw new ServiceInfoNullException("EventId");

        if (count == 0)
            throw new ServiceInfoNullException("Count");

        // The body carries exactly the three values that were checked above.
        AddBookToEvent book = new AddBookToEvent();
        book.setBookId(bookId);
        book.setCount(count);
        book.setEventId(eventId);

        call(getInventoryApi(context)
                        .addBookToEvent(getToken(context), book)
                , onAddInventoryCallbackAdapter);
    }

    public void getEventBooks(){
        if (onGetEventBooksCallbackAdapter == null)
            throw new ServiceInfoNullException("onGetEventBooksCallbackAdapter");

        if (eventId == 0)
            throw new ServiceInfoNullException("EventId");

        // Without a setSearch call the query stays null and both page number and page size are 0.
        EventBook eventBook = new EventBook();
        eventBook.setEventId(eventId);
        // A search asks for one page of 12; without one (page 0) the whole list comes.
        eventBook.setPageNumber(pageNumber);
        eventBook.setPageSize(pageNumber == 0 ? 0 : 12);
        eventBook.setQuery(query);

        call(getInventoryApi(context)
                        .getEventBooks(getToken(context), eventBook)
                , onGetEventBooksCallbackAdapter);
    }

    /**
     * Builds an Inventory body holding the new amount and the entry id, and sends the same id
     * again beside it. A count of 0 is refused here, so an amount can't be set to 0 through this
     * method.
     */
    public void updateEventBook() {
        if (onAddInventoryCallbackAdapter == null)
            throw new ServiceInfoNullException("OnAddInventoryCallbackAdapter");

        if (inventoryId == 0)
            throw new ServiceInfoNullException("InventoryId");

        if (count == 0)
            throw new ServiceInfoNullException("Count");

        Inventory book = new Inventory();
        book.setAmount(count);
        book.setId(inventoryId);

        call(getInventoryApi(context)
                        .updateEventBook(getToken(context), book, book.getId())
                , onAddInventoryCallbackAdapter);
    }

    /**
     * Needs only the adapter and a nonzero inventoryId; count and the other ids are not read.
     */
    public void deleteEventBook() {
        if (onAddInventoryCallbackAdapter == null)
            throw new ServiceInfoNullException("OnAddInventoryCallbackAdapter");

        if (inventoryId == 0)
            throw new ServiceInfoNullException("InventoryId");

        call(getInventoryApi(context)
                        .deleteEventBook(getToken(context), inventoryId)
                , onAddInventoryCallbackAdapter);
    }
}
