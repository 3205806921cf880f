/*
 * Gives every CallbackListener hook an empty body so subclasses override only what they need. The
 * class is abstract, so it is used through subclasses such as anonymous classes.
 */
package com.allavo.bookshop.inventory.listeners.adapters.rest;

import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.CallbackListener;

public abstract class CallbackAdapter<T> implements CallbackListener<T> {

    public void onPreExecute() {

    }

    public void onResponseFailed(ErrorBody response){

    }
    public void onFailed() {

    }

    public void onSuccess(T result) {

    }

    public void onPostExecute() {

    }

}
