package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Reply of the cloud name check: whether the user already has a file with that name and type.
 */
public class CloudFileExistence extends BaseModel {
    @ModelField
    @FieldName("exist")
    boolean exist;

    public CloudFileExistence(MaxContext maxContext) {
        super(maxContext);
    }

    public boolean exists() {
        return exist;
    }
}
