package entities;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A hot search key with how often it was searched.
 */
public class HotKeyModel extends BaseModel {
    @ModelField
    @FieldName("key")
    String name;

    public HotKeyModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getName() {
        return name;
    }
}
