package com.allavo.bookshop.inventory.ui.component.popupmenu;

/**
 * One row of a dropdown: the wrapped element, the name shown for it and whether it is selected.
 */
public class PopUpItem<E> {

    private E item;
    private String name;
    private boolean isSelected;

    public E getItem() {
        return item;
    }

    public void setItem(E item) {
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
