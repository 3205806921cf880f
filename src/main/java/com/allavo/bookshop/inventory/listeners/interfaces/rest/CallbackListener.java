/*
 * Five hooks for a REST request: preExecute, a failed response with its ErrorBody, failure,
 * success with a T result, and postExecute.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.rest.ErrorBody;

public interface CallbackListener<T> {

    void onPreExecute();
    void onResponseFailed(ErrorBody response);
    void onFailed();
    void onSuccess(T result);
    void onPostExecute();

}
