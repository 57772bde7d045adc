/*
 * Wraps a single name string tagged @ModelField with its @FieldName key. The getter returns it
 * unchanged, or null if it was never filled.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A spreadsheet function offered in the function picker.
 */
public class SpreadFunctionModel extends BaseModel {
    @ModelField
    @FieldName("name")
    String name;

    public SpreadFunctionModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getName() {
        return name;
    }
}
