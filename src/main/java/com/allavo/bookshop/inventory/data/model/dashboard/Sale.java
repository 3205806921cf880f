package com.allavo.bookshop.inventory.data.model.dashboard;

/**
 * The sales of one payment type (a PaymentType code): orders count and amount.
 */
public class Sale {
    private int paymentType;
    private int count;
    private int totalAmount;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalAmount() {
        return totalAmount;
    }
}
