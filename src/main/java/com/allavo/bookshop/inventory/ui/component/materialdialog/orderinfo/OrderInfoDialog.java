/*
 * Shows an order's customer name, book count and list of ordered books in a MaterialDialog, with a
 * spinner that gives way to the list through an expand-and-fade animation. Callers set values
 * through chained setters and then call build(), which inflates the order-info layout; onBindView
 * pushes the stored values into the ViewHolder. A later showLoading(false) stores the flag and
 * rebuilds, and the holder then sizes the list from the book count and animates it in. hide()
 * resets the order data, so the next showing starts from the spinner again. The edit button passes
 * the current order item and books to a listener, and the editable flag both shows that button and
 * moves the book label.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog.orderinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.order.OrderListItem;
import com.allavo.bookshop.inventory.data.model.order.OrderedBook;
import com.allavo.bookshop.inventory.ui.component.materialdialog.MaterialDialog;

import java.util.List;

public class OrderInfoDialog extends MaterialDialog<OrderInfoDialog.ViewHolder> {

    public OrderInfoDialog(Context context) {
        super(context);
    }

    public OrderInfoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderInfoDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These fields hold the state that onBindView copies into the views on each build; the setters
     * only store values and draw nothing.
     */
    private List<OrderedBook> books;
    private String customerName;
    private int bookCount;
    // true, as hide() leaves it, so the first show starts with the spinner too
    private boolean showLoading = true;
    private OnEditOrderClickListener listener;
    private OrderListItem item;
    private boolean editable;

    @Override
    protected OrderInfoDialog.ViewHolder onCreateView(int layoutId) {
        return new OrderInfoDialog.ViewHolder(getLayout(layoutId));
    }

    @Override
    protected void onBindView(OrderInfoDialog.ViewHolder viewHolder) {
        viewHolder.setBookCount(bookCount);
        viewHolder.setCustomerName(customerName);
        // A null list counts as 0 books, so the later height calculation gives the list a height
        // of 0 rather than failing.
        viewHolder.showLoading(showLoading , books == null ? 0 : books.size());
        // With a null or empty list, no adapter is attached and the recycler keeps the null
        // adapter it was given when the holder was created.
        viewHolder.setBookList(books);
        viewHolder.setEditable(editable);
    }

    public OrderInfoDialog setBooks(List<OrderedBook> books) {
        this.books = books;
        return this;
    }

    public OrderInfoDialog setEditable(boolean editable){
        this.editable = editable;
        return this;
    }

    public OrderInfoDialog setOrderListItem(OrderListItem orderListItem){
        this.item = orderListItem;
        return this;
    }

    public OrderInfoDialog setOnEditOrderClickListener(OnEditOrderClickListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Unlike the other setters this neither chains nor redraws, so the new list appears only on
     * the next build, such as the one showLoading triggers.
     */
    public void updateBooks(List<OrderedBook> books){
        this.books = books;
    }

    public OrderInfoDialog setCustomerName(String customerName) {
        this.customerName = customerName;
        return this;
    }

    public OrderInfoDialog setBookCount(int bookCount) {
        this.bookCount = bookCount;
        return this;
    }

    /**
     * Stores the flag and rebuilds at once. Passing false after the books have arrived is what
     * starts the list animation.
     */
    public void showLoading(boolean showLoading) {
        this.showLoading = showLoading;
        build();
    }

    /**
     * Only the order data and the loading flag are reset. The editable flag, order item and
     * listener carry over to the next showing.
     */
    @Override
    public void hide() {
        this.books = null;
        this.customerName = "";
        this.bookCount = 0;
        this.showLoading = true;
        super.hide();
    }

    public void build(){
        build(R.layout.material_dialog_order_info);
    }

    class ViewHolder extends MaterialDialog.ViewHolder{

        private AppCompatTextView customerName;
        private AppCompatTextView bookCount;
        private RecyclerView bookRecycler;
        private ProgressBar loading;
        private boolean isShow;
        private RelativeLayout editOrderRoot;
        private AppCompatTextView bookLabel;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.customerName = itemView.findViewById(R.id.customer_name);
            this.bookCount = itemView.findViewById(R.id.book_count);
            this.bookRecycler = itemView.findViewById(R.id.order_info_book_list);
            this.loading = itemView.findViewById(R.id.order_book_loading);
            this.editOrderRoot = itemView.findViewById(R.id.edit_order_root);
            this.bookLabel = itemView.findViewById(R.id.book_label);
            // Every new holder starts with no adapter, the list hidden and the spinner visible.
            this.bookRecycler.setAdapter(null);
            this.bookRecycler.setVisibility(View.GONE);
            this.loading.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.edit_order_btn_view).setOnClickListener(v->onEditBtnClick());
            // Closing goes through the dialog's hide(), so the state reset there also happens when
            // the user closes the dialog.
            itemView.findViewById(R.id.close_btn_root).setOnClickListener(v-> OrderInfoDialog.this.hide());
        }

        /**
         * After hide() the books may be null, and the listener receives them as they are.
         */
        private void onEditBtnClick() {
            if(listener != null){
                listener.onEditOrderClick(item , books);
            }
        }

        /**
         * The layout params are changed in place, and each branch adds one alignment rule and
         * removes the other, so the label is never given both START_OF and ALIGN_PARENT_END. In
         * editable mode the label sits before the edit control; otherwise it aligns to the
         * parent's end.
         */
        private void setEditable(boolean editable){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookLabel.getLayoutParams();
            if(editable) {
                editOrderRoot.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.START_OF , R.id.edit_order_root);
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                bookLabel.setLayoutParams(params);
            }else {
                params.removeRule(RelativeLayout.START_OF);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                bookLabel.setLayoutParams(params);
                editOrderRoot.setVisibility(View.GONE);
            }
        }

        private void setCustomerName(String name){
            customerName.setText(name);
        }

        private void setBookCount(int count){
            bookCount.setText(String.valueOf(count));
        }

        /**
         * isShow records that the spinner is currently up. A true call shows the spinner, hides
         * the list and sets the flag. A false call animates only when the flag is set and then
         * clears it, so repeated false calls do not replay the animation.
         */
        private void showLoading(boolean show , int bookCount){
            if(!show){
                if(!isShow){
                    return;
                }
                isShow = false;
                int height = setRecyclerHeight(bookCount);
                animateToShow(height);
            }else {
                loading.setVisibility(View.VISIBLE);
                bookRecycler.setVisibility(View.GONE);
                isShow = true;
            }
        }

        private void setBookList(List<OrderedBook> books){
            if(books != null && books.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                bookRecycler.setLayoutManager(layoutManager);

                OrderInfoAdapter adapter = new OrderInfoAdapter(getContext(), books, R.layout.adapter_order_info_book_list);
                bookRecycler.setAdapter(adapter);
            }
        }

        /**
         * Grows the list from the spinner's height (loading_size plus sixteen_dp) to the target
         * height while fading it from half to full opacity, over 300 ms with deceleration. The
         * visibility swap happens in onAnimationStart, so the list is visible from the first frame
         * and the spinner disappears at that same moment.
         */
        private void animateToShow(int height) {
            int initHeight = getResources().getDimensionPixelSize(R.dimen.loading_size) + getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
            // ofInt here is given only values and no target, so it returns a plain ValueAnimator.
            // The update listener then applies each value as the recycler's height.
            ValueAnimator expansionAnim = ObjectAnimator.ofInt(initHeight , height);
            expansionAnim.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = bookRecycler.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                bookRecycler.setLayoutParams(params);
            });

            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bookRecycler, "alpha", 0.5f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(expansionAnim, alphaAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.setDuration(300);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bookRecycler.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }
            });
            animatorSet.start();
        }

        /**
         * Sets the final height and returns it. Up to 4 items the list fits them exactly; above 4
         * it is four and a half rows tall, so a cut-off row shows that the list scrolls. Example
         * with an item height of 100 px: 3 items give 300, and 7 items give 400 + 50 = 450.
         */
        private int setRecyclerHeight(int itemCount) {
            ViewGroup.LayoutParams params = bookRecycler.getLayoutParams();
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.order_info_item_height);
            if (itemCount > 4) {
                int halfItemHeight = itemHeight / 2;
                params.height = (itemHeight * 4) + halfItemHeight;
            } else {
                params.height = itemHeight * itemCount;
            }
            bookRecycler.setLayoutParams(params);
            return params.height;
        }
    }

    public interface OnEditOrderClickListener{
        void onEditOrderClick(OrderListItem item, List<OrderedBook> books);
    }

}
