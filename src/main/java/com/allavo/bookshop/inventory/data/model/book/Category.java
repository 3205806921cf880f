/*
 * Gson model of a book category: an int id and a name read from the id and name keys; keys missing
 * from the JSON leave 0 and null.
 */
package com.allavo.bookshop.inventory.data.model.book;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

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
}
