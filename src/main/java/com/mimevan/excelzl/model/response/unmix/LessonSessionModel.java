/*
 * Response model for one lesson chapter, mapped from the server's name and items keys. getItems
 * returns the parsed list itself, not a copy, so a caller that changes it changes the model.
 */
package com.mimevan.excelzl.model.response.unmix;

import java.util.List;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * One session (chapter) of a lesson and its video items.
 */
public class LessonSessionModel extends BaseModel {
    @ModelField
    @FieldName("name")
    String name;

    @ModelField
    @FieldName("items")
    List<LessonItemModel> items;

    public LessonSessionModel(MaxContext maxContext) {
        super(maxContext);
    }

    public List<LessonItemModel> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
