/*
 * Binds order summaries to rows showing the customer, book count, payment method, time, date,
 * prices and discount, and passes three kinds of tap to listeners. Each holder sets the bottom
 * margin of its dot view once, when it is created, from the saved language. Remove taps and more
 * taps receive the list and position, while send-voucher taps receive only the order's id. Prices
 * go through TextUtils.getPrice, and counts and times through Locale.US formatting of string
 * resources.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.PaymentType;
import com.allavo.bookshop.inventory.data.model.order.OrderListItem;
import com.allavo.bookshop.inventory.utilities.PrefManager;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends BaseAdapter<OrderListItem, OrderAdapter.ViewHolder> {
    /**
     * Both listeners stay null until set, and taps on their buttons are ignored while they are
     * null.
     */
    private OnRemoveOrderClickListener onRemoveOrderClickListener;
    private OnSendVoucherClickListener onSendVoucherClickListener;


    public OrderAdapter(Context context, List<OrderListItem> items, int itemLayout) {
        super(context, items, itemLayout);

    }

    public void setOnRemoveOrderClickListener(OnRemoveOrderClickListener onRemoveOrderClickListener) {
        this.onRemoveOrderClickListener = onRemoveOrderClickListener;
    }

    public void setOnSendVoucherClickListener(OnSendVoucherClickListener onSendVoucherClickListener) {
        this.onSendVoucherClickListener = onSendVoucherClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderListItem orderListItem = items.get(position);

        holder.setCustomerName(orderListItem.getCustomerName());
        holder.setDate(orderListItem.getDate());
        // The order's discount amount is what fills the percent label, and its discount name fills
        // the discount-type label.
        holder.setDiscountPercent(orderListItem.getDiscountAmount());
        holder.setDiscountPrice(orderListItem.getDiscountPrice());
        holder.setDiscountType(orderListItem.getDiscountName());
        holder.setFinalPrice(orderListItem.getFinalPrice());
        holder.setHour(orderListItem.getTime());
        holder.setOrderCount(orderListItem.getCount());
        holder.setPaymentType(orderListItem.getPaymentType());
        holder.setTotalPrice(orderListItem.getTotalPrice());
    }

    public interface OnRemoveOrderClickListener {
        void onRemoveOrderClick(List<OrderListItem> items, int position);
    }

    public interface OnSendVoucherClickListener {
        void onSendVoucherClick(int orderId);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private AppCompatTextView customerName;
        private AppCompatTextView orderCount;
        private AppCompatTextView paymentType;
        private AppCompatTextView hour;
        private AppCompatTextView date;
        private AppCompatTextView totalPrice;
        private AppCompatTextView discountType;
        private AppCompatTextView discountPrice;
        private AppCompatTextView finalPrice;
        private AppCompatTextView discountPercent;
        private View dot;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            customerName = itemView.findViewById(R.id.customer_name);
            orderCount = itemView.findViewById(R.id.order_count);
            paymentType = itemView.findViewById(R.id.check_box_text);
            hour = itemView.findViewById(R.id.hour_text);
            date = itemView.findViewById(R.id.date_text);
            totalPrice = itemView.findViewById(R.id.total_price_txt);
            discountType = itemView.findViewById(R.id.discount_name);
            discountPrice = itemView.findViewById(R.id.discount_price_txt);
            finalPrice = itemView.findViewById(R.id.final_price_txt);
            discountPercent = itemView.findViewById(R.id.discount_txt);
            dot = itemView.findViewById(R.id.dot);
            View moreBtn = itemView.findViewById(R.id.more_btn);
            View removeOrder = itemView.findViewById(R.id.remove_btn_view);
            View sendVoucher = itemView.findViewById(R.id.send_voucher_btn);

            // Runs only once per holder, so a language change reaches rows only when new holders
            // are created.
            setDotMargin();

            sendVoucher.setOnClickListener(this);
            removeOrder.setOnClickListener(this);
            moreBtn.setOnClickListener(this);


        }

        /**
         * For English the dot's bottom margin is minus half of six_dp and for any other language
         * it is plus six_dp; if six_dp is 18 px this gives -9 px or 18 px. Integer division rounds
         * the half down, so 15 px gives -7 px.
         */
        private void setDotMargin() {
            int sixDp = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
            int bottomMargin = -(sixDp / 2);

            if (!isEnglish()) {
                bottomMargin = sixDp;
            }

            // The cast needs the dot's parent to be a RelativeLayout, or it throws
            // ClassCastException. The margins are changed on the existing params object, and the
            // left, top and right margins are kept.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dot.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    bottomMargin);
        }

        private boolean isEnglish() {
            // Reads the saved language again on every call through a new PrefManager.
            PrefManager prefManager = new PrefManager(context);
            String currentLang = prefManager.getLanguage();

            return currentLang.equals("en");
        }

        private void setCustomerName(String customerName) {
            this.customerName.setText(customerName);
        }

        private void setOrderCount(int orderCount) {
            this.orderCount.setText(String.format(Locale.US,
                    context.getString(R.string.book_count),
                    orderCount));
        }

        private void setPaymentType(int type) {
            // A type that matches none of the four cases leaves the label empty, and a recycled
            // row does not keep its old text.
            String title = "";
            switch (type) {
                case PaymentType.POS:
                    title = context.getString(R.string.pos);
                    break;
                case PaymentType.TRANSFER:
                    title = context.getString(R.string.transfer);
                    break;
                case PaymentType.Gateway:
                    title = context.getString(R.string.internet);
                    break;
                case PaymentType.Cash:
                    title = context.getString(R.string.cash);
                    break;
            }
            paymentType.setText(title);
        }

        private void setHour(String hour) {
            // The hour string is put into the hour_text resource format.
            this.hour.setText(String.format(Locale.US, context.getString(R.string.hour_text), hour));
        }

        private void setDate(String date) {
            this.date.setText(date);
        }

        private void setTotalPrice(int totalPrice) {
            this.totalPrice.setText(TextUtils.getPrice(totalPrice));
        }

        private void setDiscountType(String discountType) {
            // Null or empty names both show no_discount_text, so an order without a discount still
            // gets a readable label.
            this.discountType.setText((discountType == null || discountType.equals("")) ?
                    context.getString(R.string.no_discount_text) : discountType);
        }

        private void setDiscountPercent(float discountPercent) {
            // %% is a literal percent sign, so whatever TextUtils.getFloatText returns for the
            // value is shown followed by "%".
            this.discountPercent.setText(String.format(Locale.US,"%s%%" , TextUtils.getFloatText(discountPercent)));
        }

        private void setDiscountPrice(int discountPrice) {
            this.discountPrice.setText(TextUtils.getPrice(discountPrice));
        }

        private void setFinalPrice(int finalPrice) {
            this.finalPrice.setText(TextUtils.getPrice(finalPrice));
        }

        @Override
        public void onClick(View v) {
            // One listener serves three buttons, and the view id chooses the action.
            switch (v.getId()) {
                case R.id.remove_btn_view:
                    if (onRemoveOrderClickListener != null) {
                        onRemoveOrderClickListener.onRemoveOrderClick(items, getAdapterPosition());
                    }
                    break;

                case R.id.send_voucher_btn:
                    if (onSendVoucherClickListener != null) {
                        // Only the order's id is sent, not its position or the list, so this
                        // listener does not need the adapter's data.
                        onSendVoucherClickListener.onSendVoucherClick(items.get(getAdapterPosition()).getId());
                    }
                    break;

                case R.id.more_btn:
                    // The more button uses the base class's shared item listener rather than its
                    // own.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(items, getAdapterPosition());
                    }
                    break;
            }

        }
    }
}
