/*
 * Extends CallbackAdapter with an empty onUnAuthorize, so subclasses override only the hooks they
 * need.
 */
package com.allavo.bookshop.inventory.listeners.adapters.rest;

import com.allavo.bookshop.inventory.listeners.interfaces.rest.AuthorizeCallbackListener;

public abstract class AuthorizeCallbackAdapter<T> extends CallbackAdapter<T>
    implements AuthorizeCallbackListener<T>{

    public void onUnAuthorize(){

    }
}
