/*
 * Single-method callback that receives a Callback carrying an asynchronous task's outcome.
 */
package com.allavo.bookshop.inventory.data.database.listener;

import com.allavo.bookshop.inventory.data.database.model.Callback;

public interface OnTaskCompleteListener<E> {
    void onTaskComplete(Callback<E> result);
}
