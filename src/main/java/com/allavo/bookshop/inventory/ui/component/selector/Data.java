package com.allavo.bookshop.inventory.ui.component.selector;

/**
 * One entry of a selector menu: the id and name of an event or a category.
 */
public class Data {

    private int id;
    private String name;

    public Data(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
