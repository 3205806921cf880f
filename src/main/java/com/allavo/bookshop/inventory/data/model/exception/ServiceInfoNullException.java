/*
 * Both constructors throw a plain NullPointerException themselves, so new never returns an
 * instance.
 */
package com.allavo.bookshop.inventory.data.model.exception;

public class ServiceInfoNullException extends NullPointerException {
    public ServiceInfoNullException(String object, boolean isMoreDescription) {
        if (isMoreDescription)
            throw new NullPointerException(object);
        else
            throw new ServiceInfoNullException(object);
    }

    public ServiceInfoNullException(String object) {
        // With object "Order", the message reads "call setOrder first".
        throw new NullPointerException("call set" + object + " first");
    }
}
