/*
 * An article category holding a numeric id and a name, each tagged with the key it is read under
 * and exposed only through a getter.
 */
package entity;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * An article category: numeric id and name.
 */
public class Category extends BaseModel {
    @ModelField
    @FieldName("id")
    int id;

    @ModelField
    @FieldName("name")
    String name;

    public Category(MaxContext maxContext) {
        super(maxContext);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
