/*
 * Holds one referred customer as text: avatar, nickname, time and money, each tagged @ModelField
 * with its @FieldName key. No setter exists, so the fields are filled only through the annotations
 * and read back by the getters, which return null for anything not filled.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A customer brought in by the agent, with the commission earned from them.
 */
public class CommissionCustomer extends BaseModel {
    @ModelField
    @FieldName("avatar")
    String avatar;

    @ModelField
    @FieldName("nickname")
    String nickname;

    @ModelField
    @FieldName("time")
    String time;

    @ModelField
    @FieldName("money")
    String money;

    public CommissionCustomer(MaxContext maxContext) {
        super(maxContext);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }
}
