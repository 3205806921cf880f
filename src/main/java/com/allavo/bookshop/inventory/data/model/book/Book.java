/*
 * Gson model of a book, read from and written to JSON under the keys in its SerializedName
 * annotations. Each field has a getter and a setter except category, which has only a getter and
 * so is filled only by Gson when parsing.
 */
package com.allavo.bookshop.inventory.data.model.book;

import com.google.gson.annotations.SerializedName;

/**
 * A book of the shop. In an event's inventory list, id is the id of the inventory entry and
 * inventory the count in stock there. category and bookImage are filled by the server; a
 * request sets categoryId and bookImageId. bookCountChange is screen state only.
 */
public class Book {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("nameEnglish")
    private String nameEnglish;
    @SerializedName("authorName")
    private String authorName;
    @SerializedName("barcode")
    private String barcode;
    @SerializedName("price")
    private int price;
    /**
     * An int, so an unset categoryId goes out as 0 in a request; the same holds for bookImageId.
     */
    @SerializedName("categoryId")
    private int categoryId;
    /**
     * Null unless parsed from a response, and a null field is omitted when Gson writes a request.
     */
    @SerializedName("category")
    private String category;
    @SerializedName("bookImageId")
    private int bookImageId;
    @SerializedName("bookImage")
    private String bookImage;
    @SerializedName("inventory")
    private int inventory;
    /**
     * Read from the count key, separate from inventory; both are 0 when their key is absent from
     * the JSON.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("buyStatus")
    private int buyStatus;
    /**
     * transient keeps Gson from writing or reading it, so every parsed Book starts with it false.
     */
    private transient boolean bookCountChange;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public void setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return category;
    }

    public int getBookImageId() {
        return bookImageId;
    }

    public void setBookImageId(int bookImageId) {
        this.bookImageId = bookImageId;
    }

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public boolean isBookCountChange() {
        return bookCountChange;
    }

    public void setBookCountChange(boolean bookCountChange) {
        this.bookCountChange = bookCountChange;
    }
}
