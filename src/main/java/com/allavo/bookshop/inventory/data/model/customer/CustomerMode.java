/*
 * Int codes 0, 1 and 2 for the customer kinds, held as constants rather than an enum.
 */
package com.allavo.bookshop.inventory.data.model.customer;

public final class CustomerMode {
    public static final int REGULAR_CUSTOMER = 0;
    public static final int NONE_REGULAR_CUSTOMER = 1;
    public static final int NO_INFO_CUSTOMER = 2;
}
