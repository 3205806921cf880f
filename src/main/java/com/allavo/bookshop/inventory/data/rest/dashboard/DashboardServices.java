/*
 * Requests dashboard data for one event through the dashboard API, passing a token read through
 * the Context and delivering the result to one listener. Values come from a Builder and are final
 * in the built instance.
 */
package com.allavo.bookshop.inventory.data.rest.dashboard;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.dashboard.Dashboard;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

@SuppressWarnings("unused")
public class DashboardServices extends BaseServices {
    private final Context context;
    private final int eventId;
    private final AuthorizeCallbackAdapter<CallbackResult<Dashboard>>
            onGetDashboardListener;

    private DashboardServices(Builder builder) {
        this.context = builder.context;
        this.eventId = builder.eventId;
        this.onGetDashboardListener = builder.onGetDashboardListener;
    }

    /**
     * No check is made here, unlike the other services: an unset eventId is sent as 0, and an
     * unset listener is passed to call as null.
     */
    public void getDashboard() {
        call(getDashboardApi(context)
                        .getDashboard(getToken(context), eventId),
                onGetDashboardListener);
    }

    /**
     * eventId stays 0 when setEventId is never called, and that 0 is sent as is.
     */
    public static class Builder {
        private int eventId;
        private AuthorizeCallbackAdapter<CallbackResult<Dashboard>>
                onGetDashboardListener;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setOnGetDashboardListener(
                AuthorizeCallbackAdapter<CallbackResult<Dashboard>>
                onGetDashboardListener) {
            this.onGetDashboardListener = onGetDashboardListener;
            return this;
        }

        public DashboardServices build() {
            return new DashboardServices(this);
        }
    }
}
