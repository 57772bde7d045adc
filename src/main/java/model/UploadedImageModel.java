package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Reply of an image upload: the url of the stored image.
 */
public class UploadedImageModel extends BaseModel {
    @ModelField
    @FieldName("url")
    String url;

    public UploadedImageModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getUrl() {
        return url;
    }
}
