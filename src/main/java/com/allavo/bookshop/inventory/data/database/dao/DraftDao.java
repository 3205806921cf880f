/*
 * Declares a data-access interface for drafts that has no methods.
 */
package com.allavo.bookshop.inventory.data.database.dao;

public interface DraftDao {
}
