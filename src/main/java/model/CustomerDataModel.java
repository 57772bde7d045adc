/*
 * Keeps two counts as ints tagged @ModelField with @FieldName keys. Without setters they are
 * filled only through the annotations. A count that was never filled reads as 0, not null.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Counts shown on the user's page: collections and posts.
 */
public class CustomerDataModel extends BaseModel {
    @ModelField
    @FieldName("collect_count")
    int collectCount;

    @ModelField
    @FieldName("post_count")
    int postCount;

    public CustomerDataModel(MaxContext maxContext) {
        super(maxContext);
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getPostCount() {
        return postCount;
    }
}
