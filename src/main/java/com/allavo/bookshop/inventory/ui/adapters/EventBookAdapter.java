/*
 * Binds a list of books to rows that show the cover, name, category, price and stock count, and
 * hands edit and delete taps back to whoever registered a listener. Each bind fills a row's views
 * from one Book, then sizes the cover from the screen width. When a book is flagged as having a
 * changed count, the row counts up or down from the number it currently shows to the new
 * inventory, and the flag is cleared. Both listeners get the adapter's live list and the tapped
 * row's position.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class EventBookAdapter extends BaseAdapter<Book, EventBookAdapter.ViewHolder> {
    /**
     * Both listeners stay null until set, and taps on the matching button are ignored while they
     * are null.
     */
    private OnEditBookClickListener onEditBookClickListener;
    private OnDeleteBookClickListener onDeleteBookClickListener;


    public EventBookAdapter(Context context, List<Book> items, int itemLayout) {
        super(context, items, itemLayout);
    }


    /**
     * Returns the adapter so the delete setter can be chained after it; the delete setter returns
     * nothing, so it must come last in a chain.
     */
    public EventBookAdapter setOnEditBookClickListener(OnEditBookClickListener onEditBookClickListener) {
        this.onEditBookClickListener = onEditBookClickListener;
        return this;
    }

    public void setOnDeleteBookClickListener(OnDeleteBookClickListener onDeleteBookClickListener) {
        this.onDeleteBookClickListener = onDeleteBookClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Book book = items.get(position);

        holder.setBookCategory(book.getCategory());
        holder.setBookImage(book.getBookImage());
        holder.setBookName(book.getName());
        holder.setBookPrice(book.getPrice());
        // The whole Book is passed rather than its count, because the holder reads and clears the
        // book's count-changed flag as well as its inventory.
        holder.setBookCount(book);
        // Sizing is redone on every bind, so a recycled row always gets the size worked out from
        // the current display metrics.
        holder.setBookImageSize();

    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView bookImage;
        private AppCompatTextView bookName;
        private AppCompatTextView bookPrice;
        private AppCompatTextView bookCategory;
        private AppCompatTextView bookCount;
        // the count animation running on this row, cancelled when the row is bound again
        private ValueAnimator countAnimator;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            bookCategory = itemView.findViewById(R.id.book_category);
            bookPrice = itemView.findViewById(R.id.price_text);
            bookCount = itemView.findViewById(R.id.inventory_count);
            AppCompatImageView editBtn = itemView.findViewById(R.id.edit_btn);
            AppCompatImageView deleteBtn = itemView.findViewById(R.id.delete_btn);


            editBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);

        }


        private void setBookImageSize() {
            int screenWidth = getDisplayMetrics().widthPixels;
            // Integer maths, multiplying before dividing: on a 1080 px wide phone this is 1080 *
            // 30 / 100 = 324 px, and on a 1600 px tablet it is 1600 * 20 / 100 = 320 px.
            int imageWidth = screenWidth * (isTablet() ? 20 : 30) / 100;

            ViewGroup.LayoutParams bookImageParams = bookImage.getLayoutParams();
            // Width is nine tenths of the height, rounded down, so 324 px tall gives 2916 / 10 =
            // 291 px wide.
            bookImageParams.width = (imageWidth * 9 / 10);
            bookImageParams.height = imageWidth;

            bookImage.setLayoutParams(bookImageParams);
        }


        private void setBookCount(Book book) {
            // A recycled row may still be running an animation for the book it showed before;
            // cancelling it stops that listener from overwriting the text for the new book.
            if (countAnimator != null)
                countAnimator.cancel();
            if (book.isBookCountChange()) {
                // The flag is cleared before animating, so the change plays once and later binds
                // of the same book take the plain branch below.
                book.setBookCountChange(false);
                ValueAnimator valueAnimator;

                // This reads the starting value back from the screen, so it relies on the row's
                // current text being available_text, a space, then a whole number, as left by the
                // last bind; any other text makes parseInt throw NumberFormatException.
                int oldCount = Integer.parseInt(bookCount.getText()
                        .toString().trim()
                        .replace(context.getString(R.string.available_text) + " ", ""));
                // Animates from the shown number to the new inventory, for example 5 to 8 over 250
                // ms, slowing near the end, and each frame rewrites the text through the same
                // book_count format.
                valueAnimator = ValueAnimator.ofInt(oldCount,
                        book.getInventory());
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(animation -> bookCount.setText(
                        String.format(Locale.US,
                                context.getString(R.string.book_count),
                                (int) animation.getAnimatedValue())));
                // Kept so the next bind of this holder can cancel it.
                countAnimator = valueAnimator;
                valueAnimator.start();
            } else {
                // No change is pending, so the count is written straight away in the same format
                // the animation uses, which keeps the text parseable for a later animated change.
                bookCount.setText(String.format(Locale.US,
                        context.getString(R.string.book_count),
                        book.getInventory()));
            }

        }

        private void setBookName(String name) {
            bookName.setText(name);
        }

        private void setBookCategory(String categoryName) {
            bookCategory.setText(categoryName);
        }


        private void setBookImage(String imageUrl) {
            ImageUtils.setImage(imageUrl, bookImage);
        }

        private void setBookPrice(int price) {
            bookPrice.setText(TextUtils.getPrice(price));
        }

        @Override
        public void onClick(View v) {
            // One listener serves both buttons, so the view id decides which action runs; taps
            // from any other view fall through and do nothing.
            switch (v.getId()) {
                case R.id.edit_btn:
                    onEditButtonClick();
                    break;
                case R.id.delete_btn:
                    onDeleteButtonClick();
                    break;

            }
        }

        private void onDeleteButtonClick() {
            if (onDeleteBookClickListener != null) {
                // The listener gets the whole list and the row's current adapter position, and
                // looks up the book itself.
                onDeleteBookClickListener.onDeleteClick(items, getAdapterPosition());
            }
        }

        private void onEditButtonClick() {
            if (onEditBookClickListener != null) {
                onEditBookClickListener.onEditClick(items, getAdapterPosition());
            }
        }
    }


    public interface OnEditBookClickListener {
        void onEditClick(List<Book> books, int position);
    }

    public interface OnDeleteBookClickListener {
        void onDeleteClick(List<Book> books, int position);
    }
}
