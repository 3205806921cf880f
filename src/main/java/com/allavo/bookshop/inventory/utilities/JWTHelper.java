/*
 * Reads identity claims from a user's access token and writes them back onto that same User
 * object. The Builder supplies the User. Calling convert() parses the token into a JWTUser and
 * then passes it to User.convertFromJwt, so the User both provides the token and receives the
 * result.
 */
package com.allavo.bookshop.inventory.utilities;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.allavo.bookshop.inventory.data.model.user.JWTUser;
import com.allavo.bookshop.inventory.data.model.user.User;

public class JWTHelper {

    private User user;

    private JWTHelper(Builder builder) {
        this.user = builder.user;
    }

    public void convert() {
        // The Builder never checks that setUser was called, so the missing user is only detected
        // here, when conversion starts.
        if (user == null) {
            throw new NullPointerException("call setUser first");
        }

        convertUser(getUser());
    }

    private JWTUser getUser() {
        JWT jwt = new JWT(user.getAccessToken());
        Claim claim;

        JWTUser jwtUser = new JWTUser();

        claim = jwt.getClaim("nameId");
        // A missing or non-integer "nameId" claim makes asInt() return null, which is stored as 0.
        jwtUser.setNameId(claim.asInt() == null ? 0 : claim.asInt());

        claim = jwt.getClaim("unique_name");
        // asString() gives null for an absent claim, so username or fullName can end up null.
        jwtUser.setUsername(claim.asString());

        claim = jwt.getClaim("fullName");
        jwtUser.setFullName(claim.asString());

        return jwtUser;

    }

    private void convertUser(JWTUser jwtUser) {
        this.user.convertFromJwt(jwtUser);
    }

    public static class Builder {

        private User user;

        public Builder() {

        }

        public Builder setUser(User user) {
            this.user = user;
            return this;
        }

        public JWTHelper build() {
            return new JWTHelper(this);
        }

    }

}
