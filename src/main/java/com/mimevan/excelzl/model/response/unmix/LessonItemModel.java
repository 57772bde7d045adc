package com.mimevan.excelzl.model.response.unmix;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * One video of a lesson session; a free item plays without the lesson being unlocked.
 */
public class LessonItemModel extends BaseModel {
    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("video_url")
    String videoUrl;

    @ModelField
    @FieldName("is_free")
    boolean free;

    public LessonItemModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isFree() {
        return free;
    }
}
