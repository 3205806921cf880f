/*
 * Wraps the event endpoints for creating, updating, deleting, listing and searching events. A
 * caller fills a Builder with a Context, the adapters it needs and the request data, calls build,
 * then calls one action method. Each action checks that its adapter and data were set, throwing
 * ServiceInfoNullException that names the first missing one. It then gets the API from the
 * inherited getEventApi, adds the token from getToken, and passes the request with its adapter to
 * the inherited call. The built service has no setters, so sending different data needs a new
 * Builder.
 */
package com.allavo.bookshop.inventory.data.rest.event;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

public class EventServices extends BaseServices{

    /**
     * Receives the list result of both getEvents and getSearchEvents.
     */
    private AuthorizeCallbackAdapter<CallbackResult<List<Event>>> onGetEventListAdapter;

    private AuthorizeCallbackAdapter<CallbackResult<Void>> onDeleteEventListAdapter;
    /**
     * Shared by addEvent and updateEvent; both expect a single Event back.
     */
    private AuthorizeCallbackAdapter<CallbackResult<Event>> onAddEventListAdapter;

    private Event event;
    /**
     * Stays at the int default 0 unless setEventId is called, and deleteEvent treats 0 as not set.
     */
    private int eventId;
    private Search search;

    private Context context;

    /**
     * Copies each builder value by reference, so an Event or Search set on the builder is the same
     * instance the service later sends.
     */
    private EventServices(EventServices.Builder builder) {
        onGetEventListAdapter = builder.onGetEventListAdapter;
        onDeleteEventListAdapter = builder.onDeleteEventListAdapter;
        onAddEventListAdapter = builder.onAddEventListAdapter;
        event = builder.event;
        eventId = builder.eventId;
        search = builder.search;
        context = builder.context;
    }

    public static class Builder{
        private AuthorizeCallbackAdapter<CallbackResult<List<Event>>> onGetEventListAdapter;

        private AuthorizeCallbackAdapter<CallbackResult<Void>> onDeleteEventListAdapter;
        private AuthorizeCallbackAdapter<CallbackResult<Event>> onAddEventListAdapter;

        private Event event;
        private int eventId;
        private Search search;

        private Context context;

        /**
         * The Context is the only constructor argument; every action passes it to the inherited
         * getters for the API and the token.
         */
        public Builder(Context context) {
            this.context = context;
        }


        public Builder setOnGetEventListAdapter(AuthorizeCallbackAdapter<CallbackResult<List<Event>>> onGetEventListAdapter) {
            this.onGetEventListAdapter = onGetEventListAdapter;
            return this;
        }

        public Builder setOnAddEventListAdapter(AuthorizeCallbackAdapter<CallbackResult<Event>> onAddEventListAdapter) {
            this.onAddEventListAdapter = onAddEventListAdapter;
            return this;
        }

        public Builder setOnDeleteEventListAdapter(AuthorizeCallbackAdapter<CallbackResult<Void>> onDeleteEventListAdapter) {
            this.onDeleteEventListAdapter = onDeleteEventListAdapter;
            return this;
        }

        public Builder setEvent(Event event) {
            this.event = event;
            return this;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setSearch(Search search) {
            this.search = search;
            return this;
        }

        public EventServices build(){
            return new EventServices(this);
        }
    }

    public void addEvent(){
        if (onAddEventListAdapter == null)
            throw new ServiceInfoNullException("OnAddEventListenerAdapter");

        if (event == null)
            throw new ServiceInfoNullException("Event");


        call(getEventApi(context)
                .addEvent(getToken(context), event)
                ,onAddEventListAdapter);
    }

    /**
     * Sends the whole Event and also takes the request id from event.getId(), so the event must
     * already carry the id of the record to change.
     */
    public void updateEvent(){
        if (onAddEventListAdapter == null)
            throw new ServiceInfoNullException("OnAddEventListenerAdapter");

        if (event == null)
            throw new ServiceInfoNullException("Event");


        call(getEventApi(context)
                .updateEvent(getToken(context), event, event.getId())
                ,onAddEventListAdapter);
    }

    /**
     * An id of 0 is refused, so only a nonzero id reaches the request; for example, setEventId(5)
     * sends a delete for 5.
     */
    public void deleteEvent(){
        if (onDeleteEventListAdapter == null)
            throw new ServiceInfoNullException("OnDeleteEventListenerAdapter");

        if (eventId== 0)
            throw new ServiceInfoNullException("EventId");


        call(getEventApi(context)
                .deleteEvent(getToken(context), eventId)
                , onDeleteEventListAdapter);
    }

    public void getEvents(){
        if (onGetEventListAdapter == null)
            throw new ServiceInfoNullException("OnGetEventListAdapter");

        call(getEventApi(context)
                .getEvents(getToken(context))
                ,onGetEventListAdapter);
    }

    /**
     * Only the adapter is checked here; a Builder without a setSearch call passes a null search on
     * to searchEvents.
     */
    public void getSearchEvents(){
        if (onGetEventListAdapter == null)
            throw new ServiceInfoNullException("OnGetEventListAdapter");

        call(getEventApi(context)
                .searchEvents(getToken(context), search)
                ,onGetEventListAdapter);
    }
}
