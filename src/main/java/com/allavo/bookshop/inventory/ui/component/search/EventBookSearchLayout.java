/*
 * Lists books with an EventBookAdapter that is created once, by build or by the first clearing
 * onLoadData, and shares the list from getItems. Pages are added through onLoadData, a changed
 * book is merged in by id through notifyDataSetChanged, and notifyItemRemove drops a row from the
 * list and from the adapter together. Edit and delete clicks come back to this class and are
 * passed to the caller's listeners when they are set.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.EventBookAdapter;

import java.util.List;

/**
 * The layout is the adapter's empty, edit and delete listener, so caller listeners can be swapped
 * without rewiring the adapter.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class EventBookSearchLayout extends SearchLayout<Book> implements BaseAdapter.OnEmptyRecyclerListener, EventBookAdapter.OnEditBookClickListener, EventBookAdapter.OnDeleteBookClickListener{

    // Null until build or a clearing onLoadData creates it over getItems.
    private EventBookAdapter adapter;

    private EventBookAdapter.OnEditBookClickListener onEditBookClickListener;
    private EventBookAdapter.OnDeleteBookClickListener onDeleteBookClickListener;

    public EventBookSearchLayout(Context context) {
        super(context);
    }

    public EventBookSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventBookSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventBookSearchLayout setOnEditBookClickListener(EventBookAdapter.OnEditBookClickListener onEditBookClickListener) {
        this.onEditBookClickListener = onEditBookClickListener;
        return this;
    }

    public EventBookSearchLayout setOnDeleteBookClickListener(EventBookAdapter.OnDeleteBookClickListener onDeleteBookClickListener) {
        this.onDeleteBookClickListener = onDeleteBookClickListener;
        return this;
    }

    // isClear true replaces the rows with items and false appends them. For example, a page of 7
    // sends true to reachToEnd because 7 is below 12, and if 24 rows were shown, rows 24 to 30 are
    // inserted.
    public void onLoadData(boolean isClear, List<Book> items){
        // a page shorter than 12 items means there is nothing more to load
        reachToEnd(items.size() < 12);
        // The page-size end flag is overridden to false in this branch, and the empty view is
        // hidden before the refill.
        if(isClear){
            reachToEnd(false);
            onEmpty(false);
            getItems().clear();
            setItems(items);


            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                // The edit and delete setters are chained because each returns the adapter.
                adapter = new EventBookAdapter(getContext(), getItems(), R.layout.adapter_event_book);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnEditBookClickListener(this)
                        .setOnDeleteBookClickListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        }else{
            // oldPos is taken before addAll, so it marks the first appended row; this branch uses
            // the adapter directly and needs it to exist already.
            int oldPos = getItems().size();
            int count = items.size();
            getItems().addAll(items);
            adapter.notifyItemRangeInserted(oldPos, count);
        }
    }

    // Merges buy status, count and inventory into the listed book with the same id, then redraws
    // every row even when no id matched.
    public void notifyDataSetChanged(Book book){
        updateBook(book);
        if(adapter != null)adapter.notifyDataSetChanged();
    }

    // The row is removed from getItems before the adapter is notified, so the adapter's count
    // matches the list; an out-of-range position makes List.remove throw
    // IndexOutOfBoundsException.
    public void notifyItemRemove(int position) {
        getItems().remove(position);
        if(adapter != null) adapter.notifyItemRemoved(position);
    }

    // Stops at the first book with the same id, so only the earliest duplicate is updated; an
    // empty list returns at once.
    private void updateBook(Book book){
        if(getItems().size() == 0)
            return;
        for (int index = 0; index < getItems().size(); index++)
            if(getItems().get(index).getId() == book.getId()){
                getItems().get(index).setBuyStatus(book.getBuyStatus());
                getItems().get(index).setCount(book.getCount());
                getItems().get(index).setInventory(book.getInventory());
                return;
            }
    }

    @Override
    public void show(SearchLayout.OnShowCompleteListener listener) {
        setHint(getContext().getString(R.string.search_book_name));
        super.show(listener);
    }

    // Creates and wires the adapter on first use and only redraws it afterwards, then resets the
    // end flag and sets the book empty image and text.
    public EventBookSearchLayout build(Context context){
        if(adapter == null){
            adapter = new EventBookAdapter(context, getItems(), R.layout.adapter_event_book);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnEditBookClickListener(this).setOnDeleteBookClickListener(this);
            getRecyclerView().setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        setEmptyImage(R.drawable.ic_no_book).setEmptyText(context.getString(R.string.book_not_found));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    // The edit and delete relays drop the click when no caller listener is set.
    @Override
    public void onEditClick(List<Book> books, int position) {
        if(onEditBookClickListener != null)onEditBookClickListener.onEditClick(books, position);
    }

    @Override
    public void onDeleteClick(List<Book> books, int position) {
        if(onDeleteBookClickListener != null)onDeleteBookClickListener.onDeleteClick(books, position);
    }
}
