/*
 * Holds a list of sales together with totals read from JSON. Gson maps "count" into totalSaleCount
 * and "sum" into totalSaleAmount, while sales uses its own field name as its key.
 */
package com.allavo.bookshop.inventory.data.model.sales;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalesInfo {

    private List<Sale> sales;
    @SerializedName("count")
    private int totalSaleCount;
    @SerializedName("sum")
    private long totalSaleAmount;

    public List<Sale> getSales() {
        return sales;
    }

    public void setSales(List<Sale> sales) {
        this.sales = sales;
    }

    public int getTotalSaleCount() {
        return totalSaleCount;
    }

    public void setTotalSaleCount(int totalSaleCount) {
        this.totalSaleCount = totalSaleCount;
    }

    public long getTotalSaleAmount() {
        return totalSaleAmount;
    }

    public void setTotalSaleAmount(long totalSaleAmount) {
        this.totalSaleAmount = totalSaleAmount;
    }
}
