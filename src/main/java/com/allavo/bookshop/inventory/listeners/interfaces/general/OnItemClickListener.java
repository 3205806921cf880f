/*
 * Passes the full list and an index; the clicked item is items.get(position).
 */
package com.allavo.bookshop.inventory.listeners.interfaces.general;

import java.util.List;

public interface OnItemClickListener<I> {
    void onItemClick(List<I> items, int position);
}
