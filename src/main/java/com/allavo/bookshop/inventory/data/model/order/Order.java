/*
 * Gson model that nests a Customer and a list of OrderItem lines under the keys "customer" and
 * "orderItems". Nothing here checks the list or the counts.
 */
package com.allavo.bookshop.inventory.data.model.order;

import com.allavo.bookshop.inventory.data.model.customer.Customer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A new order as Payment sends it: the customer and the ordered lines.
 */
public class Order {
    @SerializedName("customer")
    private Customer customer;
    /**
     * Each OrderItem carries only a book id and a count, not a whole Book.
     */
    @SerializedName("orderItems")
    private List<OrderItem> orderItems;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
