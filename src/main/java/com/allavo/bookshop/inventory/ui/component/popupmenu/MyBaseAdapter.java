/*
 * Fixes BaseAdapter's item type to PopUpItem of E, so every pop-up adapter works on wrapped items
 * that carry a name and a selected flag. The nested ViewHolder only passes its view to
 * RecyclerView.ViewHolder.
 */
package com.allavo.bookshop.inventory.ui.component.popupmenu;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<E , V extends RecyclerView.ViewHolder> extends BaseAdapter<PopUpItem<E> , V> {

    public MyBaseAdapter(Context context, List<PopUpItem<E>> items, int layoutId) {
        super(context, items, layoutId);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
