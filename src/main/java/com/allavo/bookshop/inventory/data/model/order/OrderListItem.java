/*
 * Gson model of one order row, read from JSON under the annotated keys. It extends CloneableModel
 * typed on itself, so the generic type of any copy it offers is OrderListItem. Every field is a
 * stored value with a plain getter and setter: nothing is computed, checked or normalized on the
 * way in or out.
 */
package com.allavo.bookshop.inventory.data.model.order;

import com.allavo.bookshop.inventory.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the order list. totalPrice is the books' sum before the discount, discountPrice
 * the discount taken off and finalPrice what was paid.
 * discountAmount is the discount percentage.
 */
public class OrderListItem extends CloneableModel<OrderListItem> {
    @SerializedName("id")
    private int id;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("count")
    private int count;
    /**
     * One of the PaymentType codes.
     */
    @SerializedName("paymentType")
    private int paymentType;
    /**
     * date and time come as two separate strings and are kept as sent; nothing here parses them or
     * checks their format.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("time")
    private String time;
    /**
     * The three prices are ints stored independently, so setting one, say totalPrice to 200000,
     * leaves discountPrice and finalPrice as they were; a caller that changes one must set the
     * others itself.
     */
    @SerializedName("totalPrice")
    private int totalPrice;
    @SerializedName("discountName")
    private String discountName;
    /**
     * A float so that a fractional percentage such as 12.5 fits, unlike the int money fields
     * around it.
     */
    @SerializedName("discountAmount")
    private float discountAmount;
    @SerializedName("discountPrice")
    private int discountPrice;
    @SerializedName("finalPrice")
    private int finalPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }
}
