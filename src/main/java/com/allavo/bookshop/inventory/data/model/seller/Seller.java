/*
 * Gson model of a seller account: an int id and four strings, each bound to its JSON key by its
 * annotation. It carries no logic, so every value is whatever Gson or a setter last put there.
 */
package com.allavo.bookshop.inventory.data.model.seller;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the shop that sells at events.
 */
public class Seller {
    /**
     * An int, so 0 when the JSON lacks "id".
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("userName")
    private String userName;
    @SerializedName("email")
    private String email;
    /**
     * Not transient, so whatever value is set here is written under "password" whenever Gson
     * serializes this object.
     */
    @SerializedName("password")
    private String password;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
