/*
 * Shows a searchable list of events through one EventAdapter that build or the first clearing
 * onLoadData creates over the list from getItems. A cover view given through setCover is handed to
 * the adapter when the adapter is made, and handleOnBackPressed lets a host close the adapter's
 * menu before the back press goes elsewhere. Item clicks, deletes and edits return here and are
 * passed to the caller's listeners when they are set.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.EventAdapter;

import java.util.List;

/**
 * The layout is the adapter's empty, click, delete and edit listener, so caller listeners can
 * change without touching the adapter.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class EventSearchLayout extends SearchLayout<Event> implements BaseAdapter.OnEmptyRecyclerListener, OnItemClickListener<Event>, EventAdapter.OnEventDeleteClickListener, EventAdapter.OnEventEditClickListener{
    public EventSearchLayout(Context context) {
        super(context);
    }

    public EventSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Passed to the adapter only when the adapter is created, so setCover must run before build or
    // the first clearing onLoadData to have any effect.
    private View cover;
    private EventAdapter adapter;

    private EventAdapter.OnEventDeleteClickListener onEventDeleteClickListener;
    private EventAdapter.OnEventEditClickListener onEventEditClickListener;
    private OnItemClickListener<Event> onItemClickListener;

    // isClear true replaces the events and false appends the page. For example, 12 events followed
    // by 3 more gives oldPos 12 and count 3, and reachToEnd gets true for the short page.
    public void onLoadData(boolean isClear, CallbackResult<List<Event>> result){
        List<Event> items = result.getResult();
        // a page shorter than 12 items means there is nothing more to load
        reachToEnd(items.size() < 12);
        // Here the page-size end flag is replaced by false, and the empty view is hidden before
        // refilling.
        if(isClear){
            reachToEnd(false);
            onEmpty(false);
            getItems().clear();
            setItems(items);

            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                // The cover is read at this moment; later setCover calls do not reach this
                // adapter.
                adapter = new EventAdapter(getContext(), getItems(), R.layout.adapter_event);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemClickListener(this);
                adapter.setOnEventDeleteClickListener(this)
                        .setOnEventEditClickListener(this)
                        .setCover(cover);
                getRecyclerView().setAdapter(adapter);
            }
        }else{
            // oldPos is read before addAll so it indexes the first new event; the adapter must
            // already exist on this path.
            int oldPos = getItems().size();
            int count = items.size();
            getItems().addAll(items);
            adapter.notifyItemRangeInserted(oldPos, count);
        }
    }

    public EventSearchLayout setOnItemClickListener(OnItemClickListener<Event> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public EventSearchLayout setOnDeleteEventClickListener(EventAdapter.OnEventDeleteClickListener onEventDeleteClickListener) {
        this.onEventDeleteClickListener = onEventDeleteClickListener;
        return this;
    }

    public EventSearchLayout setOnEditEventClickListener(EventAdapter.OnEventEditClickListener onEventEditClickListener) {
        this.onEventEditClickListener = onEventEditClickListener;
        return this;
    }

    // Only stores the view; see the note on the cover field for when it is used.
    public EventSearchLayout setCover(View cover) {
        this.cover = cover;
        return this;
    }

    // Returns true when the back press was used to hide an open adapter menu, and false when there
    // is no adapter or no menu is showing.
    public boolean handleOnBackPressed(){
        if(adapter != null && adapter.isMenuShow()){
            adapter.hideMenu();
            return true;
        }
        return false;
    }

    @Override
    public void show(SearchLayout.OnShowCompleteListener listener) {
        setHint(getContext().getString(R.string.search_event));
        super.show(listener);
    }

    // Creates and wires the adapter with the current cover on first use and only redraws it
    // afterwards, then resets the end flag and sets the empty image, input type and text.
    public EventSearchLayout build(Context context){
        if(adapter == null){
            adapter = new EventAdapter(context, getItems(), R.layout.adapter_event);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setOnEventDeleteClickListener(this)
                    .setOnEventEditClickListener(this)
                    .setCover(cover);
            getRecyclerView().setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        reachToEnd(false);
        // The input type ORs the text class with the person-name variation.
        setEmptyImage(R.drawable.ic_no_order).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME).setEmptyText(context.getString(R.string.event_not_found));
        return this;
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        showEmpty(isEmpty);
    }

    // The item, delete and edit relays drop the event while the matching caller listener is null.
    @Override
    public void onItemClick(List<Event> items, int position) {
        if(onItemClickListener != null)onItemClickListener.onItemClick(items, position);
    }

    @Override
    public void onEventDeleteClick(List<Event> items, int position) {
        if(onEventDeleteClickListener != null)onEventDeleteClickListener.onEventDeleteClick(items, position);
    }

    @Override
    public void onEventEditClick(List<Event> items, int position) {
        if(onEventEditClickListener != null)onEventEditClickListener.onEventEditClick(items, position);
    }
}
