/*
 * Calls the app's REST service classes directly against ApiServer, with no screen involved. It
 * covers a password login, an authorized call that has to get past an expired access token, the
 * logout after a failed refresh, and sending a push token. Every call answers asynchronously, so
 * its callback completes a CompletableFuture and waitFor runs the main looper until that future is
 * done.
 */
package com.allavo.bookshop.inventory.data.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.allavo.bookshop.inventory.StubServerTest;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.seller.Seller;
import com.allavo.bookshop.inventory.data.model.user.User;
import com.allavo.bookshop.inventory.data.rest.seller.SellerServices;
import com.allavo.bookshop.inventory.data.rest.user.UserServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.adapters.rest.CallbackAdapter;
import com.allavo.bookshop.inventory.utilities.JWTHelper;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends StubServerTest {

    /**
     * Completes with the User on success or the ErrorBody on a rejected login, so callers cast to
     * whichever they expect; a cast of the wrong kind fails the test.
     */
    private Object login(String username, String password) throws Exception {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        new UserServices.Builder().setUsername(username).setPassword(password)
                .setLoginCallbackAdapter(new CallbackAdapter<User>() {
                    @Override
                    public void onSuccess(User result) {
                        reply.complete(result);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        reply.complete(response);
                    }
                }).build().login();
        waitFor(reply::isDone);
        return reply.get();
    }

    /**
     * Stores a real admin login's access and refresh tokens in PrefManager with the login flag
     * set, and returns that PrefManager so tests can read back how a later call changed them.
     */
    private PrefManager storeLogin() throws Exception {
        User user = (User) login("admin", "admin123");
        PrefManager prefManager = new PrefManager(context);
        prefManager.setToken(user.getAccessToken());
        prefManager.setRefreshToken(user.getRefreshToken());
        prefManager.setIsLogin(true);
        return prefManager;
    }

    /** Returns the sellers, or "unauthorized" when the call ends in onUnAuthorize. */
    private Object getSellers() throws Exception {
        // onUnAuthorize is mapped to a plain string so one future can carry either outcome.
        CompletableFuture<Object> reply = new CompletableFuture<>();
        new SellerServices.Builder(context)
                .setOnGetSellerCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Seller>>>() {
                    @Override
                    public void onSuccess(CallbackResult<List<Seller>> result) {
                        reply.complete(result.getResult());
                    }

                    @Override
                    public void onUnAuthorize() {
                        reply.complete("unauthorized");
                    }
                }).build().getSeller();
        waitFor(reply::isDone);
        return reply.get();
    }

    @Test
    public void passwordLoginGivesATokenThatJwtHelperReads() throws Exception {
        User user = (User) login("admin", "admin123");
        // The username and user id checked next are read after convert has run on the login's
        // token.
        new JWTHelper.Builder().setUser(user).build().convert();
        assertEquals("admin", user.getUsername());
        assertEquals("1", user.getUserId());
        assertNotNull(user.getRefreshToken());

        // A wrong password still completes the future, through onResponseFailed, and the ErrorBody
        // carries a message.
        ErrorBody error = (ErrorBody) login("admin", "wrong");
        assertNotNull(error.getMessage());
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnceAndTheRequestRepeated() throws Exception {
        PrefManager prefManager = storeLogin();
        String oldToken = prefManager.getToken();
        // Only access tokens are expired and the refresh token stays valid, so the seller call has
        // to obtain a new access token and still return the two seeded sellers.
        server.expireAccessTokens();

        Object sellers = getSellers();

        assertEquals(2, ((List<?>) sellers).size());
        // The new token is written back to PrefManager, is accepted by the server, and leaves the
        // login flag set.
        assertNotEquals(oldToken, prefManager.getToken());
        assertTrue(server.isAccessTokenValid(prefManager.getToken()));
        assertTrue(prefManager.isLogin());
    }

    @Test
    public void failedRefreshEndsInOnUnAuthorizeAndLogsOut() throws Exception {
        PrefManager prefManager = storeLogin();
        server.expireAccessTokens();
        // With both tokens dead the refresh fails as well; the caller sees onUnAuthorize and the
        // stored login flag is cleared.
        server.revokeRefreshTokens();

        assertEquals("unauthorized", getSellers());
        assertFalse(prefManager.isLogin());
    }

    @Test
    public void sendFirebaseTokenReachesTheServer() throws Exception {
        storeLogin();
        CompletableFuture<Boolean> reply = new CompletableFuture<>();
        // The service is built from a context without credentials, so the login stored by
        // storeLogin authorizes the call; the server then holds the token under the user admin.
        new UserServices.Builder(context).setFirebaseToken("device-token-7")
                .setOnSaveFirebaseTokenCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                    @Override
                    public void onSuccess(CallbackResult<Void> result) {
                        reply.complete(result.isSuccessful());
                    }
                }).build().sendFirebaseToken();

        waitFor(reply::isDone);
        assertTrue(reply.get());
        assertEquals("device-token-7", server.firebaseToken("admin"));
    }
}
