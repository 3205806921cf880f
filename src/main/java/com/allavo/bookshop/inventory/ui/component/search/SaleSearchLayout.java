/*
 * Specializes the search overlay for sales. It shows fetched sales in a SaleAdapter list, switches
 * to a no-sale empty state when a load or the adapter reports nothing, and keeps a TotalInfo
 * alongside. build sets up the list and empty state and may run before or after the first
 * onLoadData: whichever runs first creates the adapter, and the other only refreshes it.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.sales.Sale;
import com.allavo.bookshop.inventory.data.model.sales.SalesInfo;
import com.allavo.bookshop.inventory.data.model.sales.TotalInfo;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.SaleAdapter;

import java.util.List;

public class SaleSearchLayout extends SearchLayout<Sale> implements BaseAdapter.OnEmptyRecyclerListener {

    private SaleAdapter adapter;
    /**
     * Created lazily by getTotalInfo, so callers never get null, even when setTotalInfo was never
     * called or was given null.
     */
    private TotalInfo info;

    public SaleSearchLayout(Context context) {
        super(context);
    }

    public SaleSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects a response whose result holds the sales list. The empty state is decided from the
     * incoming size first, so 0 sales shows the no-sale view and hides the list. The sales are
     * copied into the layout's own list, the same instance the adapter was built on, so
     * notifyDataSetChanged is enough on later loads.
     */
    public void onLoadData(CallbackResult<SalesInfo> response) {
        List<Sale> items = response.getResult().getSales();

        onEmpty(items.size() == 0);
        getItems().clear();
        setItems(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SaleAdapter(getContext(), getItems(), R.layout.adapter_sale);
            adapter.setOnEmptyRecyclerListener(this);
            getRecyclerView().setAdapter(adapter);
        }
    }

    public void setTotalInfo(TotalInfo info) {
        this.info = info;
    }

    public TotalInfo getTotalInfo() {
        if (info == null) {
            info = new TotalInfo();
        }
        return info;
    }


    @Override
    public void show(OnShowCompleteListener listener) {
        // The hint is set before super.show, which clears the field, so the overlay opens empty
        // with the book-name hint showing.
        setHint(getContext().getString(R.string.search_book_name_text));
        super.show(listener);
    }

    public SaleSearchLayout build(Context context) {
        if (adapter == null) {
            adapter = new SaleAdapter(context, getItems(), R.layout.adapter_sale);
            adapter.setOnEmptyRecyclerListener(this);
            getRecyclerView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_book);
        setEmptyText(context.getString(R.string.no_sale_fount_text));
        return this;
    }

    /**
     * Reached both from the adapter through OnEmptyRecyclerListener and from onLoadData; either
     * path only switches between the empty view and the list.
     */
    @Override
    public void onEmpty(boolean show) {
        showEmpty(show);
    }
}
