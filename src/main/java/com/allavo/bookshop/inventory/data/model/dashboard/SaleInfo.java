package com.allavo.bookshop.inventory.data.model.dashboard;

import java.util.List;

/**
 * Sales split by payment type, and their total amount.
 */
public class SaleInfo {
    private List<Sale> sales;
    private int totalAmount;

    public List<Sale> getSales() {
        return sales;
    }

    public int getTotalAmount() {
        return totalAmount;
    }
}
