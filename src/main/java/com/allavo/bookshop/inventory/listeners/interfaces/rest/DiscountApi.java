/*
 * Retrofit interface for paged listing, creation, update and deletion of discounts, each sending
 * the token as the Authorization header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.general.Discount;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DiscountApi {

    @POST("/api/Discounts/List")
    Call<CallbackResult<List<Discount>>> getDiscounts(@Header("Authorization") String token,
                                                      @Body Paging paging);

    @POST("/api/Discounts")
    Call<CallbackResult<Discount>> addDiscount(@Header("Authorization") String token,
                                               @Body Discount discount);

    /**
     * Unlike delete, this takes the id as a query parameter: id 3 gives PUT /api/Discounts?id=3.
     */
    @PUT("/api/Discounts")
    Call<CallbackResult<Discount>> updateDiscount(@Header("Authorization") String token,
                                                  @Body Discount discount,
                                                  @Query("id") int id);

    /**
     * The id goes in the path, as in DELETE /api/Discounts/3, and the Void result carries no item.
     */
    @DELETE("/api/Discounts/{id}")
    Call<CallbackResult<Void>> deleteDiscount(@Header("Authorization") String token,
                                              @Path("id") int id);
}
