/*
 * Retrofit interface for the seller-account endpoints: listing, creating, updating and deleting
 * sellers, and changing a seller's password. Each method takes the value for the Authorization
 * header as given and returns an unexecuted Call, which the caller must execute or enqueue.
 * Responses are unwrapped through the shared CallbackResult envelope.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.EditPasswordBody;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.seller.Seller;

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

public interface SellerApi {
    /**
     * The paths here start with a slash, so Retrofit resolves them from the host root and drops
     * any path segment in the base URL.
     */
    @GET("/api/Users/Ops")
    Call<CallbackResult<List<Seller>>> getSellers(@Header("Authorization") String token);

    @POST("/api/Users/Create")
    Call<CallbackResult<Seller>> addSeller(@Header("Authorization") String token, @Body Seller seller);

    /**
     * The seller id goes in the URL path, while the body carries the new seller fields.
     */
    @PUT("/api/Users/{id}")
    Call<CallbackResult<Seller>> updateSeller(@Header("Authorization") String token, @Body Seller seller, @Path("id") int id);

    /**
     * Unlike update, delete sends the id as the query parameter "id" rather than as a path
     * segment.
     */
    @DELETE("/api/Users")
    Call<CallbackResult<Void>> deleteSeller(@Header("Authorization") String token,
                                            @Query(value = "id") int id);

    @POST("/api/Users/UpdatePassword")
    Call<CallbackResult<Void>> editSellerPassword(@Header("Authorization") String token, @Body EditPasswordBody editPasswordBody);
}
