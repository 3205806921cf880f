/*
 * Int codes 1 to 4 for payment methods; no constant uses 0.
 */
package com.allavo.bookshop.inventory.data.model.general;

public final class PaymentType {
    public static final int POS = 1;
    public static final int TRANSFER = 2;
    public static final int Gateway = 3;
    public static final int Cash = 4;
}
