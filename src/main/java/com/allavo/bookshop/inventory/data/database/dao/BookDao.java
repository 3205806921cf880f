/*
 * Declares a data-access interface for books that has no methods.
 */
package com.allavo.bookshop.inventory.data.database.dao;

public interface BookDao {
}
