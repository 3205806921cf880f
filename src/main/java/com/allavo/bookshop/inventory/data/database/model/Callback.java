/*
 * Carries the outcome of a database task to its listener: the results, whether the task succeeded,
 * and a message.
 */
package com.allavo.bookshop.inventory.data.database.model;

/**
 * What every database task hands its listener.
 */
public class Callback<T> {
    private T results;
    /**
     * Defaults to false, so a listener handed a Callback that no task filled in sees a failure.
     */
    private boolean success;
    private String message;

    public T getResults() {
        return results;
    }

    public void setResults(T results) {
        this.results = results;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
