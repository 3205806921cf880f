/*
 * Builds authentication requests: password login, token refresh, and sending a Firebase token.
 * Refresh comes in two forms: refreshToken returns its result directly, and asyncRefreshToken
 * reports through loginCallback. Builder gathers the credentials, tokens and adapters. Each method
 * validates what it uses and adds the inherited grant type, client id and client secret getters.
 * Login and both refresh methods never read context, while sendFirebaseToken passes context to
 * getToken.
 */
package com.allavo.bookshop.inventory.data.rest.user;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.FirebaseToken;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.user.User;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.adapters.rest.CallbackAdapter;

public class UserServices extends BaseServices {

    private Context context;
    private String username, password, firebaseToken, refreshToken;

    /**
     * Receives the User from both login and asyncRefreshToken, so one adapter can handle either
     * outcome.
     */
    private CallbackAdapter<User> loginCallback;
    private AuthorizeCallbackAdapter<CallbackResult<Void>> onSaveFirebaseTokenCallback;

    private UserServices(Builder builder){
        this.context = builder.context;
        this.username = builder.username;
        this.password = builder.password;
        this.firebaseToken = builder.firebaseToken;
        this.refreshToken = builder.refreshToken;
        this.onSaveFirebaseTokenCallback = builder.onSaveFirebaseTokenCallback;
        this.loginCallback = builder.loginCallback;
    }

    public void login(){

        // Only null and zero-length strings are rejected, so credentials made of spaces still
        // reach the request.
        if(username == null || username.equals("") || password == null || password.equals("") || loginCallback == null){
            throw new ServiceInfoNullException("username and password and loginCallbackAdapter cannot be empty or null", true);
        }
        // Uses the password grant type, and the client id and secret come from inherited getters
        // rather than from the builder.
        call(getUserApi().login(username, password, getGrantTypePassword(), getClientId(), getClientSecret()), loginCallback);
    }

    /**
     * This blocking form returns the CallbackResult from syncCall and never reads loginCallback.
     */
    public CallbackResult<User> refreshToken(){

        // Only null is rejected here, so a zero-length refresh token still reaches the request,
        // which asyncRefreshToken would refuse.
        if(refreshToken == null){
            throw new ServiceInfoNullException("refreshToken cannot be null or empty" , true);
        }

        return syncCall(getUserApi().refreshToken(refreshToken, getGrantTypeRefreshToken(), getClientId(), getClientSecret()));
    }

    public void asyncRefreshToken(){
        if(refreshToken == null || refreshToken.equals("") || loginCallback == null){
            throw new ServiceInfoNullException("refreshToken or loginCallbackAdapter cannot be null or empty", true);
        }

        // Sends the same request as refreshToken, but the result goes to loginCallback through
        // call.
        call(getUserApi().refreshToken(refreshToken, getGrantTypeRefreshToken(), getClientId(), getClientSecret()), loginCallback);
    }

    public void sendFirebaseToken(){
        // Nothing is validated: firebaseToken is wrapped as given in a FirebaseToken body, and
        // context must come from Builder(Context) because it is passed to getToken.
        call(getUserApi().updateFirebaseToken(getToken(context), new FirebaseToken(firebaseToken)), onSaveFirebaseTokenCallback);
    }

    public static class Builder {

        private Context context;
        private String username, password, firebaseToken, refreshToken;

        private CallbackAdapter<User> loginCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Void>> onSaveFirebaseTokenCallback;

        /**
         * Leaves context null, which suits login and the refresh methods because they never use
         * it.
         */
        public Builder(){

        }

        public Builder(Context context){
            this.context = context;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setLoginCallbackAdapter(CallbackAdapter<User> loginCallback) {
            this.loginCallback = loginCallback;
            return this;
        }

        public Builder setOnSaveFirebaseTokenCallback(AuthorizeCallbackAdapter<CallbackResult<Void>> onSaveFirebaseTokenCallback) {
            this.onSaveFirebaseTokenCallback = onSaveFirebaseTokenCallback;
            return this;
        }

        public Builder setFirebaseToken(String firebaseToken){
            this.firebaseToken = firebaseToken;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public UserServices build(){
            return new UserServices(this);
        }
    }
}
