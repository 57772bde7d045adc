/*
 * Carries the token data of an authentication response: the access token, the user id and two
 * integer time values. AuthResultModel.isAuthDue adds expires and expiresIn, plus a margin, to
 * find the moment the token falls due.
 */
package com.mimevan.excelzl.model.prop;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

public class UserAuthModel extends BaseModel  {
    @ModelField
    @FieldName(value = "access_token")
    String token;

    /**
     * Span added to expires by AuthResultModel.isAuthDue; both fields are int.
     */
    @ModelField
    @FieldName(value = "expires_in")
    int expiresIn;

    /**
     * Starting value of the expiry sum: with expires and expiresIn both 0, isAuthDue reports due
     * as soon as the clock reads 300.
     */
    @ModelField
    @FieldName(value = "expires")
    int expires;

    @ModelField
    @FieldName(value = "user_id")
    String userId;

    public UserAuthModel(MaxContext maxContext) {
        super(maxContext);
    }

    public int getExpires() {
        return expires;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
