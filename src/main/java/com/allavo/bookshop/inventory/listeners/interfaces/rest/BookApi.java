/*
 * Retrofit interface for books and categories. Each method returns an unexecuted Call whose body
 * parses into a CallbackResult, and every request sends the given token string as the
 * Authorization header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.BookFilter;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.book.Category;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface BookApi {

    @POST("/api/Books/InvList")
    Call<CallbackResult<List<Book>>> getBooks(@Header("Authorization") String token,
                                              @Body BookFilter bookFilter);

    @POST("/api/books")
    Call<CallbackResult<Book>> addBook(@Header("Authorization") String token,
                                       @Body Book book);

    /**
     * The id goes into the path: id 7 gives PUT /api/books/7, with the book as the body.
     */
    @PUT("/api/books/{id}")
    Call<CallbackResult<Book>> updateBook(@Header("Authorization") String token,
                                       @Body Book book,
                                       @Path("id") int id);

    /**
     * The Void result means only the CallbackResult wrapper comes back, with no item.
     */
    @DELETE("/api/books/{id}")
    Call<CallbackResult<Void>> deleteBook(@Header("Authorization") String token,
                                          @Path("id") int id);

    @GET("/api/Category")
    Call<CallbackResult<List<Category>>> getCategories(@Header("Authorization") String token);
}
