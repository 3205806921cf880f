/*
 * Declares a class with no fields, constructors or methods yet.
 */
package com.allavo.bookshop.inventory.data.database.model;

public class OrderModel {
}
