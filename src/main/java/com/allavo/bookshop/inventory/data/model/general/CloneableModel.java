package com.allavo.bookshop.inventory.data.model.general;

/**
 * Pass the subclass itself as I, e.g. Foo extends CloneableModel<Foo>.
 */
public class CloneableModel<I> implements Cloneable {

    /**
     * return a clone of this model
     */
    @Override
    public I clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so lists and nested models stay shared with the
        // original.
        return (I) super.clone();
    }
}
