/*
 * Retrofit interface that fetches a store's details by its code, with no Authorization header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.shop.Shop;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ShopApi {
    /**
     * The path has no leading slash, so it is appended to the base URL's own path.
     */
    @GET("api/Store/{code}")
    Call<CallbackResult<Shop>> getConferenceInfo(@Path("code") String code);
}
