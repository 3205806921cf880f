/*
 * Base class for the REST service classes. It builds Retrofit API proxies, offers a blocking call
 * helper and two asynchronous helpers that route results into callback adapters, and supplies
 * fixed OAuth 2 request values. APIs fetched without a Context (UserApi, ShopApi) use a client
 * with no interceptor. The Context versions go through RetrofitClient.getRetrofit(context), where
 * MyInterceptor attaches the stored bearer token and retries once after a 401. Every getter builds
 * a new Retrofit and OkHttp client. The adapters see onPreExecute first and onPostExecute last,
 * with one outcome callback between them unless the call was cancelled.
 */
package com.allavo.bookshop.inventory.data.rest;

import android.content.Context;
import android.os.AsyncTask;

import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.adapters.rest.CallbackAdapter;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.BookApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.CustomerApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.DashboardApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.DiscountApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.EventApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.FileUploadApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.InventoryApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.OrderApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.SellerApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.ShopApi;
import com.allavo.bookshop.inventory.listeners.interfaces.rest.UserApi;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseServices {
    /**
     * Cached by getPrefManager on first use; getToken below creates its own PrefManager instead.
     */
    private PrefManager prefManager;

    /**
     * Built without MyInterceptor, so no Authorization header is added and a 401 is not retried.
     */
    protected UserApi getUserApi() {
        return RetrofitClient.getRetrofit().create(UserApi.class);
    }

    protected PrefManager getPrefManager(Context context) {
        // Only the first Context is used; later calls return that same instance even when they
        // pass a different Context.
        if (prefManager == null)
            prefManager = new PrefManager(context);
        return prefManager;
    }

    protected ShopApi getShopApi() {
        return RetrofitClient.getRetrofit().create(ShopApi.class);
    }

    protected CustomerApi getCustomerApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(CustomerApi.class);
    }

    protected DashboardApi getDashboardApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(DashboardApi.class);
    }

    protected InventoryApi getInventoryApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(InventoryApi.class);
    }

    protected DiscountApi getDiscountApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(DiscountApi.class);
    }

    protected SellerApi getSellerApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(SellerApi.class);
    }

    protected BookApi getBookApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(BookApi.class);
    }

    protected FileUploadApi getFileUploadApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(FileUploadApi.class);
    }

    protected EventApi getEventApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(EventApi.class);
    }

    /**
     * Builds "Bearer <token>" from the stored token, read anew on each call.
     */
    protected String getToken(Context context) {
        PrefManager prefManager = new PrefManager(context);
        return "Bearer " + prefManager.getToken();
    }

    protected OrderApi getOrderApi(Context context) {
        return RetrofitClient.getRetrofit(context).create(OrderApi.class);
    }

    /**
     * Uses the system property inventory.api.url when it is set, otherwise the default. Retrofit
     * rejects a base URL that does not end with a slash.
     */
    static String getAPIBaseUrl() {
        return System.getProperty("inventory.api.url", "https://inventory-api.example/");
    }


    /**
     * Blocks the calling thread until the background task finishes, and returns null if the wait
     * is interrupted or the task throws. Network errors come back instead as a status inside the
     * CallbackResult.
     */
    protected static <E> CallbackResult<E> syncCall(final Call<E> call) {
        AsyncTaskCall<E> asyncTaskCall = new AsyncTaskCall<>();
        try {
            // execute starts the task with the call as its single argument, and get() waits for
            // the result of doInBackground.
            return asyncTaskCall.execute(call).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts the call without blocking and returns it so the caller can cancel it; a 401 here is
     * handled like any other non-2xx reply.
     */
    protected <C> Call<C> call(final Call<C> call, final CallbackAdapter<C> callback) {
        callback.onPreExecute();
        call.enqueue(new Callback<C>() {
            @Override
            public void onResponse(Call<C> call, Response<C> response) {
                // isSuccessful means an HTTP code from 200 to 299; the body can still be null, as
                // for a 204.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());

                } else   {
                    // Non-2xx replies go through ErrorUtils.parseError, which builds an ErrorBody
                    // from the error body or from the code.
                    callback.onResponseFailed(ErrorUtils.parseError(response));
                }
                callback.onPostExecute();
            }

            @Override
            public void onFailure(Call<C> call, Throwable t) {
                t.printStackTrace();
                // Cancelling a call also lands here; the isCanceled check keeps onFailed from
                // firing for a cancel the caller requested, while onPostExecute still runs.
                if (!call.isCanceled())
                    callback.onFailed();
                callback.onPostExecute();
            }
        });
        return call;
    }

    /**
     * Works like the method above but sends 401 replies to onUnAuthorize. It returns nothing, so
     * the caller cancels through its own Call reference.
     */
    protected <E> void call(final Call<E> mCall, final AuthorizeCallbackAdapter<E> callback) {
        callback.onPreExecute();
        mCall.enqueue(new Callback<E>() {
            @Override
            public void onResponse(Call<E> call, Response<E> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());

                } else if (response.code() == 401) {
                    callback.onUnAuthorize();
                } else   {
                    callback.onResponseFailed(ErrorUtils.parseError(response));
                }
                callback.onPostExecute();
            }

            @Override
            public void onFailure(Call<E> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled())
                    callback.onFailed();
                callback.onPostExecute();
            }
        });
    }

    /**
     * Runs one Call synchronously off the main thread and reports the outcome as a status: 1 when
     * any HTTP reply arrives, 2 on a timeout, 3 when the host cannot be resolved, and 0 on other
     * I/O errors.
     */
    private static class AsyncTaskCall<E> extends AsyncTask<Call<E>, Void, CallbackResult<E>> {
        @Override
        @SafeVarargs
        protected final CallbackResult<E> doInBackground(Call<E>... calls) {
            CallbackResult<E> eCallbackResult = new CallbackResult<>();
            try {
                // Status 1 is set for 4xx and 5xx replies too, where body() is null, so callers
                // must check the result as well as the status.
                eCallbackResult.setResult(calls[0].execute().body());
                eCallbackResult.setStatus(1);
            } catch (SocketTimeoutException e) {
                eCallbackResult.setStatus(2);
                e.printStackTrace();
            } catch (UnknownHostException e) {
                eCallbackResult.setStatus(3);
                e.printStackTrace();
            } catch (IOException e) {
                // On any other I/O failure the result stays null.
                eCallbackResult.setStatus(0);
                e.printStackTrace();
            }
            return eCallbackResult;
        }
    }

    /**
     * Fixed values for OAuth 2 token requests: the password and refresh_token grant types and the
     * client id "android".
     */
    public static String getGrantTypePassword() {
        return "password";
    }

    public static String getGrantTypeRefreshToken() {
        return "refresh_token";
    }

    public static String getClientId() {
        return "android";
    }

    public static String getClientSecret() {
        return "";
    }

    /**
     * The media type string for Content-Type headers.
     */
    public static String getContentApplicationJson() {
        return "application/json";
    }

}
