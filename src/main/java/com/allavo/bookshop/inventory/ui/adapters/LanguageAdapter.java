/*
 * Shows a list of languages as cards in which at most one is marked as selected. A tap clears
 * whichever item is flagged as selected, flags the tapped one, asks RecyclerView to redraw both
 * rows, and then tells the base class's item listener. Binding only reflects each item's flag as a
 * check image and a card colour, so the selection lives in the LanguageItem objects and not in the
 * views.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.language.LanguageItem;

import java.util.List;

public class LanguageAdapter extends BaseAdapter<LanguageItem, LanguageAdapter.ViewHolder> {


    public LanguageAdapter(Context context, List<LanguageItem> items, int itemLayout) {
        super(context, items, itemLayout);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageItem languageItem = items.get(position);
        holder.setLanguageName(languageItem.getLanguageName());
        // Visuals follow the item's flag alone, so a recycled card shows the right state as long
        // as the list holds one selected item.
        holder.setSelected(languageItem.isSelect());
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView languageName;
        private CardView root;
        private AppCompatImageView selected;
        private AppCompatImageView unSelected;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            languageName = itemView.findViewById(R.id.language_name);
            root = itemView.findViewById(R.id.language_card);
            selected = itemView.findViewById(R.id.selected_img);
            unSelected = itemView.findViewById(R.id.un_selected_selected_img);
            View selectBtn = itemView.findViewById(R.id.item_select_btn);

            selectBtn.setOnClickListener(v -> onItemClick());

        }

        /**
         * Clearing must come before setting. If the tapped row was already selected it is cleared
         * and then set again, so it stays selected and is refreshed twice.
         */
        private void onItemClick() {
            unSelect();
            items.get(getAdapterPosition()).setSelect(true);
            notifyItemChanged(getAdapterPosition());
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items, getAdapterPosition());
            }

        }

        /**
         * Stops at the first selected item it finds, so this keeps the list to one selection only
         * if no more than one item was flagged to begin with.
         */
        private void unSelect() {
            for (int i = 0; i < getItemCount(); i++) {
                if (items.get(i).isSelect()) {
                    items.get(i).setSelect(false);
                    notifyItemChanged(i);
                    break;

                }
            }
        }


        private void setLanguageName(String name) {
            languageName.setText(name);
        }

        private void setSelected(boolean isSelect) {
            // INVISIBLE rather than GONE keeps both images' space in the layout, so the row does
            // not shift when the selection changes.
            selected.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
            unSelected.setVisibility(isSelect ? View.INVISIBLE : View.VISIBLE);
            // Selected cards take colorPrimary and the others white.
            int color = ContextCompat.getColor(context, isSelect ? R.color.colorPrimary : R.color.white);
            root.setCardBackgroundColor(color);
        }
    }
}
