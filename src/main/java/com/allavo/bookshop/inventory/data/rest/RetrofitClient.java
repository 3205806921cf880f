/*
 * Builds Retrofit instances for the API base URL with Gson conversion and 20-second read and
 * connect timeouts. The Context variant also installs MyInterceptor for token handling. Each call
 * builds a new OkHttpClient and Retrofit, so no connection pool or cache is shared between them.
 */
package com.allavo.bookshop.inventory.data.rest;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitClient {

    /**
     * Has no interceptor; ErrorUtils and the Context-free API getters in BaseServices use it.
     */
    static Retrofit getRetrofit() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BaseServices.getAPIBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient);

        return builder.build();

    }

    static Retrofit getRetrofit(Context context) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new MyInterceptor(context)).connectTimeout(20, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BaseServices.getAPIBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient);

        return builder.build();

    }
}
