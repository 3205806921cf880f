/*
 * Binds Book entries to rows that show an image, a name, a category and a price, and sends row
 * button taps to listeners. Each ViewHolder is the click listener for its own edit, delete and add
 * buttons. onClick dispatches by view id: edit and delete go to their own listeners, and add goes
 * to the inherited item-click listener. Every listener receives the whole list and the current
 * adapter position. setEditHide sets a flag that is read during binding, so it also forces a
 * rebind of the visible rows.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.List;

public class BookAdapter extends BaseAdapter<Book, BookAdapter.ViewHolder> {

    private boolean isEditHide;

    private OnEditButtonClickListener onEditButtonClickListener;
    private OnDeleteButtonClickListener onDeleteButtonClickListener;


    public BookAdapter(Context context, List<Book> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * The flag is applied only in onBindViewHolder. Without notifyDataSetChanged, rows already on
     * screen would keep their old edit and delete visibility until they were rebound.
     */
    public void setEditHide(boolean editHide) {
        isEditHide = editHide;
        notifyDataSetChanged();
    }

    public void setOnEditButtonClickListener(OnEditButtonClickListener onEditButtonClickListener) {
        this.onEditButtonClickListener = onEditButtonClickListener;
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener onDeleteButtonClickListener) {
        this.onDeleteButtonClickListener = onDeleteButtonClickListener;
    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }


    /**
     * Button visibility is set again on every bind, so a recycled holder picks up the current
     * isEditHide value instead of the one from its previous row.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        Book book = items.get(position);
        Log.d("TEST_TAG", "onBindViewHolder: "+book.getName()+", "+book.getBookImage());
        holder.setBookCategory(book.getCategory());
        holder.setBookImage(book.getBookImage());
        holder.setBookName(book.getName());
        holder.setBookPrice(book.getPrice());
        holder.setBookImageSize();
        holder.setEditHide();
    }

    public interface OnEditButtonClickListener {
        void onEditButtonClick(List<Book> books, int position);
    }

    public interface OnDeleteButtonClickListener {
        void onDelete(List<Book> books, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView bookImage, editBtn, deleteBtn;
        private AppCompatTextView bookName, bookCategory, bookPrice;

        ViewHolder(View itemView) {
            super(itemView);
            bookImage = itemView.findViewById(R.id.book_image);
            bookName = itemView.findViewById(R.id.book_name);
            editBtn = itemView.findViewById(R.id.edit_btn);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
            bookCategory = itemView.findViewById(R.id.book_category);
            bookPrice = itemView.findViewById(R.id.price_text);
            AppCompatImageView addBtn = itemView.findViewById(R.id.add_btn);
            editBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
            addBtn.setOnClickListener(this);
        }

        /**
         * Worked example: on a phone screen 1080 px wide, defaultWidth is 1080*30/100 = 324. The
         * image then gets width 324*9/10 = 291 with integer division and height 324. On a tablet
         * the 20% branch gives 216 for the height.
         */
        private void setBookImageSize() {
            // Image height is a percentage of the screen width (20% on tablets, 30% on phones)
            int defaultWidth = getDisplayMetrics().widthPixels * (isTablet() ? 20 : 30) / 100;
            // The holder's existing layout params are changed and set back, so the new size is
            // applied when the view is next laid out.
            ViewGroup.LayoutParams params = bookImage.getLayoutParams();
            params.width = defaultWidth * 9 / 10;
            params.height = defaultWidth;
            bookImage.setLayoutParams(params);
        }

        private void setEditHide() {
            editBtn.setVisibility(isEditHide ? View.GONE : View.VISIBLE);
            deleteBtn.setVisibility(isEditHide ? View.GONE : View.VISIBLE);
        }

        private void setBookName(String name) {
            bookName.setText(name);
        }

        private void setBookCategory(String category) {
            bookCategory.setText(category);
        }

        private void setBookImage(String imageUrl) {
            ImageUtils.setImage(imageUrl, bookImage);
        }

        private void setBookPrice(int price) {
            bookPrice.setText(TextUtils.getPrice(price));
        }

        /**
         * Listeners receive the adapter's own list and getAdapterPosition(). RecyclerView reports
         * that position as NO_POSITION (-1) when the holder's position is not currently known. Tap
         * ids that match no case are ignored.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_btn:
                    if (onEditButtonClickListener != null)
                        onEditButtonClickListener.onEditButtonClick(items, getAdapterPosition());
                    break;
                case R.id.delete_btn:
                    if (onDeleteButtonClickListener != null)
                        onDeleteButtonClickListener.onDelete(items, getAdapterPosition());
                    break;
                case R.id.add_btn:
                    onAddButtonClick();
                    break;
            }
        }

        /**
         * The add button has no dedicated interface. It reuses the generic item-click listener
         * from BaseAdapter and does nothing when that listener is unset.
         */
        private void onAddButtonClick() {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(items, getAdapterPosition());
        }

    }
}
