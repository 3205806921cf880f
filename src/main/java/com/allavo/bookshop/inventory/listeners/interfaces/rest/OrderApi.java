/*
 * Retrofit interface for orders. It covers placing an order from a Payment, paged or searched
 * listing, sales info, one order's books, deletion and resending the order email, all with the
 * token as the Authorization header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.body.SalesPaging;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.order.CustomerOrderedBook;
import com.allavo.bookshop.inventory.data.model.order.OrderListItem;
import com.allavo.bookshop.inventory.data.model.order.Payment;
import com.allavo.bookshop.inventory.data.model.sales.SalesInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrderApi {

    /**
     * Placing an order returns no item, only the CallbackResult wrapper.
     */
    @POST("/api/Order/Add")
    Call<CallbackResult<Void>> addOrder(@Header("Authorization") String token,
                                        @Body Payment payment);

    /**
     * getOrderList is overloaded: Java picks this version for a Paging argument and the next for a
     * Search, and both post to the same path.
     */
    @POST("/api/Order/list")
    Call<CallbackResult<List<OrderListItem>>> getOrderList(@Header("Authorization") String token,
                                                   @Body Paging paging);

    @POST("/api/Order/list")
    Call<CallbackResult<List<OrderListItem>>> getOrderList(@Header("Authorization") String token,
                                                   @Body Search search);

    /**
     * Takes a SalesPaging body and, with no leading slash, resolves against the base URL's path.
     */
    @POST("api/Order/sales")
    Call<CallbackResult<SalesInfo>> getSales(@Header("Authorization") String token,
                                             @Body SalesPaging paging);

    /**
     * The order id goes in the path: id 21 gives GET /api/Order/21.
     */
    @GET("/api/Order/{id}")
    Call<CallbackResult<CustomerOrderedBook>> getOrderedBook(@Header("Authorization") String token,
                                                             @Path("id") int id);

    /**
     * Deletion is a GET whose path carries the id, so id 21 requests /api/Order/delete/21.
     */
    @GET("/api/Order/delete/{id}")
    Call<CallbackResult<Void>> deleteOrder(@Header("Authorization") String token,
                                             @Path("id") int id);

    /**
     * Sends only the order id in the path and receives a CallbackResult with no item.
     */
    @GET("/api/Order/SendOrderEmail/{orderId}")
    Call<CallbackResult<Void>> sendOrderVoucher(@Header("Authorization") String token,
                                           @Path("orderId") int orderId);
}
