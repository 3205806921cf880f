/*
 * Plain holder for one dashboard tile, set through its setters, with no JSON mapping. icon and
 * background are int resources and count a plain int, none of them checked here.
 */
package com.allavo.bookshop.inventory.ui.component.dashboarditem;

/**
 * Content of one dashboard tile: icon and background resources, a count and two title lines.
 */
public class DashboardItem {

    /**
     * Every int field stays 0 and every String null if its setter is never called.
     */
    private int icon;
    private int count;
    private String title1;
    private String title2;
    private int background;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
