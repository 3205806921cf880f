/*
 * Binds a list of Data to rows that each show the item's name and a divider, for the selector
 * menus in this package. items, getItemCount and onItemClickListener come from BaseAdapter. Each
 * row's ViewHolder reports clicks on its btn_view child, passing the whole list and the row's
 * adapter position.
 */
package com.allavo.bookshop.inventory.ui.component.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;

import java.util.List;

public class SelectorAdapter extends BaseAdapter<Data,SelectorAdapter.ViewHolder>  {

    /**
     * Package-private, so the selector views here create it. The row layout id is passed in, which
     * lets each menu use its own row layout.
     */
    SelectorAdapter(Context context, List<Data> items, int layout) {
        super(context,items,layout);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.setName(items.get(position).getName());
        holder.setDividerVisibility();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private AppCompatTextView name;
        private View divider;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.event_selector_item_name);
            divider = itemView.findViewById(R.id.divider);
            itemView.findViewById(R.id.btn_view).setOnClickListener(this);

        }

        private void setName(String name){
            this.name.setText(name);
        }

        // Hides the divider under the last item
        private void setDividerVisibility(){
            // INVISIBLE rather than GONE keeps the divider's space, so the last row has the same
            // height as the others; with three items only position 2 hides its divider.
            divider.setVisibility(getItemCount()-1 == getAdapterPosition() ? View.INVISIBLE : View.VISIBLE);
        }


        @Override
        public void onClick(View v) {
            // With no listener set, a row click does nothing.
            if(v.getId() == R.id.btn_view){
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(items,getAdapterPosition());
                }
            }
        }
    }
}
