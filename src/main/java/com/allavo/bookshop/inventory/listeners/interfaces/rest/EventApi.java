/*
 * Retrofit interface for events: a fetch with no body, a search by Search body, and add, update
 * and delete, all sending the header argument as Authorization.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.event.Event;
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
import retrofit2.http.Query;

public interface EventApi {

    /**
     * Sends no filter or paging body, only the token header.
     */
    @GET("/api/events/all")
    Call<CallbackResult<List<Event>>> getEvents(@Header("Authorization") String token);

    /**
     * Search criteria travel in a POST body, not in the URL.
     */
    @POST("/api/Events/search")
    Call<CallbackResult<List<Event>>> searchEvents(@Header("Authorization") String token,
                                                   @Body Search search);

    @POST("/api/Events")
    Call<CallbackResult<Event>> addEvent(@Header("Authorization") String token,
                                         @Body Event event);

    /**
     * Takes the id as a query parameter: updateEvent(token, e, 4) sends PUT /api/Events?id=4 with
     * e as the body.
     */
    @PUT("/api/Events")
    Call<CallbackResult<Event>> updateEvent(@Header("Authorization") String token,
                                            @Body Event event,
                                            @Query("id") int id);

    /**
     * Takes the id in the path here: deleteEvent(token, 4) sends DELETE /api/Events/4.
     */
    @DELETE("/api/Events/{id}")
    Call<CallbackResult<Void>> deleteEvent(@Header("Authorization") String token,
                                           @Path("id") int id);
}
