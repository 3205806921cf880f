/*
 * Retrofit interface for listing, editing and looking up customers. Every method takes the
 * Authorization header value and returns an unexecuted Call.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.customer.Customer;
import com.allavo.bookshop.inventory.data.model.customer.CustomerListItem;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CustomerApi {

    /**
     * Retrofit resolves a path without a leading slash, like this one, against the base URL's
     * path, while a path starting with / replaces that path.
     */
    @POST("api/Customers/list")
    Call<CallbackResult<List<CustomerListItem>>> getCustomers(@Header("Authorization") String token,
                                                              @Body Paging paging);

    /**
     * Posts to the same endpoint as getCustomers, but with a Search body instead of Paging.
     */
    @POST("api/Customers/list")
    Call<CallbackResult<List<CustomerListItem>>> getSearchCustomers(@Header("Authorization") String token,
                                                                    @Body Search search);

    /**
     * The id travels as a query parameter: id 5 gives PUT api/Customers?id=5.
     */
    @PUT("api/Customers")
    Call<CallbackResult<CustomerListItem>> editCustomer(@Header("Authorization") String token,
                                                        @Body CustomerListItem customer,
                                                        @Query("id") int id);

    /**
     * The query text fills a path segment, which Retrofit URL-encodes, rather than a query
     * parameter.
     */
    @GET("api/Order/customers/{query}")
    Call<CallbackResult<List<Customer>>> searchCustomers(@Header("Authorization") String token,
                                                         @Path("query") String query);
}
