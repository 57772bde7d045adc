package entity;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * Reply of a PDF conversion: the url of the PDF and its title.
 */
public class CloudPdfModel extends BaseModel {
    @ModelField
    @FieldName("url")
    String url;

    @ModelField
    @FieldName("title")
    String title;

    public CloudPdfModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
