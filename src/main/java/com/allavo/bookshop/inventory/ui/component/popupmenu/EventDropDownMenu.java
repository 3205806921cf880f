/*
 * Specialises the generic dropdown for events. The setters are overridden only to return
 * EventDropDownMenu so calls can be chained. build() creates the adapter from whatever items and
 * listener are set at that moment, so both must be set before build() is called.
 */
package com.allavo.bookshop.inventory.ui.component.popupmenu;

import android.content.Context;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;

import java.util.List;

public class EventDropDownMenu extends MyDropdownMenu<Event>{

    public static final int ALL_EVENT_ID = -13;

    public EventDropDownMenu(Context context) {
        super(context);
    }

    @Override
    public EventDropDownMenu setItems(List<PopUpItem<Event>> items) {
        super.setItems(items);
        return this;
    }

    @Override
    public EventDropDownMenu setOnItemClickListener(OnItemClickListener<PopUpItem<Event>> onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        return this;
    }

    public EventDropDownMenu build() {
        EventDropDownAdapter adapter = new EventDropDownAdapter(getContext(), getItems(), R.layout.adapter_pop_up);
        adapter.setOnItemClickListener(getOnItemClickListener());
        // Hands the adapter to the base class, which also sizes the list from the item count.
        setRecycler(adapter);
        return this;
    }
}
