package com.mimevan.excelzl.model.response.unmix;

import java.util.List;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

/**
 * A lesson from main/lesson/detail: the article record plus its sessions of videos and what this user may watch.
 */
public class LessonModel extends ArticleModel {
    @ModelField
    @FieldName("sessions")
    List<LessonSessionModel> sessions;

    @ModelField
    @FieldName("consume_coin")
    int consumeCoin;

    @ModelField
    @FieldName("share_free")
    boolean shareFree;

    /**
     * True when the user may watch every item: VIP, bought with coins or unlocked by shares.
     */
    @ModelField
    @FieldName("has_permission")
    boolean permission;

    public LessonModel(MaxContext maxContext) {
        super(maxContext);
    }

    public int getConsumeCoin() {
        return consumeCoin;
    }

    public List<LessonSessionModel> getSessions() {
        return sessions;
    }

    public boolean hasPermission() {
        return permission;
    }

    public boolean isShareFree() {
        return shareFree;
    }
}
