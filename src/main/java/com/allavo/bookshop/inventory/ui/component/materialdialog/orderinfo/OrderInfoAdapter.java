/*
 * Binds each ordered book in the inherited item list to one row that shows its image, name, line
 * total and count. The adapter picks the book for a position and hands each value to a setter on
 * the row's ViewHolder. The ViewHolder looks up its views once when created and keeps them for
 * every later bind. The divider under a row is hidden only on the last row, so the list ends
 * without a trailing line.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog.orderinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.order.OrderedBook;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class OrderInfoAdapter extends BaseAdapter<OrderedBook, OrderInfoAdapter.ViewHolder> {

    OrderInfoAdapter(Context context, List<OrderedBook> items, int layoutId) {
        super(context, items, layoutId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every row reads the book through getBook(), so each OrderedBook in the list must carry a
        // non-null book.
        OrderedBook orderedBook = items.get(position);
        holder.setBookImage(orderedBook.getBook().getBookImage());
        holder.setBookName(orderedBook.getBook().getName());
        // The unit price and the count go in separately so the row can show the line total rather
        // than the unit price.
        holder.setBookPrice(orderedBook.getBook().getPrice() , orderedBook.getCount());
        holder.setCount(orderedBook.getCount());
        // Runs last because it depends on the holder's adapter position, which is valid while the
        // holder is being bound.
        holder.setDividerVisibility();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView bookImage;
        private AppCompatTextView bookName;
        private AppCompatTextView bookPrice;
        private AppCompatTextView bookCount;
        private View divider;

        /**
         * The views are found once here, so binding a recycled row only updates their contents.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.bookImage = itemView.findViewById(R.id.book_image);
            this.bookName = itemView.findViewById(R.id.book_name);
            this.bookPrice = itemView.findViewById(R.id.book_price);
            this.divider = itemView.findViewById(R.id.divider);
            this.bookCount = itemView.findViewById(R.id.count);
        }


        private void setBookImage(String url) {
            ImageUtils.setImage(url, bookImage);
        }

        private void setBookName(String name) {
            bookName.setText(name);
        }

        private void setBookPrice(int price, int count) {
            // The total is price times count, e.g. 12000 × 3 = 36000, which is passed to
            // TextUtils.getPrice and placed into the toman_value_text format. Locale.US keeps the
            // formatting independent of the device locale.
            bookPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(price * count)));
        }

        private void setDividerVisibility() {
            // Example: with 3 items the row at position 2 gives 3 - 1 == 2, so its divider is
            // GONE, while rows 0 and 1 show theirs.
            divider.setVisibility(getItemCount() - 1 == getAdapterPosition() ? View.GONE : View.VISIBLE);
        }

        private void setCount(int count) {
            bookCount.setText(String.valueOf(count));
        }
    }
}
