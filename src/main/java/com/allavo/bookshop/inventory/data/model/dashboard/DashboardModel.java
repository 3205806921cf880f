package com.allavo.bookshop.inventory.data.model.dashboard;

public class DashboardModel {
    private int booksSold;
    private int booksCount;
    private int ordersCount;
    private int customersCount;
    /**
     * An int, unlike the long sum in SalesInfo, so a total above 2,147,483,647 does not fit.
     */
    private int totalSale;
    private String bestSoldBookName;
    /**
     * This count and the total amount below describe the same book named by bestSoldBookName.
     */
    private int bestSoldCount;
    private int bestSoldTotalAmount;
    /**
     * A plain string with no format checks, null until it is set.
     */
    private String bestSoldBookImage;

    public int getBooksSold() {
        return booksSold;
    }

    public void setBooksSold(int bookSold) {
        this.booksSold = bookSold;
    }

    public int getBooksCount() {
        return booksCount;
    }

    public void setBooksCount(int booksCount) {
        this.booksCount = booksCount;
    }

    public int getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(int ordersCount) {
        this.ordersCount = ordersCount;
    }

    public int getCustomersCount() {
        return customersCount;
    }

    public void setCustomersCount(int customersCount) {
        this.customersCount = customersCount;
    }

    public String getBestSoldBookName() {
        return bestSoldBookName;
    }

    public void setBestSoldBookName(String bestSoldBookName) {
        this.bestSoldBookName = bestSoldBookName;
    }

    public int getBestSoldCount() {
        return bestSoldCount;
    }

    public void setBestSoldCount(int bestSoldCount) {
        this.bestSoldCount = bestSoldCount;
    }

    public int getBestSoldTotalAmount() {
        return bestSoldTotalAmount;
    }

    public void setBestSoldTotalAmount(int bestSoldTotalAmount) {
        this.bestSoldTotalAmount = bestSoldTotalAmount;
    }

    public String getBestSoldBookImage() {
        return bestSoldBookImage;
    }

    public void setBestSoldBookImage(String bestSoldBookImage) {
        this.bestSoldBookImage = bestSoldBookImage;
    }

    public int getTotalSale() {
        return totalSale;
    }

    public void setTotalSale(int totalSale) {
        this.totalSale = totalSale;
    }
}
