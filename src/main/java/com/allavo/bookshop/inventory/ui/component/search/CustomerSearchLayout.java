/*
 * Pages of customers arrive wrapped in a CallbackResult, and onLoadData unwraps them into the list
 * from getItems that the adapter reads. build prepares the adapter along with the customer empty
 * image and text. show sets the name-or-phone hint before the base shows the panel.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.customer.CustomerListItem;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.CustomerAdapter;

import java.util.List;

/**
 * Search panel for customers. It owns one lazily created CustomerAdapter and relays the adapter's
 * item changes, deletes included, to the listener set through setOnItemChangeListener.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class CustomerSearchLayout extends SearchLayout<CustomerListItem> implements BaseAdapter.OnEmptyRecyclerListener, CustomerAdapter.OnItemChangeListener {

    // Null until build or a clearing onLoadData; both register this layout as the empty and
    // item-change listener.
    private CustomerAdapter adapter;
    public CustomerSearchLayout(Context context) {
        super(context);
    }

    public CustomerSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // isClear true swaps in this page and false appends it. With 20 rows shown and a page of 12,
    // reachToEnd first gets false because 12 is not below 12, and rows 20 to 31 are inserted. A
    // null wrapped list would throw at the size check.
    public void onLoadData(boolean isClear, CallbackResult<List<CustomerListItem>> result){
        List<CustomerListItem> items = result.getResult();
        // a page shorter than 12 items means there is nothing more to load
        reachToEnd(items.size() < 12);
        // The size-based end flag from above is overridden to false here, and the empty view is
        // hidden before the list is refilled.
        if(isClear){
            reachToEnd(false);
            onEmpty(false);
            getItems().clear();
            setItems(items);

            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                // Built over getItems so later appends only need notify calls, not a new adapter.
                adapter = new CustomerAdapter(getContext(), getItems(), R.layout.adapter_customer_list);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemChangeListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        }else{
            // oldPos is read before addAll, so it is the first new row's index; this path calls
            // the adapter directly, so an earlier build or clearing load must have created it.
            int oldPos = getItems().size();
            int count = items.size();
            getItems().addAll(items);
            adapter.notifyItemRangeInserted(oldPos, count);
        }
    }

    // Stays null until set, and while it is null, item changes from the adapter are dropped.
    private CustomerAdapter.OnItemChangeListener onItemChangeListener;

    public CustomerSearchLayout setOnItemChangeListener(CustomerAdapter.OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
        return this;
    }

    @Override
    public void show(SearchLayout.OnShowCompleteListener listener) {
        setHint(getContext().getString(R.string.search_customer_name_or_phone_number_text));
        super.show(listener);
    }

    // Creates and wires the adapter on the first call and only redraws it afterwards, then resets
    // the end flag and sets the customer empty image and text. Returns this for chaining.
    public CustomerSearchLayout build(Context context){
        if(adapter == null){
            adapter = new CustomerAdapter(context, getItems(), R.layout.adapter_customer_list);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemChangeListener(this);
            getRecyclerView().setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_costumer).setEmptyText(context.getString(R.string.no_customer_text));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    @Override
    public void onItemChange(CustomerAdapter adapter, List<CustomerListItem> items, int position, boolean isDelete) {
        // The adapter, list, position and delete flag are passed through unchanged.
        if(onItemChangeListener != null)onItemChangeListener.onItemChange(adapter, items, position, isDelete);
    }
}
