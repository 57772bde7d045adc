package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Reply of main/wps/fileurl: the url under which the office viewer reads the file.
 */
public class FileModel extends BaseModel {
    @ModelField
    @FieldName("url")
    String url;

    public FileModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getUrl() {
        return url;
    }
}
