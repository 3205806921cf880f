/*
 * Holds a signed-in user, filled either by Gson from the login or refresh reply or by
 * convertFromJwt from token claims. convertFromJwt overwrites only userId, username and name,
 * keeping the tokens, image and roles already set, so calling it after the reply is parsed keeps
 * the reply's tokens. getUserModel then copies every field but the row id into a new UserModel for
 * storage.
 */
package com.allavo.bookshop.inventory.data.model.user;

import com.allavo.bookshop.inventory.data.database.model.UserModel;
import com.google.gson.annotations.SerializedName;

/**
 * The bare reply of login and token refresh (not wrapped in CallbackResult).
 */
public class User {
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("refreshToken")
    private String refreshToken;
    @SerializedName("userId")
    private String userId;
    @SerializedName("name")
    private String name;
    @SerializedName("username")
    private String username;
    @SerializedName("userImage")
    private String userImage;
    /**
     * A single String, not a list; it is passed on to UserModel unchanged.
     */
    @SerializedName("roles")
    private String roles;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    /**
     * Copies the token claims onto this user: nameId becomes userId, unique_name the username
     * and fullName the name.
     */
    public void convertFromJwt(JWTUser jwtUser) {
        // String.valueOf on an int never gives null; a token without a nameId claim yields "0".
        this.userId = String.valueOf(jwtUser.getNameId());
        // Overwrites any username from the reply, with null if the claim is absent.
        this.username = jwtUser.getUsername();
        this.name = jwtUser.getFullName();
    }

    /**
     * A new row for the user table; its id is left 0 so Room assigns one.
     */
    public UserModel getUserModel() {
        // Builds a fresh model on each call, so calling it twice gives two separate rows to
        // insert.
        UserModel model = new UserModel();
        model.setUserId(userId);
        model.setName(name);
        model.setRefreshToken(refreshToken);
        model.setAccessToken(accessToken);
        model.setUserImage(userImage);
        model.setRoles(roles);
        model.setUsername(username);
        return model;
    }
}
