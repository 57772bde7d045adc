package models;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Free-use state of the cloud spreadsheet: whether the user may still edit.
 */
public class CloudSpreadModel extends BaseModel {
    @ModelField
    @FieldName("enabled")
    boolean enabled;

    public CloudSpreadModel(MaxContext maxContext) {
        super(maxContext);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
