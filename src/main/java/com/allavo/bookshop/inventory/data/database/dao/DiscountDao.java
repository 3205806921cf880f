/*
 * Declares three operations on discount records: add a list, read them all, and remove them all.
 */
package com.allavo.bookshop.inventory.data.database.dao;

import com.allavo.bookshop.inventory.data.database.model.DiscountModel;

import java.util.List;

public interface DiscountDao {
    void addAll(List<DiscountModel> list);

    List<DiscountModel> getDiscounts();

    void removeAll();
}
