package com.allavo.bookshop.inventory.data.model.general;

/**
 * One tab of the book list: a category id and its name.
 */
public class Sort {
    private int id;
    private String name;

    public Sort(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
