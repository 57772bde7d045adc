/*
 * Holds one order as strings: id, title, price, time, status and payment info, each tagged
 * @ModelField with its @FieldName key. The class has no setters, so values come only from whatever
 * fills the annotated fields. The getters return those values unchanged, or null if a field was
 * never filled.
 */
package model;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * An order: id, title, price, time, status (unpaid, paid, cancelled) and the payment info for the pay SDK.
 */
public class CoinOrderModel extends BaseModel {
    @ModelField
    @FieldName("id")
    String id;

    @ModelField
    @FieldName("title")
    String title;

    /**
     * The price is kept as text, not a number, so any arithmetic on it needs parsing first.
     */
    @ModelField
    @FieldName("price")
    String price;

    @ModelField
    @FieldName("time")
    String time;

    @ModelField
    @FieldName("status")
    String status;

    @ModelField
    @FieldName("pay_info")
    String payInfo;

    public CoinOrderModel(MaxContext maxContext) {
        super(maxContext);
    }

    public String getId() {
        return id;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
