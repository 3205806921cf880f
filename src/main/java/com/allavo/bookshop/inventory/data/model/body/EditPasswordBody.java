/*
 * Gson body carrying the user name under userName and the new password under password; a field
 * left null is left out of the JSON.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that sets a seller's new password.
 */
public class EditPasswordBody {
    @SerializedName("userName")
    private String userName;
    @SerializedName("password")
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
