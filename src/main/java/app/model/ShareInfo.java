/*
 * A read-only share record. Each getter returns the field filled from the server key in its
 * @FieldName, with no defaults or checks, so fields never filled keep the Java defaults: null, 0
 * and false.
 */
package app.model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Share text of the app, an invitation or a lesson, with the friend-click count that unlocks a lesson.
 */
public class ShareInfo extends BaseModel {
    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("text")
    String text;

    @ModelField
    @FieldName("url")
    String url;

    @ModelField
    @FieldName("image_url")
    String imageUrl;

    /**
     * Friend clicks counted so far. unlocked tells whether that count has already opened the
     * lesson.
     */
    @ModelField
    @FieldName("share_count")
    int shareCount;

    @ModelField
    @FieldName("unlocked")
    boolean unlocked;

    public ShareInfo(MaxContext maxContext) {
        super(maxContext);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
