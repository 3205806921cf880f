/*
 * Shows pop-up event items as a single-choice list. A selected row has a primary-coloured name and
 * a visible icon. A click clears the row that was selected, marks the clicked row, refreshes both
 * rows, and then reports the full list and the clicked position to the inherited click listener.
 * Selection is stored on the PopUpItem objects themselves, so the caller's list reflects the
 * current choice.
 */
package com.allavo.bookshop.inventory.ui.component.popupmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.event.Event;

import java.util.List;

public class EventDropDownAdapter extends MyBaseAdapter<Event, EventDropDownAdapter.ViewHolder> {

    EventDropDownAdapter(Context context, List<PopUpItem<Event>> popUpItems, int layoutId) {
        super(context, popUpItems, layoutId);
    }

    @NonNull
    @Override
    public EventDropDownAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventDropDownAdapter.ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull EventDropDownAdapter.ViewHolder holder, int position) {
        PopUpItem<Event> item = items.get(position);
        holder.setName(item.getName());
        holder.setItemSelected(item.isSelected());
        // The same flag drives both the text colour and the icon, so the two always agree.
        holder.setIcon(item.isSelected());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView name;
        private AppCompatImageView icon;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.pop_up_name);
            this.icon = itemView.findViewById(R.id.pop_up_icon);
            itemView.findViewById(R.id.pop_up_btn).setOnClickListener(view -> onItemClick());
        }

        private void setName(String name) {
            this.name.setText(name);
        }

        private void setItemSelected(boolean selected) {
            this.name.setTextColor(ContextCompat.getColor(context, selected ? R.color.colorPrimary : R.color.blackTextColor));
        }

        private void setIcon(boolean isSelected) {
            icon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        /**
         * The loop stops at the first selected item it finds, so it clears exactly one selection
         * and assumes no more than one is ever set.
         */
        private void unSelectAll(){
            for(int i = 0; i< items.size(); i++) {
                if(items.get(i).isSelected()) {
                    items.get(i).setSelected(false);
                    notifyItemChanged(i);
                    return;
                }
            }
        }

        private void onItemClick() {
            int position = getAdapterPosition();
            // A negative position means the holder is no longer tied to an adapter row, for
            // example while the row is being removed, so the click is ignored.
            if (position < 0) return;
            unSelectAll();
            // If the clicked row was already selected, it is cleared above and selected again
            // here, and the same position is refreshed twice.
            items.get(position).setSelected(true);
            notifyItemChanged(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items, position);
            }
        }
    }
}
