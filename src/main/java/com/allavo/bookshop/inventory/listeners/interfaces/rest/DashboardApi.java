/*
 * Gets dashboard data for one event: eventId 12 gives GET /api/Store/dashboard/12 with the token
 * header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.dashboard.Dashboard;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface DashboardApi {

    @GET("/api/Store/dashboard/{eventId}")
    Call<CallbackResult<Dashboard>> getDashboard(@Header("Authorization") String token, @Path("eventId") int eventId);

}
