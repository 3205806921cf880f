/*
 * Retrofit interface for authentication and push-token registration. Login and token refresh post
 * form fields to the same token endpoint and decode the reply straight into User, not a
 * CallbackResult. The Firebase token update instead sends a JSON body with the Authorization
 * header.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.body.FirebaseToken;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.user.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserApi {
    /**
     * Login sends username and password; the grant type and client credentials come from the
     * caller.
     */
    @FormUrlEncoded
    @POST("api/Users/TokenInv")
    Call<User> login(@Field("username") String userName, @Field("password") String password,
                     @Field("grant_type") String grantType,
                     @Field("client_id") String client_id,
                     @Field("client_secret") String client_secret);

    /**
     * This uses the same endpoint as login, but sends a refresh_token field instead of username
     * and password.
     */
    @FormUrlEncoded
    @POST("api/Users/TokenInv")
    Call<User> refreshToken(@Field("refresh_token") String token,
                            @Field("grant_type") String grantType,
                            @Field("client_id") String client_id,
                            @Field("client_secret") String client_secret);

    @POST("api/Users/FirebaseToken")
    Call<CallbackResult<Void>> updateFirebaseToken(@Header("Authorization") String token, @Body FirebaseToken firebaseToken);
}
