/*
 * Shows a searchable list of books inside the SearchLayout base, backed by one BookAdapter that is
 * created by build or by the first clearing onLoadData and reused afterwards. Each loaded page
 * goes through onLoadData into the list returned by getItems, which the adapter was built over, so
 * later loads only notify the adapter instead of rebuilding it. Clicks on a row, its edit button
 * or its delete button come back to this class and are passed on to whichever caller listener is
 * set. isFromEvent is stored here so it can reach the adapter whether the adapter exists yet or
 * not.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.content.Context;
import android.util.AttributeSet;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BookAdapter;

import java.util.List;

/**
 * The layout registers itself as the adapter's empty, click, edit and delete listener, so callers
 * can change their listeners at any time without touching the adapter.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class BookSearchLayout extends SearchLayout<Book> implements BaseAdapter.OnEmptyRecyclerListener, OnItemClickListener<Book>, BookAdapter.OnEditButtonClickListener, BookAdapter.OnDeleteButtonClickListener{

    // Null until build or a clearing onLoadData runs; both paths use the same layout resource and
    // wire the same listeners.
    private BookAdapter adapter;

    private BookAdapter.OnEditButtonClickListener onEditButtonClickListener;
    private OnItemClickListener<Book> onItemClickListener;
    private BookAdapter.OnDeleteButtonClickListener onDeleteButtonClickListener;

    // Kept so that an adapter created later still receives setEditHide with the value chosen
    // before it existed.
    private boolean isFromEvent;

    public BookSearchLayout(Context context) {
        super(context);
    }

    public BookSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BookSearchLayout setOnItemClickListener(OnItemClickListener<Book> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }



    // Reaches the adapter at once if it exists; otherwise build or onLoadData applies the stored
    // value when it creates the adapter.
    public BookSearchLayout setIsFromEvent(boolean isFromEvent){
        this.isFromEvent = isFromEvent;
        if(adapter != null)adapter.setEditHide(this.isFromEvent);
        return this;
    }

    public BookSearchLayout setOnEditButtonClickListener(BookAdapter.OnEditButtonClickListener onEditButtonClickListener) {
        this.onEditButtonClickListener = onEditButtonClickListener;
        return this;
    }

    public BookSearchLayout setOnDeleteButtonClickListener(BookAdapter.OnDeleteButtonClickListener onDeleteButtonClickListener) {
        this.onDeleteButtonClickListener = onDeleteButtonClickListener;
        return this;
    }

    // isClear true replaces the shown books with items; false appends items as the next page. For
    // example, a first page of 12 books and then a page of 5 gives oldPos 12 and count 5, so rows
    // 12 to 16 are inserted.
    public void onLoadData(boolean isClear, List<Book> items){
        // a page shorter than 12 items means there is nothing more to load
        reachToEnd(items.size() < 12);
        // In this branch the page-size result passed to reachToEnd above is replaced by false, and
        // the empty view is hidden before the new page goes in.
        if(isClear){
            reachToEnd(false);
            onEmpty(false);
            // The old rows are cleared before setItems takes the new page.
            getItems().clear();
            setItems(items);


            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                // First load with no adapter: it is built over getItems, so rows added to that
                // list later are seen through the notify calls.
                adapter = new BookAdapter(getContext(), getItems(), R.layout.adapter_book);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemClickListener(this);
                adapter.setOnDeleteButtonClickListener(this);
                adapter.setEditHide(isFromEvent);
                adapter.setOnEditButtonClickListener(this);
                getRecyclerView().setAdapter(adapter);
            }
        }else{
            // oldPos is read before addAll, so it is the index of the first appended row; this
            // branch calls the adapter directly, so build or an earlier clearing load must have
            // created it.
            int oldPos = getItems().size();
            int count = items.size();
            getItems().addAll(items);
            adapter.notifyItemRangeInserted(oldPos, count);
        }
    }

    // Copies buy status, count and inventory from book into the listed book with the same id, then
    // redraws every row; if no book matches, nothing changes but the redraw still happens.
    public void notifyDataSetChanged(Book book){
        updateBook(book);
        if(adapter != null)adapter.notifyDataSetChanged();
    }

    // Only tells the adapter that position was removed; nothing is removed from getItems here.
    public void notifyItemRemoveAt(int position) {
        if(adapter != null) adapter.notifyItemRemoved(position);
    }

    // Linear search by id that stops at the first match, so with duplicate ids only the earliest
    // entry is updated; the listed book's other fields keep their values.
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
        // The book hint is set before the base show runs.
        setHint(getContext().getString(R.string.search_book_name));
        super.show(listener);
    }

    // Creates and wires the adapter on the first call and only redraws it on later calls; either
    // way it resets the end flag and sets the book empty image and text. Returns this for
    // chaining.
    public BookSearchLayout build(Context context){
        if(adapter == null){
            adapter = new BookAdapter(context, getItems(), R.layout.adapter_book);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setEditHide(isFromEvent);
            adapter.setOnItemClickListener(this);
            adapter.setOnDeleteButtonClickListener(this);
            adapter.setOnEditButtonClickListener(this);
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

    // Each of these relays drops the event while the matching caller listener is null.
    @Override
    public void onItemClick(List<Book> items, int position) {
        if(onItemClickListener != null)onItemClickListener.onItemClick(items, position);
    }

    @Override
    public void onEditButtonClick(List<Book> items, int position) {
        if(onEditButtonClickListener != null)onEditButtonClickListener.onEditButtonClick(items, position);
    }

    @Override
    public void onDelete(List<Book> items, int position) {
        if(onDeleteButtonClickListener != null)onDeleteButtonClickListener.onDelete(items, position);
    }
}
