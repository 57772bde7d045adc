/*
 * Holds the buyer name, a time text and the product title of one purchase, all as strings tagged
 * @ModelField with @FieldName keys. The time is kept as a text field rather than a date, so
 * nothing here parses it. The getters return null for unfilled fields.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * One recent purchase shown in the VIP page ticker.
 */
public class OrderRemindModel extends BaseModel {
    @ModelField
    @FieldName("user_name")
    String userName;

    @ModelField
    @FieldName("time_text")
    String timeText;

    @ModelField
    @FieldName("title")
    String title;

    public OrderRemindModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getTimeText() {
        return timeText;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }
}
