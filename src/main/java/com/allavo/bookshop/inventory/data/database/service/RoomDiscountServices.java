/*
 * Declares a class that has no fields or methods of its own.
 */
package com.allavo.bookshop.inventory.data.database.service;

public class RoomDiscountServices {
}
