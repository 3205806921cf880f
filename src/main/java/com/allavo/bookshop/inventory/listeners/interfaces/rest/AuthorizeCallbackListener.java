/*
 * Adds an onUnAuthorize hook to the five CallbackListener hooks.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

public interface AuthorizeCallbackListener<T> extends CallbackListener<T>
{
    void onUnAuthorize();

}
