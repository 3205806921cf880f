/*
 * Binds a list of Seller objects to RecyclerView rows that show a name, username and email, and
 * sends taps on each row's edit, edit-password and delete buttons to optional listeners. The
 * BaseAdapter superclass holds the items list and the row layout. onCreateViewHolder builds a
 * ViewHolder, which finds its text views and registers itself as the click handler for all three
 * buttons. On a tap, ViewHolder.onClick chooses the listener by button id and passes it the
 * adapter's list and the row's current position. Listeners are read at click time, so they can be
 * set before or after rows are bound.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.seller.Seller;

import java.util.List;

public class SellerAdapter extends BaseAdapter<Seller, SellerAdapter.ViewHolder> {

    /**
     * Each listener is optional: onClick ignores a tap whose listener is still null.
     */
    private OnDeleteSellerClickListener onDeleteSellerClickListener;
    private OnEditSellerClickListener onEditSellerClickListener;
    private OnEditPasswordSellerClickListener onEditPasswordSellerClickListener;

    public SellerAdapter(Context context, List<Seller> items, int layout) {
        super(context, items, layout);
    }

    /**
     * Unlike the other two setters, this one returns void, so it cannot be part of a chained call
     * and must be a separate statement.
     */
    public void setOnEditSellerClickListener(OnEditSellerClickListener onEditSellerClickListener) {
        this.onEditSellerClickListener = onEditSellerClickListener;
    }

    public SellerAdapter setOnDeleteSellerClickListener(OnDeleteSellerClickListener onDeleteSellerClickListener) {
        this.onDeleteSellerClickListener = onDeleteSellerClickListener;
        return this;
    }

    public SellerAdapter setOnEditPasswordSellerClickListener(OnEditPasswordSellerClickListener onEditPasswordSellerClickListener) {
        this.onEditPasswordSellerClickListener = onEditPasswordSellerClickListener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view comes from the base class's getLayout. All view lookups happen once, in the
        // ViewHolder constructor, not on every bind.
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads from the items list inherited from BaseAdapter, at the position RecyclerView asks
        // to bind.
        Seller seller = items.get(position);
        holder.setName(seller.getName());
        holder.setUsername(seller.getUserName());
        holder.setEmail(seller.getEmail());
    }

    /**
     * The holder is a non-static inner class, so onClick reads the adapter's current listener
     * fields and items list rather than copies taken at bind time.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView name;
        private AppCompatTextView username;
        private AppCompatTextView email;

        ViewHolder(final View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.seller_name);
            username = itemView.findViewById(R.id.seller_username);
            email = itemView.findViewById(R.id.seller_email);

            View editPasswordBtn = itemView.findViewById(R.id.edit_password_btn_view);
            View editBtn = itemView.findViewById(R.id.edit_btn);
            View deleteBtn = itemView.findViewById(R.id.delete_btn);
            // One OnClickListener, the holder itself, serves all three buttons, and onClick tells
            // them apart by view id.
            editPasswordBtn.setOnClickListener(this);
            editBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        }

        private void setName(String name) {
            this.name.setText(name);
        }

        private void setUsername(String username) {
            this.username.setText(username);
        }

        private void setEmail(String email) {
            this.email.setText(email);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete_btn:
                    if (onDeleteSellerClickListener != null) {
                        // Listeners get the whole list and a position instead of a Seller, so they
                        // fetch the row themselves, for example items.get(position). The position
                        // is read at tap time, so it accounts for rows moved since binding.
                        onDeleteSellerClickListener.onDeleteSellerClick(items, getAdapterPosition());
                    }
                    break;
                case R.id.edit_btn:
                    if (onEditSellerClickListener != null) {
                        onEditSellerClickListener.onEditSellerClick(items, getAdapterPosition());
                    }
                    break;
                case R.id.edit_password_btn_view:
                    if (onEditPasswordSellerClickListener != null) {
                        onEditPasswordSellerClickListener.onEditPasswordSellerClick(items, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    public interface OnDeleteSellerClickListener {
        void onDeleteSellerClick(List<Seller> items, int position);
    }

    public interface OnEditPasswordSellerClickListener {
        void onEditPasswordSellerClick(List<Seller> items, int position);
    }

    public interface OnEditSellerClickListener {
        void onEditSellerClick(List<Seller> items, int position);
    }
}
