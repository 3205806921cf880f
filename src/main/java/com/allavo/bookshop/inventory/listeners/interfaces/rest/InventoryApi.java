/*
 * Retrofit interface linking books to events: it lists books by an EventBook body, adds a book,
 * and updates or deletes an entry by id. All calls carry the Authorization header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.AddBookToEvent;
import com.allavo.bookshop.inventory.data.model.body.EventBook;
import com.allavo.bookshop.inventory.data.model.body.Inventory;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InventoryApi {

    /**
     * Posts an EventBook body and gets back a list of Book inside the CallbackResult.
     */
    @POST("/api/Inventory/inventories")
    Call<CallbackResult<List<Book>>> getEventBooks(@Header("Authorization") String token,
                                                   @Body EventBook eventBook);

    /**
     * The path holds the entry id: eventBookId 9 gives DELETE /api/Inventory/9.
     */
    @DELETE("/api/Inventory/{id}")
    Call<CallbackResult<Void>> deleteEventBook(@Header("Authorization") String token,
                                               @Path("id") int eventBookId);

    /**
     * Has no leading slash, so Retrofit resolves it against the base URL's path.
     */
    @POST("api/Inventory/addBook")
    Call<CallbackResult<Void>> addBookToEvent(@Header("Authorization") String token,
                                               @Body AddBookToEvent body);

    /**
     * Takes the id as a query parameter: id 9 gives PUT /api/Inventory?id=9, with the Inventory as
     * the body.
     */
    @PUT("/api/Inventory")
    Call<CallbackResult<Void>> updateEventBook(@Header("Authorization") String token,
                                               @Body Inventory inventory,
                                               @Query("id") int id);
}
