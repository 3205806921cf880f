/*
 * Gson body with one field, token. The empty constructor lets the token be set later with
 * setToken.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Request body carrying the device's push token.
 */
public class FirebaseToken {
    @SerializedName("token")
    private String token;

    public FirebaseToken() {
    }

    public FirebaseToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
