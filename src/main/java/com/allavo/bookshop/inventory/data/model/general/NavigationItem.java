package com.allavo.bookshop.inventory.data.model.general;

/**
 * One row of the navigation drawer. The badge count stays 0, which hides the badge.
 */
public class NavigationItem {

    private int icon;
    private String name;
    private int notifCount;
    private boolean isSelected;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNotifCount() {
        return notifCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
