package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that sets the count in stock of one inventory entry.
 */
public class Inventory {
    @SerializedName("id")
    private int id;
    @SerializedName("amount")
    private int amount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
