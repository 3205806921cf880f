/*
 * Bundles the parts of an order in preparation: line items, ordered books, one list-item summary,
 * a discount id, a draft id and an amount. It is a mutable object with no logic of its own.
 */
package com.allavo.bookshop.inventory.data.model.order;

import java.util.List;

public class OrderTemp {
    private List<OrderItem> orderItems;
    /**
     * A plain int, so an unset value reads 0, whereas Payment stores a boxed discount id that can
     * be null.
     */
    private int discountId;
    /**
     * A long, unlike the int ids, and 0 until set.
     */
    private long draftId;
    private int amount;
    /**
     * A single OrderListItem, kept apart from the orderItems list of OrderItem.
     */
    private OrderListItem orderItem;
    private List<OrderedBook> orderedBooks;

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public int getDiscountId() {
        return discountId;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public OrderListItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderListItem orderItem) {
        this.orderItem = orderItem;
    }

    public List<OrderedBook> getOrderedBooks() {
        return orderedBooks;
    }

    public void setOrderedBooks(List<OrderedBook> orderedBooks) {
        this.orderedBooks = orderedBooks;
    }
}
