package models;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Id and name of a cloud file just created by an upload or a table recognition.
 */
public class CloudFileInfo extends BaseModel {
    @ModelField
    @FieldName("id")
    String id;

    @ModelField
    @FieldName("name")
    String name;

    public CloudFileInfo(MaxContext maxContext) {
        super(maxContext);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
