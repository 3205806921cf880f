/*
 * An OkHttp interceptor that puts the stored bearer token on each request and, on a 401, refreshes
 * the token at most once and retries. The refresh runs through UserServices, whose refreshToken
 * call returns its result directly. On success the new access and refresh tokens go to PrefManager
 * and the user record to the Room database. On failure the login flag is cleared and the original
 * 401 is passed on.
 */
package com.allavo.bookshop.inventory.data.rest;

import android.content.Context;

import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.model.UserModel;
import com.allavo.bookshop.inventory.data.database.service.RoomUserServices;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.user.User;
import com.allavo.bookshop.inventory.data.rest.user.UserServices;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MyInterceptor implements Interceptor {

    private Context context;

    MyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Kept so that after a 401 the code can tell whether another request replaced the token
        // while this one was in flight.
        String oldToken = getToken();
        Request.Builder builder = request.newBuilder();
        setHeader(builder, oldToken);

        Response response = chain.proceed(builder.build());
        if (response.code() == 401) {
            // Refreshes only if the stored token is still the one just sent. If it has changed,
            // another request already refreshed it, so this one skips the refresh and retries with
            // the new value.
            if (getToken().equals(oldToken)) {
                boolean refreshTokenSuccess = refreshToken();
                if (!refreshTokenSuccess) {
                    // When the refresh fails, the 401 goes back unchanged, and BaseServices can
                    // report it through onUnAuthorize.
                    return response;
                }
            }
            // The same builder is reused, so the retry keeps the original URL, method and body and
            // only the header changes. The 401 reply is closed first, as OkHttp requires.
            response.close();
            // The same builder is reused, so the header must be replaced with the token that is
            // current after the refresh.
            setHeader(builder, getToken());
            response = chain.proceed(builder.build());
            // The retried response is returned as it is, even if it is another 401; there is no
            // second refresh.
            return response;
        }

        return response;
    }

    /**
     * Reads PrefManager on every call instead of caching, so a token saved by another request is
     * seen at once.
     */
    private String getToken() {
        PrefManager prefManager = new PrefManager(context);
        return "Bearer " + prefManager.getToken();
    }

    private void setHeader(Request.Builder builder, String token) {
        if (token != null) {
            // Removing first keeps exactly one Authorization header when the builder is reused for
            // the retry; addHeader alone would add a second one.
            builder.removeHeader("Authorization");
            builder.addHeader("Authorization", token);
        }
    }

    private boolean refreshToken() {
        PrefManager prefManager = new PrefManager(context);

        UserServices userServices = new UserServices.Builder()
                .setRefreshToken(prefManager.getRefreshToken())
                .build();
        CallbackResult<User> response = userServices.refreshToken();
        // refreshToken returns its CallbackResult directly, so this request waits for the refresh
        // before the retry.
        return checkTokenAuthorization(response, prefManager, context);
    }

    private boolean checkTokenAuthorization(CallbackResult<User> response, PrefManager prefManager, Context context) {
        // Success needs a non-null User in the result; a null response or an empty result counts
        // as failure and marks the user logged out.
        if (response != null && response.getResult() != null) {
            User user = response.getResult();
            prefManager.setIsLogin(true);
            // The tokens must be saved before returning true, because intercept then reads the new
            // token back through getToken.
            saveToken(user, prefManager);
            saveUserInfo(context, user);
            return true;
        } else {
            prefManager.setIsLogin(false);
            return false;
        }
    }

    private void saveToken(User user, PrefManager prefManager) {
        prefManager.setToken(user.getAccessToken());
        prefManager.setRefreshToken(user.getRefreshToken());
    }

    private void saveUserInfo(Context context, User user) {
        UserModel model = user.getUserModel();
        RoomUserServices userServices = new RoomUserServices.Builder(AppDatabase.getAppDatabase(context))
                .setUser(model)
                .build();
        // Inserts the refreshed user's record into the Room database, or updates the stored one.
        userServices.addOrUpdateUser();
    }
}
