package com.allavo.bookshop.inventory.data.model.general;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope around every answer but login. status is set locally by
 * BaseServices.syncCall and is not sent by the server.
 */
public class CallbackResult<T> {
    @SerializedName("result")
    private T result;
    @SerializedName("isSuccessful")
    private boolean isSuccessful;
    @SerializedName("message")
    private String message;
    private transient int status;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
