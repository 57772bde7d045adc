/*
 * Holds one comment's avatar, nickname, tags and text as strings tagged @ModelField with
 * @FieldName keys. They are read back by getters and never set in this class.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A user comment on the VIP page, with comma-separated tag codes.
 */
public class VipUserComment extends BaseModel {
    @ModelField
    @FieldName("avatar")
    String avatar;

    @ModelField
    @FieldName("nickname")
    String nickname;

    /**
     * All tag codes sit in one string, so splitting on commas is left to the caller. The string
     * may be null if it was never filled.
     */
    @ModelField
    @FieldName("tags")
    String tags;

    @ModelField
    @FieldName("text")
    String text;

    public VipUserComment(MaxContext maxContext) {
        super(maxContext);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTags() {
        return tags;
    }

    public String getText() {
        return text;
    }
}
