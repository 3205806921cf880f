package com.allavo.bookshop.inventory.data.database.task.discount;

/**
 * Declares no members; instances carry no state of their own.
 */
public class GetDiscounts {
}
