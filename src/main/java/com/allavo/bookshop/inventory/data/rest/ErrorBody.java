package com.allavo.bookshop.inventory.data.rest;

import com.google.gson.annotations.SerializedName;

/**
 * The server's body of a non-2xx answer, or a fallback built from the status code.
 */
public class ErrorBody {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("debugMessage")
    private String debugMessage;

    public ErrorBody() {
    }

    public ErrorBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
