/*
 * Holds the result of a third-party sign-in, filled through its setters after the empty
 * constructor; every field starts as null. uid and token have setters but no getters, so only
 * authType, icon, name and unionid can be read back through this class.
 */
package com.mimevan.excelzl.model.prop;

/**
 * The user data a third-party platform hands back after sign-in; built on the device, not read from the server.
 */
public class ThirdAuthResultModel {
    String uid;
    String token;
    String unionid;
    String icon;
    String name;
    String authType;

    public ThirdAuthResultModel() {
    }

    public String getAuthType() {
        return authType;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
