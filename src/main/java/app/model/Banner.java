package app.model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * One slide of a banner: title, image and the url key that decides where a tap leads.
 */
public class Banner extends BaseModel {
    @ModelField
    @FieldName("title")
    String title;

    @ModelField
    @FieldName("image")
    String image;

    @ModelField
    @FieldName("url")
    String url;

    public Banner(MaxContext maxContext) {
        super(maxContext);
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
