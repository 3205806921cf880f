/*
 * Shows a searchable list of orders through one OrderAdapter that build or the first clearing
 * onLoadData creates over the list from getItems. Pages arrive wrapped in a CallbackResult and are
 * unwrapped in onLoadData. Row clicks, remove clicks and voucher-send clicks come back to this
 * class and are passed on to the caller's listeners when they are set. build also sets a text
 * input type with the person-name variation, along with the empty image and text.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.order.OrderListItem;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.OrderAdapter;

import java.util.List;

/**
 * The layout is the adapter's empty, click, remove and voucher listener, so callers only ever
 * register with the layout.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class OrderSearchLayout extends SearchLayout<OrderListItem> implements BaseAdapter.OnEmptyRecyclerListener, OnItemClickListener<OrderListItem>, OrderAdapter.OnRemoveOrderClickListener, OrderAdapter.OnSendVoucherClickListener{

    // Null until build or a clearing onLoadData creates it.
    private OrderAdapter adapter;

    private OnItemClickListener<OrderListItem> onItemClickListener;
    private OrderAdapter.OnRemoveOrderClickListener onRemoveOrderClickListener;
    private OrderAdapter.OnSendVoucherClickListener onSendVoucherClickListener;

    public OrderSearchLayout(Context context) {
        super(context);
    }

    public OrderSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // isClear true replaces the orders and false appends the page. For example, a page of 12
    // leaves reachToEnd false, and appending it after 36 rows inserts rows 36 to 47.
    public void onLoadData(boolean isClear, CallbackResult<List<OrderListItem>> result){
        List<OrderListItem> items = result.getResult();
        // a page shorter than 12 items means there is nothing more to load
        reachToEnd(items.size() < 12);
        // The page-size end flag is overridden to false here, and the empty view is hidden before
        // refilling.
        if(isClear){
            reachToEnd(false);
            onEmpty(false);
            getItems().clear();
            setItems(items);

            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                // Built over getItems so later pages only need notify calls.
                adapter = new OrderAdapter(getContext(), getItems(), R.layout.adapter_order);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnRemoveOrderClickListener(this);
                adapter.setOnSendVoucherClickListener(this);
                adapter.setOnItemClickListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        }else{
            // oldPos is read before addAll so it points at the first new order; this path needs an
            // existing adapter.
            int oldPos = getItems().size();
            int count = items.size();
            getItems().addAll(items);
            adapter.notifyItemRangeInserted(oldPos, count);
        }
    }

    public OrderSearchLayout setOnItemClickListener(OnItemClickListener<OrderListItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public OrderSearchLayout setOnRemoveOrderClickListener(OrderAdapter.OnRemoveOrderClickListener onRemoveOrderClickListener) {
        this.onRemoveOrderClickListener = onRemoveOrderClickListener;
        return this;
    }

    public OrderSearchLayout setOnSendVoucherClickListener(OrderAdapter.OnSendVoucherClickListener onSendVoucherClickListener) {
        this.onSendVoucherClickListener = onSendVoucherClickListener;
        return this;
    }

    @Override
    public void show(SearchLayout.OnShowCompleteListener listener) {
        // The hint comes from the customer-name string resource.
        setHint(getContext().getString(R.string.search_customer_name_text));
        super.show(listener);
    }

    // Creates and wires the adapter on first use and only redraws it afterwards, then resets the
    // end flag and sets the empty image, input type and text. Returns this for chaining.
    public OrderSearchLayout build(Context context){
        if(adapter == null){
            adapter = new OrderAdapter(context, getItems(), R.layout.adapter_order);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnRemoveOrderClickListener(this);
            adapter.setOnSendVoucherClickListener(this);
            adapter.setOnItemClickListener(this);
            getRecyclerView().setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        // The input type ORs the text class with the person-name variation.
        setEmptyImage(R.drawable.ic_no_order).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME).setEmptyText(context.getString(R.string.no_order_found_text));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    // The row and remove relays drop the event while the caller listener is null.
    @Override
    public void onItemClick(List<OrderListItem> items, int position) {
        if(onItemClickListener != null)onItemClickListener.onItemClick(items, position);
    }

    @Override
    public void onRemoveOrderClick(List<OrderListItem> items, int position) {
        if(onRemoveOrderClickListener != null)onRemoveOrderClickListener.onRemoveOrderClick(items, position);
    }

    // Voucher sends carry only the order id, not the list and position that the other relays pass.
    @Override
    public void onSendVoucherClick(int orderId) {
        if(onSendVoucherClickListener != null)onSendVoucherClickListener.onSendVoucherClick(orderId);
    }
}
