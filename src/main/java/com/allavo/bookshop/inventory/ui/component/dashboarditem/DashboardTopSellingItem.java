/*
 * Plain holder for the dashboard's top-selling book, filled through its setters with no JSON
 * mapping and no checks.
 */
package com.allavo.bookshop.inventory.ui.component.dashboarditem;

/**
 * The best-selling book of the dashboard: its image url, name, copies sold and total amount.
 */
public class DashboardTopSellingItem {

    private String bookImage;
    private String bookName;
    private int copyCount;
    /**
     * An int like copyCount, so the total amount is held as a whole number with no fractional
     * part.
     */
    private int price;

    public String getBookImage() {
        return bookImage;
    }

    public void setBookImage(String bookImage) {
        this.bookImage = bookImage;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public void setCopyCount(int copyCount) {
        this.copyCount = copyCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
