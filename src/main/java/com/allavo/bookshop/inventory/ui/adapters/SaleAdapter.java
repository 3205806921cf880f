/*
 * Binds sale lines to rows that show the book cover, name, number of copies, and original,
 * discount and total prices. Each bind copies one Sale's fields into the holder's views. The three
 * prices go through TextUtils.getPrice and then into the same toman_value_text resource, and the
 * count uses cover_text. Rows set no click listeners, so this list is display only.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.sales.Sale;
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class SaleAdapter extends BaseAdapter<Sale, SaleAdapter.ViewHolder> {
    public SaleAdapter(Context context, List<Sale> items, int itemLayout) {
        super(context, items, itemLayout);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Every field is set on every bind, so no value from a recycled row is left behind.
        Sale sale = items.get(position);

        holder.setBookImage(sale.getBookImage());
        holder.setBookName(sale.getBookName());
        holder.setCount(sale.getCount());
        holder.setDiscountPrice(sale.getDiscountPrice());
        holder.setOriginalPrice(sale.getPrice());
        holder.setTotalPrice(sale.getTotalPrice());

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView bookImage;
        private AppCompatTextView bookName;
        private AppCompatTextView bookCount;
        private AppCompatTextView originalPrice;
        private AppCompatTextView discountPrice;
        private AppCompatTextView totalPrice;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            bookCount = itemView.findViewById(R.id.book_count_text);
            originalPrice = itemView.findViewById(R.id.original_price_text);
            discountPrice = itemView.findViewById(R.id.discount_price_text);
            totalPrice = itemView.findViewById(R.id.total_price_text);

        }

        private void setBookImage(String imageUri) {
            ImageUtils.setImage(imageUri, bookImage);
        }

        private void setBookName(String name) {
            bookName.setText(name);
        }

        /**
         * The count goes into the cover_text format with Locale.US, so the number's digits do not
         * depend on the device locale.
         */
        private void setCount(int count) {
            bookCount.setText(String.format(Locale.US,
                    context.getString(R.string.cover_text),
                    count));
        }

        private void setOriginalPrice(int price) {
            // The price is first formatted by TextUtils.getPrice and then placed into
            // toman_value_text; the discount and total setters below do the same, so all three
            // prices look alike.
            originalPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(price)));
        }

        private void setDiscountPrice(int price) {
            discountPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(price)));
        }

        private void setTotalPrice(int price) {
            totalPrice.setText(String.format(Locale.US, context.getString(R.string.toman_value_text), TextUtils.getPrice(price)));
        }
    }
}
