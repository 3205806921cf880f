/*
 * Loads customer lists, plain or searched, and saves an edited customer. Both list calls read the
 * customer event id saved in preferences through the inherited getPrefManager and write it into
 * the paging object the caller supplied. They then send that object with the token, so the
 * caller's Paging or Search is changed in place. A Builder holds the Context, the adapters, both
 * paging objects and the customer to edit, and the two list calls share one adapter. The
 * no-argument Builder leaves the Context null, which every action refuses before sending a
 * request.
 */
package com.allavo.bookshop.inventory.data.rest.order;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.customer.Customer;
import com.allavo.bookshop.inventory.data.model.customer.CustomerListItem;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.component.popupmenu.EventDropDownMenu;

import java.util.List;

public class CustomerServices extends BaseServices{

    private AuthorizeCallbackAdapter<CallbackResult<List<Customer>>> onSearchCustomerListener;

    /**
     * Receives the result of both getCustomerList and getSearchCustomerList.
     */
    private AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>> onLoadCustomersItemListener;

    private AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>> onEditCustomerListener;


    /**
     * Read only by getCustomerList; filled through the Paging overload of setCustomerPaging.
     */
    private Paging customerPaging;
    /**
     * Read only by getSearchCustomerList; filled through the Search overload of setCustomerPaging.
     */
    private Search customerSearchPaging;
    private Context context;
    private CustomerListItem editableCustomer;
    private String searchQuery;


    private CustomerServices(Builder builder){
        this.context = builder.context;

        this.onSearchCustomerListener = builder.onSearchCustomerListener;
        this.customerPaging = builder.customerPaging;

        this.onLoadCustomersItemListener = builder.onLoadCustomersItemListener;
        this.searchQuery = builder.searchQuery;
        this.editableCustomer = builder.editableCustomer;

        this.customerSearchPaging = builder.customerSearchPaging;
        this.onEditCustomerListener = builder.onEditCustomerListener;
    }

    public static class Builder{

        private AuthorizeCallbackAdapter<CallbackResult<List<Customer>>> onSearchCustomerListener;

        private AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>> onLoadCustomersItemListener;

        private AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>> onEditCustomerListener;


        private Paging customerPaging;
        private Search customerSearchPaging;
        private Context context;

        private String searchQuery = "";
        private CustomerListItem editableCustomer;

        /**
         * Builds without a Context; the actions below then throw instead of sending.
         */
        public Builder() {
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnSearchCustomerListener(AuthorizeCallbackAdapter<CallbackResult<List<Customer>>> onSearchCustomerListener) {
            this.onSearchCustomerListener = onSearchCustomerListener;
            return this;
        }

        public Builder setOnLoadCustomersItemListener(AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>> onLoadCustomersItemListener) {
            this.onLoadCustomersItemListener = onLoadCustomersItemListener;
            return this;
        }

        public Builder setCustomerPaging(Paging customerPaging) {
            this.customerPaging = customerPaging;
            return this;
        }

        /**
         * Java picks between the two setCustomerPaging overloads by the argument's static type, so
         * a value typed Search fills customerSearchPaging.
         */
        public Builder setCustomerPaging(Search searchPaging) {
            this.customerSearchPaging = searchPaging;
            return this;
        }

        public Builder setSearchQuery(String searchQuery) {
            this.searchQuery = searchQuery;
            return this;
        }

        public Builder setEditableCustomer(CustomerListItem editableCustomer) {
            this.editableCustomer = editableCustomer;
            return this;
        }

        public Builder setOnEditCustomerListener(AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>> onEditCustomerListener) {
            this.onEditCustomerListener = onEditCustomerListener;
            return this;
        }

        public CustomerServices build(){
            return new CustomerServices(this);
        }
    }

    /**
     * Checks paging, adapter and Context in that order, then applies the saved customer event as a
     * filter.
     */
    public void getCustomerList(){
        if (customerPaging == null)
            throw new ServiceInfoNullException("CustomerPaging");

        if (onLoadCustomersItemListener == null)
            throw new ServiceInfoNullException("OnLoadCustomersItemListener");

        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        // Read on every call, so a newly saved event applies to the next load; for example, a
        // saved 8 sends eventId 8.
        int eventId = getPrefManager(context).getCustomerEventId();

        // -1 and -13 mean no specific event, so no event filter is sent
        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID)
            customerPaging.setEventId(0);
        else
            customerPaging.setEventId(eventId);


        call(getCustomerApi(context)
                        .getCustomers(getToken(context), customerPaging)
                , onLoadCustomersItemListener);
    }

    /**
     * Follows the same steps as getCustomerList, but uses the Search object and the search
     * endpoint.
     */
    public void getSearchCustomerList(){
        if (customerSearchPaging == null)
            throw new ServiceInfoNullException("CustomerPaging");

        if (onLoadCustomersItemListener == null)
            throw new ServiceInfoNullException("OnLoadCustomersItemListener");

        if (this.context == null)
            throw new ServiceInfoNullException("use Context base constructor", true);

        // Uses the same saved customer event as the plain list, so both lists filter alike.
        int eventId = getPrefManager(context).getCustomerEventId();

        // -1 and -13 mean no specific event, so no event filter is sent
        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID)
            customerSearchPaging.setEventId(0);
        else
            customerSearchPaging.setEventId(eventId);


        call(getCustomerApi(context)
                        .getSearchCustomers(getToken(context), customerSearchPaging)
                , onLoadCustomersItemListener);
    }



    /**
     * Checks listener, Context and customer in that order, throwing NullPointerException with a
     * hint rather than ServiceInfoNullException. The customer's own getId() supplies the id sent
     * beside the body.
     */
    public void editCustomer(){
        if (onEditCustomerListener == null)
            throw new NullPointerException("call setOnEditCustomerListener first");

        if (this.context == null)
            throw new NullPointerException("use Context base constructor");

        if (editableCustomer == null)
            throw new NullPointerException("call setEditableCustomer first");

        call(getCustomerApi(context)
                        .editCustomer(getToken(context), editableCustomer, editableCustomer.getId())
                , onEditCustomerListener);
    }
}
