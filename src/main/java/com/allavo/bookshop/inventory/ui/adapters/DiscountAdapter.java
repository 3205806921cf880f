/*
 * Lists discounts by name and percentage, and forwards delete and edit taps to optional listeners
 * with the list and the tapped position. The delete setter returns the adapter so calls can be
 * chained; the edit setter returns nothing, so a chain must end with it. Each ViewHolder listens
 * on its own delete and edit views and dispatches by view id.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.Discount;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class DiscountAdapter extends BaseAdapter<Discount, DiscountAdapter.ViewHolder> {

    private OnDeleteDiscountClickListener onDeleteDiscountClickListener;
    private OnEditDiscountClickListener onEditDiscountClickListener;


    public DiscountAdapter(Context context, List<Discount> items, int layoutId) {
        super(context, items, layoutId);
    }

    public DiscountAdapter setOnDeleteDiscountClickListener(OnDeleteDiscountClickListener onDeleteDiscountClickListener) {
        this.onDeleteDiscountClickListener = onDeleteDiscountClickListener;
        return DiscountAdapter.this;
    }

    public void setOnEditDiscountClickListener(OnEditDiscountClickListener onEditDiscountClickListener) {
        this.onEditDiscountClickListener = onEditDiscountClickListener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        Discount discount = items.get(position);
        holder.setDiscountAmount(discount.getAmount());
        holder.setDiscountName(discount.getName());
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView discountName, discountAmount;

        ViewHolder(View itemView) {
            super(itemView);
            discountName = itemView.findViewById(R.id.discount_text);
            discountAmount = itemView.findViewById(R.id.discount_amount);
            View delete = itemView.findViewById(R.id.delete_btn);
            View edit = itemView.findViewById(R.id.edit_btn);
            delete.setOnClickListener(this);
            edit.setOnClickListener(this);
        }


        /**
         * A tap is dropped when the matching listener is unset. The position comes from
         * getAdapterPosition(), which can be NO_POSITION (-1) when the holder's position is not
         * known.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    if (onDeleteDiscountClickListener != null)
                        onDeleteDiscountClickListener.onDeleteDiscountClick(items,
                                getAdapterPosition());
                    break;
                case R.id.edit_btn:
                    if (onEditDiscountClickListener != null)
                        onEditDiscountClickListener.onEditDiscountClick(items, getAdapterPosition());
                    break;
            }
        }

        private void setDiscountName(String name) {
            this.discountName.setText(name);
        }

        private void setDiscountAmount(float amount) {
            // The amount text comes from TextUtils.getFloatText, and a literal percent sign is
            // appended; "%%" is the escaped percent in the format string. If getFloatText returned
            // "12.5", the row would read "12.5%".
            this.discountAmount.setText(String.format(Locale.US, "%s%%", TextUtils.getFloatText(amount)));
        }

    }

    /**
     * Receives the adapter's live list and the tapped row's adapter position. The receiver is
     * responsible for removing the item and notifying the adapter.
     */
    public interface OnDeleteDiscountClickListener {
        void onDeleteDiscountClick(List<Discount> items, int adapterPosition);
    }

    public interface OnEditDiscountClickListener {
        void onEditDiscountClick(List<Discount> items, int adapterPosition);
    }
}
