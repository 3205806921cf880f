/*
 * Sends order and sales requests: paged and searched order lists, the books of one order, deleting
 * an order, sending an order voucher, and a sales summary. A Builder holds the Context, four
 * adapters, the paging objects and an order id, and build copies them into the service. The list
 * and sales calls read an event id saved in preferences, write it into the caller's paging object
 * in place, and send that object with the token. Delete and voucher both report through the same
 * Void adapter.
 */
package com.allavo.bookshop.inventory.data.rest.order;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.body.SalesPaging;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.order.CustomerOrderedBook;
import com.allavo.bookshop.inventory.data.model.order.OrderListItem;
import com.allavo.bookshop.inventory.data.model.sales.SalesInfo;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.component.popupmenu.EventDropDownMenu;

import java.util.List;

public class OrderServices extends BaseServices{

    /**
     * Receives the empty result of deleteOrder and sendOrderVoucher; the builder's
     * onAddOrderListener is copied into it.
     */
    private AuthorizeCallbackAdapter<CallbackResult<Void>> onAddOrderOrVoidReturnListener;
    /**
     * Shared by getOrderList and getSearchOrderList.
     */
    private AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>> onLoadOrderListener;
    private AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>> onLoadBookListener;
    private AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> onLoadSalesListener;

    private Paging orderPaging;
    private Search orderSearchPaging;
    private SalesPaging salesPaging;

    /**
     * Set from the builder, where it starts at -1; getOrderBook and sendOrderVoucher treat -1 as
     * not set, so 0 passes as an id.
     */
    private int orderId;

    private Context context;

    private OrderServices(Builder orderBuilder){
        this.context = orderBuilder.context;
        this.onAddOrderOrVoidReturnListener = orderBuilder.onAddOrderListener;
        this.onLoadSalesListener = orderBuilder.onLoadSalesListener;

        this.orderPaging = orderBuilder.orderPaging;
        this.onLoadOrderListener = orderBuilder.onLoadOrderListener;

        this.orderSearchPaging = orderBuilder.orderSearchPaging;

        this.onLoadBookListener = orderBuilder.onLoadBookListener;
        this.salesPaging = orderBuilder.salesPaging;
        this.orderId = orderBuilder.orderId;
    }

    public static class Builder{
        private AuthorizeCallbackAdapter<CallbackResult<Void>> onAddOrderListener;
        private AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>> onLoadOrderListener;
        private AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>> onLoadBookListener;
        private AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> onLoadSalesListener;


        private Paging orderPaging;
        private Search orderSearchPaging;
        private SalesPaging salesPaging;

        private Context context;
        private boolean justUser;

        /**
         * -1 rather than the int default 0 marks the id as unset, and the checks compare against
         * -1.
         */
        private int orderId = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnAddOrderOrVoidReturnListener(AuthorizeCallbackAdapter<CallbackResult<Void>> onAddOrderListener) {
            this.onAddOrderListener = onAddOrderListener;
            return this;
        }

        public Builder setOrderPaging(Paging orderPaging) {
            this.orderPaging = orderPaging;
            return this;
        }

        /**
         * Chosen over the Paging overload when the argument's static type is Search; this object
         * feeds getSearchOrderList.
         */
        public Builder setOrderPaging(Search searchPaging) {
            this.orderSearchPaging = searchPaging;
            return this;
        }

        public Builder setOnLoadOrderListener(AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>> onLoadOrderListener) {
            this.onLoadOrderListener = onLoadOrderListener;
            return this;
        }

        public Builder setOrderId(int orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setJustUser(boolean justUser) {
            this.justUser = justUser;
            return this;
        }

        public Builder setOnLoadBookListener(AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>> onLoadBookListener) {
            this.onLoadBookListener = onLoadBookListener;
            return this;
        }

        public Builder setOnLoadSalesListener(AuthorizeCallbackAdapter<CallbackResult<SalesInfo>> onLoadSalesListener) {
            this.onLoadSalesListener = onLoadSalesListener;
            return this;
        }

        public Builder setSalesPaging(SalesPaging salesPaging) {
            this.salesPaging = salesPaging;
            return this;
        }

        public OrderServices build(){
            return new OrderServices(this);
        }
    }

    /**
     * Checks adapter, Context and paging in that order before reading preferences.
     */
    public void getOrderList(){
        if (onLoadOrderListener == null)
            throw new ServiceInfoNullException("OnLoadOrderListener");

        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (orderPaging == null)
            throw new ServiceInfoNullException("OrderPaging");

        int eventId = getPrefManager(context).getOrderEventId();

        // -1 and -13 mean no specific event, so no event filter is sent
        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID)
            orderPaging.setEventId(0);
        else
            orderPaging.setEventId(eventId);

        // Set to true on every call, whatever the caller left in the object.
        orderPaging.setGetAll(true);

        call(getOrderApi(context)
                        .getOrderList(getToken(context), orderPaging)
                ,onLoadOrderListener);
    }

    /**
     * Runs no checks: the stored orderId, which is -1 if never set, and the Void adapter go
     * straight into the request.
     */
    public void deleteOrder(){
        call(getOrderApi(context)
                .deleteOrder(getToken(context), orderId)
                , onAddOrderOrVoidReturnListener);
    }

    /**
     * Follows the same steps as getOrderList but with the Search object, which is still sent
     * through the API's getOrderList.
     */
    public void getSearchOrderList(){
        if (onLoadOrderListener == null)
            throw new ServiceInfoNullException("OnLoadOrderListener");

        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (orderSearchPaging == null)
            throw new ServiceInfoNullException("OrderSearchPaging");

        // A saved -1 or ALL_EVENT_ID sends 0, and any other id is sent unchanged; for example, a
        // saved 5 sends 5.
        int eventId = getPrefManager(context).getOrderEventId();

        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID)
            orderSearchPaging.setEventId(0);
        else
            orderSearchPaging.setEventId(eventId);

        orderSearchPaging.setGetAll(true);

        call(getOrderApi(context)
                        .getOrderList(getToken(context), orderSearchPaging)
                ,onLoadOrderListener);
    }

    /**
     * Refuses only -1, checking the id, the Context and the adapter in that order.
     */
    public void getOrderBook(){
        if (orderId == -1)
            throw new ServiceInfoNullException("OrderId");

        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (onLoadBookListener == null)
            throw new ServiceInfoNullException("OnLoadBookListener");

        call(getOrderApi(context)
                .getOrderedBook(getToken(context), orderId)
                , onLoadBookListener);
    }

    /**
     * Requires an order id and a Context; the Void adapter is passed on without a check.
     */
    public void sendOrderVoucher(){
        if (orderId == -1)
            throw new ServiceInfoNullException("OrderId");

        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        call(getOrderApi(context)
                .sendOrderVoucher(getToken(context), orderId)
                , onAddOrderOrVoidReturnListener);
    }

    /**
     * Checks Context, paging and adapter, then applies the saved event the same way as the order
     * lists, but sets no getAll flag.
     */
    public void getSales(){
        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        if (salesPaging == null)
            throw new ServiceInfoNullException("SalesPaging");

        if (onLoadSalesListener == null)
            throw new ServiceInfoNullException("OnLoadSalesListener");

        // Read from getSalesEventId rather than getOrderEventId; for example, a saved 3 sends
        // eventId 3 and a saved -1 sends 0.
        int eventId = getPrefManager(context).getSalesEventId();

        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID)
            salesPaging.setEventId(0);
        else
            salesPaging.setEventId(eventId);

        call(getOrderApi(context)
                        .getSales(getToken(context), salesPaging)
                , onLoadSalesListener);
    }

}
