/*
 * Holds the result of an authentication call: the user profile, the token data and a third-party
 * login type. isAuthDue decides from the token's two integer timestamps, plus a margin of 300,
 * whether the token is due.
 */
package com.mimevan.excelzl.model.prop;

import max.main.Max;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

public class AuthResultModel extends BaseModel {
    @FieldName("userinfo")
    @ModelField
    UserModel user;

    @FieldName("authinfo")
    @ModelField
    UserAuthModel userAuth;

    /**
     * Carries no model annotations, unlike user and userAuth; its value comes from setThirdType.
     */
    String thirdType;

    public AuthResultModel(MaxContext maxContext) {
        super(maxContext);
    }

    /**
     * Replaces null with the empty string and stores it, so this getter never returns null.
     */
    public String getThirdType() {
        if(thirdType == null) {
            thirdType = "";
        }
        return thirdType;
    }

    public UserModel getUser() {
        return user;
    }

    public UserAuthModel getUserAuth() {
        return userAuth;
    }

    /**
     * Missing token data counts as due. Otherwise the token is due once expires + expiresIn + 300
     * is at or before the clock's now: with expires 1000 and expiresIn 7200, it is due from a now
     * of 8500 onward.
     */
    public boolean isAuthDue() {
        if(userAuth == null) {
            return true;
        }
        else {
            return ((userAuth.getExpires() + userAuth.getExpiresIn()) + 300) <= Max.instance().getClock().now();
        }
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setUserAuth(UserAuthModel userAuth) {
        this.userAuth = userAuth;
    }
}
