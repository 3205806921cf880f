/*
 * Gson model of the shop. code and logo have no setters, so only Gson fills them from JSON, while
 * name can also be changed in code.
 */
package com.allavo.bookshop.inventory.data.model.shop;

import com.google.gson.annotations.SerializedName;

public class Shop {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    /**
     * URL of the shop's logo image.
     */
    @SerializedName("logo")
    private String logo;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }
}
