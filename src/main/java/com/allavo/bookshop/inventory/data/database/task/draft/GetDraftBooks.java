package com.allavo.bookshop.inventory.data.database.task.draft;

/**
 * Declares no members; instances carry no state of their own.
 */
public class GetDraftBooks {
}
