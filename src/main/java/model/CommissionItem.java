/*
 * Holds a title, a time and a money string for one price-list entry, each tagged @ModelField with
 * its @FieldName key. Nothing here writes them, and the getters return null if a field was never
 * filled.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * One entry of the commission price list.
 */
public class CommissionItem extends BaseModel {
    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("time")
    String time;

    @ModelField
    @FieldName("money")
    String money;

    public CommissionItem(MaxContext maxContext) {
        super(maxContext);
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
