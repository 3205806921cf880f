/*
 * Gson model of one discount, read from or written to JSON under the keys in its annotations. No
 * value is checked or derived here, so amount stays the plain percentage the server sends.
 */
package com.allavo.bookshop.inventory.data.model.general;

import com.google.gson.annotations.SerializedName;

public class Discount {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * A percentage, e.g. 12.5.
     */
    @SerializedName("amount")
    private float amount;
    /**
     * An int id, so it stays 0 when the JSON has no "eventId" key.
     */
    @SerializedName("eventId")
    private int eventId;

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

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
