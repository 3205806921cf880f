/*
 * Gson model of one book's sales line at an event, read from JSON under the annotated keys. It
 * extends CloneableModel typed on itself, so the generic type of any copy it offers is Sale. The
 * name and image are kept as the strings sent, and the three money fields and the count are plain
 * ints.
 */
package com.allavo.bookshop.inventory.data.model.sales;

import com.allavo.bookshop.inventory.data.model.general.CloneableModel;
import com.google.gson.annotations.SerializedName;

/**
 * The sales of one book at an event: copies sold, their sum at list price, the discounts given
 * and what was received.
 */
public class Sale extends CloneableModel<Sale> {
    @SerializedName("bookName")
    private String bookName;
    @SerializedName("bookImage")
    private String bookImage;
    @SerializedName("count")
    private int count;
    /**
     * price, discountPrice and totalPrice are stored apart; nothing here computes totalPrice from
     * the other two, so they agree only if the server sends them in agreement.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("discountPrice")
    private int discountPrice;
    @SerializedName("totalPrice")
    private int totalPrice;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
}
